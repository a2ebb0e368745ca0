package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Registered Font (whether template text uses the registered option font; plain values of this SDK)
 */
public enum RegisteredFont {
    /**
     * Use getValue rather than ordinal(); the two agree only because of the current order.
     */
    REGISTERED_FONT_CANCEL(0),
    REGISTERED_FONT(1);

    private int mValue;

    RegisteredFont(int value) {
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
