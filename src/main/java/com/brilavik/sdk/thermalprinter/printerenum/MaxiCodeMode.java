package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * MaxiCode Mode (m of the MaxiCode command)
 */
public enum MaxiCodeMode {
    /**
     * Modes begin at 2, and values 0 and 1 have no constant.
     */
    MAXICODE_MODE_2(2),
    MAXICODE_MODE_3(3),
    MAXICODE_MODE_4(4),
    MAXICODE_MODE_5(5),
    MAXICODE_MODE_6(6);

    private int mValue;

    MaxiCodeMode(int value) {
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
