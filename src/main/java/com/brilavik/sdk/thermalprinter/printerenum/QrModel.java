package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * QR Code Model
 */
public enum QrModel {
    /**
     * getValue returns 1 and 2 as given here, not the ordinal, so reordering the constants does
     * not change what is sent.
     */
    QR_MODEL_1(1),
    QR_MODEL_2(2);

    private int mValue;

    QrModel(int value) {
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
