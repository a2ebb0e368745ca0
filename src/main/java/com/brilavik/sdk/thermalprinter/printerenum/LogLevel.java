package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Log Level (the LOGLEVEL value of the configuration file)
 */
public enum LogLevel {
    /**
     * Higher numbers mean more output, from 0 for none to 3 for debug.
     */
    LOG_LEVEL_NONE(0),
    LOG_LEVEL_ERROR(1),
    LOG_LEVEL_INFO(2),
    LOG_LEVEL_DEBUG(3);

    private int mValue;

    LogLevel(int value) {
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
