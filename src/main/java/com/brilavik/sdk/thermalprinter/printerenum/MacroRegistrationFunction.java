package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Macro Registration Function (plain values of this SDK)
 */
public enum MacroRegistrationFunction {
    /**
     * Start is 0 and end is 1; these are SDK values, not protocol bytes.
     */
    MACRO_REGISTRATION_START(0),
    MACRO_REGISTRATION_END(1);

    private int mValue;

    MacroRegistrationFunction(int value) {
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
