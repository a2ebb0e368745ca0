package com.brilavik.java_assistant;

/**
 * Formats used by TimeManager.outputConversion. All patterns use the default locale and time zone.
 */
public enum DateAndTimeOutputFormat {
    /** No conversion to obtain the default output and is used if any other specified */
    NO_CONVERSION,
    /** The yyyyMMdd HHmmss format output. */
    BASIC_FORM,
    /** The yyyy-MM-dd HH:mm:ss FORMAT OUTPUT */
    EXTENDED_FORMAT,
    /** Used for file generation numbers and quick eye "MMddHHmmss" or "month/date/hour/minute/sec" format output. */
    UTILITY_FOR_FILE
}
