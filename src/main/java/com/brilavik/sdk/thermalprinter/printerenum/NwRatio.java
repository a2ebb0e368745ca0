package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Wide bar width ratio
 */
public enum NwRatio {
    /** For ESC/P printers (the value minus 1 is sent) */
    WIDE_WIDTH_1(1),
    WIDE_WIDTH_2(2),
    WIDE_WIDTH_3(3),
    /**
     * WIDE_WIDTH_4 sends 4 - 1 = 3.
     */
    WIDE_WIDTH_4(4),
    /** For ESC/POS printers (the value minus 11 is sent) */
    NWRATIO_1TO2(11),
    /**
     * 12 - 11 sends 1, so the ESC/POS range sent is 0 to 2.
     */
    NWRATIO_1TO2_5(12),
    NWRATIO_1TO3(13);

    private int mValue;

    NwRatio(int value) {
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
