package com.brilavik.sdk.thermalprinter;

/**
 * Class in which all constants of the エラーメッセージ are defined.
 */
public class PrinterConstants
{
    /**********************************************************
     * Error Message
     **********************************************************/
    /** Message when port cannot be used. */
    public static final String PORT_CANNOT_USE = "The port which cannot be used was specified.";
    /** Message when not connected to printer. */
    public static final String DEVICE_NOT_CONNECTED_TO_PRINTER = "Device is not connected to printer.";
    /** Message when initialization fails. */
    public static final String FAILED_INITIALIZE = "Failed to initialize.";
    /** Message when the connection fails. */
    public static final String FAILED_CONNECT = "Failed to connect.";
    /** Message when the encoding fails. */
    public static final String FAILED_ENCODE = "Failed to encode text data.";
    /** Message when the function is not supported. */
    public static final String NOT_SUPPORTED = " The function is not supported.";
    /** Message when the data size is over. */
    public static final String DATA_SIZE_OVER = "Data size is over 16KB.";
    /** Message when argument is invalid. */
    public static final String INVALID_PARAM = "Parameter is invalid.";
    /** Message when send timeout. */
    public static final String SEND_TIMEOUT = "Send timeout.";
    /** Message when receive timeout. */
    public static final String RECEIVE_TIMEOUT = "Receive timeout.";
    /** Message when send cancelled. */
    public static final String SEND_CANCELLED = "Send cancelled.";
    /** Message when the data is invalid. */
    public static final String INVALID_DATA = "Data is invalid.";
    /** Message when the memory is shortage. */
    public static final String LOW_MEMORY = "Out of Memory.";
    /** Message when handle is could not be acquired. */
    public static final String FAILED_GET_HANDLE = "Failed to get handle.";
    /** Message when the specified image is not logo. */
    public static final String LOGO_NOT_DEFINE = "Image of the key code specified is not registered.";
    /** Message when the size of image data is over max. */
    public static final String IMAGE_DATA_OVER = "Image data is over width and height.";
    /** Message when image data is not definition. */
    public static final String IMAGE_NOT_REGISTERED = "Image is not registered.";
    /** Message when image data can not be deleted. */
    public static final String IMAGE_NOT_UNREGISTERED = "Image can not delete.";
    /** Message when slide data is not definition. */
    public static final String SLIDE_NOT_REGISTERED = "Slide is not registered.";
    /** Message when slide data can not be deleted. */
    public static final String SLIDE_NOT_UNREGISTERED = "Slide can not delete.";
    /** Message when slide data is incorrect. */
    public static final String SLIDE_DATA_INCORRECT = "Slide width or height is not correct.";
    /** Message when the data size is not correct. */
    public static final String DATA_SIZE_NOT_CORRECT = "Data size is not correct.";
    /** Message when file is not exist. */
    public static final String FILE_NOT_FOUND = "File does not exist.";
    /** Message when file is invalid */
    public static final String FILE_INVALID = "File is invalid.";
    /** Message when file is used. */
    public static final String FILE_USED = "The specified file is being used by another process.";
    /** Message when the remaining capacity of a user area is insufficient. */
    public static final String LOW_USER_AREA = "The remaining capacity of a user area is insufficient.";
    /** Message when the remaining capacity of an external RAM is insufficient. */
    public static final String LOW_EXTERNAL_RAM = "The remaining capacity of a external RAM is insufficient.";
    /** Message when data is not definition. */
    public static final String ID_NOT_REGISTERED = "ID is not registered.mID = %d";
    /** Message when port closed. */
    public static final String PORT_CLOSE = "Port closed.";
    /** Message when port already open. */
    public static final String PORT_OPEN = "Port already open.";
    /** Message when the style sheet number is invalid. */
    public static final String INVALID_NUM = "Style sheet number is invalid.";
    /** Message when the data size is 0 byte. */
    public static final String DATA_SIZE_ZERO = "The data whose data size is 0 byte was specified.";
    /** Message when the number of styles is over. */
    public static final String STYLE_NUM_OVER = "The number of styles is over 64.";
    /** Message when the size of the barcode is wrong */
    public static final String BARCODE_CODE_SIZE_OVER = "Barcode data size is over %d bytes.";
    /** Message when the size of the QRcode is wrong */
    public static final String QRCODE_SIZE_OVER = "QRcode data size is over %d bytes.";
    /** Message when the size of the template is wrong */
    public static final String TEMPLATE_SIZE_OVER = "Template data size is over.";
    /** Message when the size of the PDF417 is wrong */
    public static final String PDF417_SIZE_OVER = "PDF417 data size is over %d bytes.";
    /** Message when the size of the AztecCode is wrong */
    public static final String AZTECCODE_SIZE_OVER = "AztecCode data size is over %d bytes.";
    /** Message when the size of the DataMatrix is wrong */
    public static final String DATAMATRIX_SIZE_OVER = "DataMatrix data size is over %d bytes.";
    /** Message when the size of the MaxiCode mode2 is wrong */
    public static final String MAXICODE_MODE2_SIZE_OVER = "MaxiCode mode2 data size is over 16 bytes.";
    /** Message when the size of the MaxiCode mode3 is wrong */
    public static final String MAXICODE_MODE3_SIZE_OVER = "MaxiCode mode3 data size is over 13 bytes.";
    /** Message when the size of the GS1-Databar is wrong */
    public static final String GS1_DATABAR_SIZE_OVER = "GS1 Databar data size is over %d bytes.";
    /** Message when the size of the GS1-Stacked is wrong */
    public static final String GS1_STACKED_SIZE_OVER = "GS1 Databar data size is over 255 bytes.";
    /** Message when the size of the macro is wrong */
    public static final String MACRO_SIZE_OVER = "Macro data size is over.";
    /** Message when the parameter is invalid. */
    public static final String INVALID_PARAM_PARAM = "Parameter is invalid.:%s = ";
    /** Message when the parameter is invalid. */
    public static final String INVALID_PARAM_NULL = "Parameter is invalid.:%s is null.";
    /** Message when the parameter is invalid. */
    public static final String INVALID_PARAM_INVALID = "Parameter is invalid.:%s is invalid.";
    /** Message when the parameter is invalid. */
    public static final String INVALID_PARAM_NULL_OR_ZERO = "Parameter is invalid.:%s is null or 0.";
    /** Message when the parameter is invalid. */
    public static final String INVALID_PARAM_MAP_ID = "Parameter is invalid.mapID = %d";
    /** Message when the parameter is invalid. */
    public static final String INVALID_PARAM_TEMPLATE_ID = "Parameter is invalid.templateID = %d";
    /** Message when the parameter is invalid. */
    public static final String INVALID_PARAM_SLIDE_ID = "Parameter is invalid.slideID = %d";
    /** Message when the parameter is invalid. */
    public static final String INVALID_PARAM_MACRO_ID = "Parameter is invalid.macroID = %d";
    /** Message when the parameter is invalid. */
    public static final String INVALID_PARAM_IMAGE_ID = "Parameter is invalid.imageID = %d";
    /** Message when the parameter is invalid. */
    public static final String INVALID_PARAM_INDEX = "Parameter is invalid.index = %d";
    /** Message when the parameter is invalid. */
    public static final String INVALID_PARAM_ID1_ID2 = "Parameter is invalid.id1 = %d, id2 = %d";
    /** Message when the parameter is invalid. */
    public static final String INVALID_PARAM_SCALE = "Parameter is invalid.scale = %d";
    /** Message when the parameter is invalid. */
    public static final String INVALID_PARAM_TIME_MS = "Parameter is invalid.time_ms = %d";
    /** Message when the parameter is invalid. */
    public static final String INVALID_PARAM_SPACING = "Parameter is invalid.spacing = %d";
    /** Message when the parameter is invalid. */
    public static final String INVALID_PARAM_COLOR = "Parameter is invalid.color = %d";
    /** Message when the parameter is invalid. */
    public static final String INVALID_PARAM_MODULE_SIZE = "Parameter is invalid.moduleSize = %d";
    /** Message when the parameter is invalid. */
    public static final String INVALID_PARAM_REPEAT_COUNT = "Parameter is invalid.repeatCount = %d";
    /** Message when the parameter is invalid. */
    public static final String INVALID_PARAM_MARGIN = "Parameter is invalid.margin = %d";
    /** Message when the parameter is invalid. */
    public static final String INVALID_PARAM_BUFFER_SIZE_LESS = "Parameter is invalid.:buffer size is less than %d.";
    /** Message when the parameter is invalid. */
    public static final String INVALID_PARAM_BUFFER_NOT_ARRAY = "Parameter is invalid.:buffer is not int[] class.";
    /** Message when the parameter is invalid. */
    public static final String INVALID_PARAM_BUFFER_NOT_ARRAY_LIST = "Parameter is invalid.:buffer is not ArrayList class.";
    /** Message when the parameter is invalid. */
    public static final String INVALID_PARAM_MODEL_NOT_MATCH = "Parameter is invalid.:Printer model does not match.";
    /** Message when the parameter is invalid. */
    public static final String INVALID_PARAM_BT_ADDRESS = "Parameter is invalid.:address is not String class.";

    /** Message when user defined character is not defined. */
    public static final String USER_DEFINED_CHARACTER_NOT_DEFINED = "user defined character is not defined.";
    /** Message when user defined character can not be deleted. */
    public static final String USER_DEFINED_CHARACTER_NOT_UNREGISTERED = "User defined character can not delete.";
    /** Message when option font is not defined. */
    public static final String OPTION_FONT_NOT_REGISTERED = "Option font is not registered.";
    /** Message when option font can not be deleted. */
    public static final String OPTION_FONT_NOT_UNREGISTERED = "Option font can not delete.";
    /** Message when template is not defined. */
    public static final String TEMPLATE_NOT_REGISTERED = "Template is not registered.";
    /** Message when template can not be deleted. */
    public static final String TEMPLATE_NOT_UNREGISTERED = "Template can not delete.";
}
