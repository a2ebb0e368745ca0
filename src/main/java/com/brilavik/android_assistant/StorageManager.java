/*
 * Returns the primary external storage directory's path as a String.
 */
package com.brilavik.android_assistant;

import android.os.Environment;

public class StorageManager {
    public static String getExternalStorageDirectoryPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
