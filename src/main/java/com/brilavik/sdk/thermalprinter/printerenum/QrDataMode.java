package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * QR Code Data Mode (plain values of this SDK; 0 is left to the display's own setting)
 */
public enum QrDataMode {
    /**
     * No constant has the value 0; numeric is 1 and kanji is 4.
     */
    QR_DATA_MODE_NUMERIC(1),
    QR_DATA_MODE_ALPHANUMERIC(2),
    QR_DATA_MODE_BYTE(3),
    QR_DATA_MODE_KANJI(4);

    private int mValue;

    QrDataMode(int value) {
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
