package com.brilavik.java_assistant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileManager {

    // Should the file system has the extension confirmation
    public Boolean hasExtension(File file, String ext) {

        // Determines whether or not the file name contains the extension specified
        return file.getPath().endsWith(ext);

    }

    // Verify that the file exists and is readable and writable
    public Boolean isValidFile(File file) {

        return (file.exists()
                && file.isFile()
                && file.canWrite()
                && file.canRead());

    }

    // To build the file
    // For createFile (directory path; file name);
    public final synchronized boolean createFile(String path, String fileName) {

        // Return value
        boolean returnVal = false;

        // File construction based on the path and address
        File dir = new File(path);
        // Paths are joined with "/", so a path already ending in "/" gives a double separator.
        File file = new File(path + "/" + fileName);

        // Build the file unless it already exists and is usable
        if (!isValidFile(file)) {

            // Flags to verify a file write permissions
            boolean writePermission = false;

            // Create the folder if it does not exist
            if (dir.exists()) {

                writePermission = true;

            } else {

                // Physical register the file path specified, and try to create a folder
                writePermission = dir.mkdirs();

            }

            // Construct and create a folder to record the file
            if (writePermission) {

                try {

                    // Create a new file specified by the path name
                    file.createNewFile();

                    // Also true when createNewFile returns false because the file already exists.
                    returnVal = true;

                    // Error catch file build during the status
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        } else {
            // The file already exists and is usable
            returnVal = true;
        }

        return returnVal;

    }

    // To read the file; null if it cannot be read whole
    public final synchronized byte[] read(String path) {

        // Return value of byte array initialization
        byte[] readVal = new byte[0];

        // Flow definitions initialization
        FileInputStream is = null;

        // Byte array creation
        ByteManager byteManager = new ByteManager();

        try {

            // FileInputStream create
            is = new FileInputStream(path);

            // Byte array Preparation
            byte[] buff = new byte[1024];

            // Byte array processing to maintain the Bytes read count
            int readByteCount;

            // Continue to read the file in its entirety
            while ((readByteCount = is.read(buff)) != -1) {
                // Result is extracted from the buffer bytes read
                byte[] temp = new byte[readByteCount];
                System.arraycopy(buff, 0, temp, 0, readByteCount);
                // Collecting data from the files of the bytes
                readVal = byteManager.byteArrayAppend(readVal, temp);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            readVal = null;
        } catch (IOException e) {
            e.printStackTrace();
            readVal = null;
        } finally {
            try {
                // Flow closed
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The return value
        return readVal;
    }

    // Write the file
    // The data is appended to the file if append is true, otherwise it replaces the contents
    public final synchronized boolean write(String path, String fileName, byte[] val, boolean append) {

        // Return value (false initialization)
        boolean writeVal = false;

        // The File object builds
        File file = new File(path + "/" + fileName);

        // Generate a stream
        FileOutputStream fos = null;

        // Write only to an existing file that can be read and written
        if (isValidFile(file)) {

            try {

                // Generate a stream for file write
                fos = new FileOutputStream(file, append);

                // Write the data to the stream
                fos.write(val);
                writeVal = true;

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Flow closed
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        // The return value
        return writeVal;

    }

    // File size
    public long getFileSize(File file) {

        // Return value designated long must retrieve the value
        long length = 0;

        // Confirm the state of the file
        if (isValidFile(file)) {

            length = file.length();

        } else {

            length = 0;

        }

        return length;

    }

    // Delete a file
    public boolean delete(File file) {

        boolean ret = false;
        if (isValidFile(file)) {
            ret = file.delete();
        } else {
            ret = false;
        }
        return ret;

    }

    // File name change
    public boolean rename(File file, File newFile) {

        boolean ret = false;
        if (isValidFile(file)) {
            ret = file.renameTo(newFile);
        } else {
            ret = false;
        }
        return ret;

    }
}
