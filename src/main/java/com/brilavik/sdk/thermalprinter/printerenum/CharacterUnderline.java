package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Character Underline (n of ESC - and FS -)
 */
public enum CharacterUnderline {
    /**
     * 0 cancels, while 1 and 2 select one-dot and two-dot underline.
     */
    UNDERLINE_CANCEL(0),
    UNDERLINE_1(1),
    UNDERLINE_2(2);

    private int mValue;

    CharacterUnderline(int value) {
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
