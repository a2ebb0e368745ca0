package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Pulse Width (t of DLE DC4 1 m t: the ON time in units of 100 ms)
 */
public enum PulseWidth {
    /**
     * Each step is 100 ms, so a value of 8 gives an ON time of 800 ms.
     */
    PULSE_WIDTH_100MS(1),
    PULSE_WIDTH_200MS(2),
    PULSE_WIDTH_300MS(3),
    PULSE_WIDTH_400MS(4),
    PULSE_WIDTH_500MS(5),
    PULSE_WIDTH_600MS(6),
    PULSE_WIDTH_700MS(7),
    PULSE_WIDTH_800MS(8);

    private int mValue;

    PulseWidth(int value) {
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
