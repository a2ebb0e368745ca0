package com.brilavik.sdk.thermalprinter.util;

import android.util.Log;

import com.brilavik.sdk.thermalprinter.printerenum.LogLevel;
import com.brilavik.sdk.thermalprinter.printerenum.LogSizeMax;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * LogCatUtil
 * Off until setupLogLevel sets a level. Messages (type 2) are logged from LOG_LEVEL_ERROR, method
 * entry and exit (types 0 and 1) only at LOG_LEVEL_DEBUG. Each line goes to logcat and, once
 * setupLogFile has named a directory, to a log file there.
 */
public class LogCatUtil {

    private static final String TAG = "ThermalPrinter";
    private static final String LOG_FILE_NAME = "thermalprinter.log";
    /** The full log file is renamed to this name and a new one is started */
    private static final String OLD_LOG_FILE_NAME = "thermalprinter.old.log";

    /**
     * volatile so the unsynchronized check in debug sees a new level without taking the lock.
     */
    private static volatile LogLevel mLogLevel = LogLevel.LOG_LEVEL_NONE;
    private static File mLogFile = null;
    /**
     * This is compared with File.length(), so getValue must be in bytes. Only one old file is
     * kept.
     */
    private static long mLogFileSize = LogSizeMax.LOG_SIZE_MAX_1MB.getValue();

    /**
     * Log a method entry (type 0) or exit (type 1).
     * @param className  class name
     * @param methodName method name
     * @param type       0: entry, 1: exit, 2: message
     */
    public static void debug(String className, String methodName, int type) {
        debug(className, methodName, type, null);
    }

    /**
     * Log a method entry, exit or message. Never throws.
     * @param className  class name
     * @param methodName method name
     * @param type       0: entry, 1: exit, 2: message
     * @param message    message (may be null)
     */
    public static void debug(String className, String methodName, int type, String message) {
        // The level is read once so both checks use the same value if it changes meanwhile.
        LogLevel level = mLogLevel;
        // A type other than 0 or 1 is written as a message, but below debug level only type 2 gets
        // through.
        if (level == LogLevel.LOG_LEVEL_NONE
                || (type != 2 && level != LogLevel.LOG_LEVEL_DEBUG)) {
            return;
        }
        try {
            String text;
            if (type == 0) {
                text = className + "#" + methodName + " start";
            } else if (type == 1) {
                text = className + "#" + methodName + " end";
            } else {
                text = className + "#" + methodName + " " + message;
            }
            write(text);
        } catch (Throwable th) {
            // Logging must never disturb the caller.
        }
    }

    private static synchronized void write(String text) throws IOException {
        if (mLogFile != null) {
            // The size is checked before each append, so the file can end one line over the limit.
            if (mLogFile.length() >= mLogFileSize) {
                File old = new File(mLogFile.getParentFile(), OLD_LOG_FILE_NAME);
                // Any earlier old file is dropped, so at most two log files exist.
                old.delete();
                mLogFile.renameTo(old);
            }
            // Locale.US keeps the timestamp in ASCII digits whatever the device locale.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            // Opened in append mode and closed after each line, so lines already written stay on
            // disk if the process dies.
            FileWriter writer = new FileWriter(mLogFile, true);
            try {
                writer.write(time + " [" + Thread.currentThread().getId() + "] " + text + "\n");
            } finally {
                writer.close();
            }
        }
        // Logcat gets every line, with or without a file. A failed file write throws before this,
        // and the line is then lost to logcat too.
        Log.println(Log.DEBUG, TAG, text);
    }

    /**
     * Set the log level.
     * @param logLevel log level
     */
    public static void setupLogLevel(LogLevel logLevel) {
        mLogLevel = logLevel;
    }

    /**
     * Set the directory of the log file.
     * @param directoryPath directory path
     */
    public static synchronized void setupLogFile(String directoryPath) {
        // This only names the file; it is created on the first write. Write errors, such as a
        // missing directory, are swallowed by debug.
        mLogFile = new File(directoryPath, LOG_FILE_NAME);
    }

    /**
     * Set the maximum size of the log file.
     * @param logSizeMax maximum size
     */
    public static synchronized void setupLogFileSize(LogSizeMax logSizeMax) {
        mLogFileSize = logSizeMax.getValue();
    }
}
