package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Buzzer Pattern
 */
public enum BuzzerPattern {
}
