package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Print Alignment (n of ESC a)
 */
public enum PrintAlignment {
    /**
     * Values are used as they stand, and nothing outside 0 to 2 has a constant.
     */
    ALIGNMENT_LEFT(0),
    ALIGNMENT_CENTER(1),
    ALIGNMENT_RIGHT(2);

    private int mValue;

    PrintAlignment(int value) {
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
