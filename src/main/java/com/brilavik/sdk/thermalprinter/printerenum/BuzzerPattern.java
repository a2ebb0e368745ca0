package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Buzzer Pattern (p of the external buzzer command; plain pattern numbers of this SDK)
 */
public enum BuzzerPattern {
    /**
     * Patterns start at 1, and no constant has the value 0.
     */
    BUZZER_PATTERN_1(1),
    BUZZER_PATTERN_2(2),
    BUZZER_PATTERN_3(3),
    BUZZER_PATTERN_4(4),
    BUZZER_PATTERN_5(5);

    private int mValue;

    BuzzerPattern(int value) {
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
