package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * HRI Position (n of GS H)
 */
public enum HriPosition {
    HRI_POSITION_NONE(0),
    HRI_POSITION_ABOVE(1),
    HRI_POSITION_BELOW(2),
    /**
     * Both is 3, which is above (1) and below (2) combined.
     */
    HRI_POSITION_BOTH(3);

    private int mValue;

    HriPosition(int value) {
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
