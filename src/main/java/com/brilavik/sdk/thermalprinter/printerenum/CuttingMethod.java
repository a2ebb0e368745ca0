/*
 * Enumerates the cutting options, each with the integer code that getValue returns; no cut is
 * zero.
 */
package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * CuttingMethod
 */
public enum CuttingMethod {
    CUT_NONE(0x00),
    CUT_FULL(0x41),
    CUT_PARTIAL(0x42);

    private int mValue;

    CuttingMethod(int value) {
        mValue = value;
    }
    public int getValue() {
        return mValue;
    }

}
