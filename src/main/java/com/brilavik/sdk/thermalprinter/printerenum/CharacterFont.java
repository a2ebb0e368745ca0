package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Character Font
 */
public enum CharacterFont {
    /**
     * Values match the ordinals: FONT_A is 0 and FONT_B is 1.
     */
    FONT_A(0),
    FONT_B(1);

    private int mValue;

    CharacterFont(int value) {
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
