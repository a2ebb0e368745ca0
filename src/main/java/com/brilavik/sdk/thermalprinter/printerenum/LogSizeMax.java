package com.brilavik.sdk.thermalprinter.printerenum;

/**
 * Maximum log file size in bytes
 */
public enum LogSizeMax {
    LOG_SIZE_MAX_1MB(1024 * 1024),
    LOG_SIZE_MAX_5MB(5 * 1024 * 1024),
    LOG_SIZE_MAX_10MB(10 * 1024 * 1024),
    /**
     * 50 MB is 52,428,800 bytes, which stays well inside int range.
     */
    LOG_SIZE_MAX_50MB(50 * 1024 * 1024);

    private int mValue;

    LogSizeMax(int value) {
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
