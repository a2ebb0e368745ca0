package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Feed Position
 */
public enum FeedPosition {
    /**
     * Only 0 and 1 are defined as feed positions.
     */
    FEED_CUTTER(0),
    FEED_NEXT_TOF(1);

    private int mValue;

    FeedPosition(int value) {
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
