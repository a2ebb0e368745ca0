package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Line Style (last byte of the page-mode line and rectangle command; plain values of this SDK)
 */
public enum LineStyle {
    /**
     * Styles start at 1, and 0 is not a defined style.
     */
    LINE_STYLE_THIN(1),
    LINE_STYLE_MEDIUM(2),
    LINE_STYLE_THICK(3);

    private int mValue;

    LineStyle(int value) {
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
