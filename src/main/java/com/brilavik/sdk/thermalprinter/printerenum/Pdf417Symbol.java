package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * PDF417 Symbol
 */
public enum Pdf417Symbol {
    /**
     * 0 selects the standard symbol and 1 the truncated one.
     */
    PDF417_STANDARD(0),
    PDF417_TRUNCATED(1);

    private int mValue;

    Pdf417Symbol(int value) {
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
