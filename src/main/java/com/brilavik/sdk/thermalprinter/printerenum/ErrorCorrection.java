package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Error Correction (plain level numbers of this SDK; 0 is left to the display's own setting for QR Code)
 */
public enum ErrorCorrection {
    /** For QR Code */
    QR_ERROR_CORRECTION_L(1),
    /**
     * QR levels start at 1, which leaves 0 for the display's own setting.
     */
    QR_ERROR_CORRECTION_M(2),
    QR_ERROR_CORRECTION_Q(3),
    QR_ERROR_CORRECTION_H(4),
    /** For PDF417 Barcode */
    PDF417_ERROR_CORRECTION_0(0),
    /**
     * PDF417 values overlap the QR ones; for example QR L and PDF417 level 1 are both 1.
     */
    PDF417_ERROR_CORRECTION_1(1),
    PDF417_ERROR_CORRECTION_2(2),
    PDF417_ERROR_CORRECTION_3(3),
    PDF417_ERROR_CORRECTION_4(4),
    PDF417_ERROR_CORRECTION_5(5),
    PDF417_ERROR_CORRECTION_6(6),
    PDF417_ERROR_CORRECTION_7(7),
    PDF417_ERROR_CORRECTION_8(8);

    private int mValue;

    ErrorCorrection(int value) {
        mValue = value;
    }

    /**
     * Get enum value as int
     * @return int
     */
    public int getValue() {
        return mValue;
    }

}
