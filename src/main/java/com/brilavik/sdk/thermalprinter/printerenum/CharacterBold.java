package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Character Bold
 */
public enum CharacterBold {
    /**
     * 0 turns bold off and 1 turns it on.
     */
    BOLD_CANCEL(0),
    BOLD(1);

    private int mValue;

    CharacterBold(int value) {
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
