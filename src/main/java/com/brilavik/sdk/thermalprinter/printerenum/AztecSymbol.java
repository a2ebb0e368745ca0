package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Aztec Code symbol type (mode parameter of the Aztec Code command)
 */
public enum AztecSymbol {
    /**
     * The number is the mode byte itself, so it must not change.
     */
    AZTECCODE_FULLRANGE(0),
    AZTECCODE_COMPACT(1);

    private int mValue;

    AztecSymbol(int value) {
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
