package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Character Scale (n of GS !: high nibble = width - 1, low nibble = height - 1)
 */
public enum CharacterScale {
    VERTICAL_1_HORIZONTAL_1(0x00),
    VERTICAL_2_HORIZONTAL_1(0x01),
    /**
     * 0x10 has a high nibble of 1, so width 2 and height 1.
     */
    VERTICAL_1_HORIZONTAL_2(0x10),
    /**
     * Both nibbles are 1, which doubles width and height.
     */
    VERTICAL_2_HORIZONTAL_2(0x11);

    private int mValue;

    CharacterScale(int value) {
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
