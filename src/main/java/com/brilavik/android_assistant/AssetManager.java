/*
 * Reads a text file from the app's assets into one string, trimming each line and joining the
 * lines with no separator; on a read error it returns whatever was read before the failure.
 */
package com.brilavik.android_assistant;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetManager {
    public String getStringData(Context context, String file_name) {
        android.content.res.AssetManager asset = context.getResources().getAssets();
        BufferedReader bf = null;
        StringBuilder sb = new StringBuilder();
        try {
            InputStream is = asset.open(file_name);
            bf = new BufferedReader(new InputStreamReader(is));
            String buf = null;
            // readLine drops line endings, so the lines "  a " and "b" give "ab".
            while ((buf = bf.readLine()) != null)
                sb.append(buf.trim());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != bf) {
                    bf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
