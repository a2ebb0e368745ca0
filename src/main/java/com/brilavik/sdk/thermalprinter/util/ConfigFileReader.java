package com.brilavik.sdk.thermalprinter.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * ConfigFileReader
 * Reads the SDK settings ("KEY=value" lines, e.g. LOGLEVEL=3 and LOGSIZEMAX=5MB) from the file
 * thermalprinter.properties in a directory. Without the file every key gives its default.
 */
public class ConfigFileReader {

    private static final String CONFIG_FILE_NAME = "thermalprinter.properties";

    private static Properties mProperties = new Properties();

    /**
     * Read the configuration file of a directory.
     * @param directoryPath directory path
     * @throws IOException the file exists but cannot be read
     */
    public static synchronized void setConfigFile(String directoryPath) throws IOException {
        Properties properties = new Properties();
        // A missing file, or a directory with that name, gives an empty set, so every key falls
        // back to its default.
        File file = new File(directoryPath, CONFIG_FILE_NAME);
        if (file.isFile()) {
            InputStream in = new FileInputStream(file);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        }
        // The field is replaced only after a full load, so a failed read keeps the earlier
        // settings and get never sees a half-filled set.
        mProperties = properties;
    }

    /**
     * Get a setting.
     * @param key          key
     * @param defaultValue value when the key is not set
     * @return value
     */
    public static synchronized String get(String key, String defaultValue) {
        // Values are trimmed, so a key set to spaces gives the empty string, not the default. A
        // null default for an unset key throws NullPointerException on trim.
        return mProperties.getProperty(key, defaultValue).trim();
    }
}
