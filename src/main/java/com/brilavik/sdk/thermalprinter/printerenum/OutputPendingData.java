package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Output Pending Data
 */
public enum OutputPendingData {
    /**
     * This is a single constant with no value; its ordinal is 0.
     */
    PENDING_DATA_OUTPUT_FIRST
}
