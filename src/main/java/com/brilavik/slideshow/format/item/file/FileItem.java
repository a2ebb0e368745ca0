package com.brilavik.slideshow.format.item.file;

/**
 * File list item information.
 *
 */
public class FileItem {

    /** Return to previous directory. */
    public static final int FILE_TYPE_RETURN_TO_PREVIOUS_DIRECTORY = 0;
    /** Folder. */
    public static final int FILE_TYPE_FOLDER = 1;
    /** File. */
    public static final int FILE_TYPE_FILE = 2;

    /** File type. */
    private int mFileType;
    /** File path. */
    private String mFilePath;
    /** File name. */
    private String mFileName;

    /**
     * Configures to do not use default constructor.
     */
    private FileItem() {
    }

    /**
     * Configures this class to be instantiable.
     *
     * @param type
     *            File type.
     * @param path
     *            File path.
     * @param name
     *            File name.
     */
    public FileItem(final int type, final String path, final String name) {
        // The type is stored unchecked, so a value outside the three FILE_TYPE constants is kept
        // as it is and reaches whatever branches on getFileType.
        mFileType = type;
        mFilePath = path;
        mFileName = name;
    }

    /**
     *
     * <p>
     * Gets the file type.
     *
     * @return File type
     */
    public int getFileType() {
        // Callers compare this against FILE_TYPE_RETURN_TO_PREVIOUS_DIRECTORY, FILE_TYPE_FOLDER
        // and FILE_TYPE_FILE, which take the values 0, 1 and 2.
        return mFileType;
    }

    /**
     *
     * <p>
     * Gets the file path.
     *
     * @return File path.
     */
    public String getFilePath() {
        // Returns the path exactly as it was given to the constructor, including null.
        return mFilePath;
    }

    /**
     *
     * <p>
     * Gets the file name.
     *
     * @return File name.
     */
    public String getFileName() {
        return mFileName;
    }
}
