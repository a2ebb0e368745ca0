package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Direction (n of ESC T: print direction and starting position in page mode)
 */
public enum Direction {
    /**
     * The explicit values define n, not the declaration order, and only 0 to 3 exist.
     */
    DIRECTION_LEFT_TO_RIGHT(0),
    DIRECTION_BOTTOM_TO_TOP(1),
    DIRECTION_RIGHT_TO_LEFT(2),
    DIRECTION_TOP_TO_BOTTOM(3);

    private int mValue;

    Direction(int value) {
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
