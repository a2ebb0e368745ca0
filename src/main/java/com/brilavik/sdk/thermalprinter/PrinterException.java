/*
 * Defines the checked exception the printer code throws, which carries a numeric error code
 * alongside the message. The code is fixed at construction and read back through getErrorCode.
 * Callers can switch on one of the negative constants below instead of parsing the message text.
 */
package com.brilavik.sdk.thermalprinter;

/**
 * Printer exception.
 */
public class PrinterException extends Exception
{
    /** Exception factor. */
    private int mErrorCode;

    /** Returns the exception factor. */
    public int getErrorCode()
    {
        return mErrorCode;
    }

    /**
     * Constructor.
     * @param errorCode     ErrorCode
     * @param errorMessage  ErrorMessage
     */
    public PrinterException(int errorCode, final String errorMessage)
    {
        // The message goes to Exception so getMessage and stack traces show it, while the code is
        // kept separately and is never reassigned after this.
        super(errorMessage);
        mErrorCode = errorCode;
    }

    /**
     * The codes fall into numeric bands: port and connection from -1 to -31, data size and
     * encoding from -101 to -111, timeout and cancel at -201 and -202, files, memory and images
     * from -301 to -313, stored items from -401 to -404, and styles and page mode from -501 to
     * -512. Every value is distinct.
     */
    public final static int ERROR_ACCESS_DENIED             = -1;
    public final static int ERROR_SHARING_VIOLATION         = -11;
    public final static int ERROR_PORT_NOT_OPENED           = -12;
    public final static int ERROR_IN_USE                    = -13;
    public final static int ERROR_LOCK_STATE                = -14;
    public final static int ERROR_DEVICE_NOT_CONNECTED      = -21;
    public final static int ERROR_OFFLINE                   = -22;
    public final static int ERROR_EXTERNAL_DEVICE_NOT_CONNECTED = -23;
    public final static int ERROR_DEVICE_INITIALIZE_FAILED  = -31;
    public final static int ERROR_TIMEOUT                   = -201;
    public final static int ERROR_CANCELLED                 = -202;
    public final static int ERROR_DATA_SIZE_ZERO            = -101;
    public final static int ERROR_OVER_MAX_DATA_SIZE        = -102;
    public final static int ERROR_DATA_SIZE_INVALID         = -103;
    public final static int ERROR_ENCODE_FAILED             = -111;
    public final static int ERROR_LOW_MEMORY                = -311;
    public final static int ERROR_OVER_MAX_IMAGE            = -312;
    public final static int ERROR_LOGO_NOT_DEFINED          = -313;
    public final static int ERROR_FILE_NOT_FOUND            = -301;
    public final static int ERROR_FILE_USED                 = -302;
    public final static int ERROR_FILE_INVALID              = -303;
    public final static int ERROR_LOW_USER_AREA             = -401;
    public final static int ERROR_LOW_EXTERNAL_RAM          = -402;
    public final static int ERROR_NOT_REGISTERD             = -403;
    public final static int ERROR_NOT_UNREGISTERD           = -404;
    public final static int ERROR_INVALID_NO                = -501;
    public final static int ERROR_OVER_STYLE_NUM            = -502;
    public final static int ERROR_INVALID_DATA              = -503;
    public final static int ERROR_PAGE_MODE_SPECIFIED       = -511;
    public final static int ERROR_PAGE_MODE_NOT_SPECIFIED   = -512;
    public final static int ERROR_SERVICE_IS_NOT_RUNNING    = -601;
    public final static int ERROR_NOT_INSTALLED_PROPERLY    = -602;
    public final static int ERROR_REGISITRY_ACCESS          = -603;
    public final static int ERROR_UNKNOWN                   = -299;

    /**
     * Lies far outside every other band, so it cannot collide with them.
     */
    public final static int ERROR_INVALID_PARAM             = -9999;
}
