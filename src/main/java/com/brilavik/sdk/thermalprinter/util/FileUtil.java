package com.brilavik.sdk.thermalprinter.util;

import android.content.Context;
import android.net.Uri;

import com.brilavik.sdk.thermalprinter.PrinterConstants;
import com.brilavik.sdk.thermalprinter.PrinterException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * FileUtil
 */
public class FileUtil {

    /**
     * Count the styles of a style sheet file: one per rule block "selector { ... }".
     * @param file style sheet file
     * @return number of styles
     * @throws PrinterException the file cannot be read
     */
    public static int countStyleNum(File file) throws PrinterException {
        try {
            // The private overload closes the stream, including when reading fails.
            return countStyleNum(new FileInputStream(file));
        } catch (IOException e) {
            throw new PrinterException(PrinterException.ERROR_FILE_NOT_FOUND, PrinterConstants.FILE_NOT_FOUND);
        }
    }

    /**
     * Count the styles of a style sheet given by a content Uri.
     * @param context context
     * @param uri     style sheet Uri
     * @return number of styles
     * @throws PrinterException the file cannot be read
     */
    public static int countUriStyleNum(Context context, Uri uri) throws PrinterException {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                // openInputStream may return null; that case gets the same not-found error as a
                // failed read.
                throw new IOException();
            }
            return countStyleNum(in);
        } catch (IOException e) {
            throw new PrinterException(PrinterException.ERROR_FILE_NOT_FOUND, PrinterConstants.FILE_NOT_FOUND);
        }
    }

    private static int countStyleNum(InputStream in) throws IOException {
        int count = 0;
        boolean inComment = false;
        int previous = -1;
        try {
            int c;
            while ((c = in.read()) != -1) {
                if (inComment) {
                    if (previous == '*' && c == '/') {
                        inComment = false;
                        c = -1;
                    }
                } else if (previous == '/' && c == '*') {
                    inComment = true;
                    c = -1;
                } else if (c == '{') {
                    count++;
                }
                previous = c;
            }
        } finally {
            in.close();
        }
        return count;
    }
}
