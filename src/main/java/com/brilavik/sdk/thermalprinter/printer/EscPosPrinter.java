package com.brilavik.sdk.thermalprinter.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.brilavik.sdk.thermalprinter.PrinterException;
import com.brilavik.sdk.thermalprinter.data.TcpRequestPacket;
import com.brilavik.sdk.thermalprinter.port.BluetoothManager;
import com.brilavik.sdk.thermalprinter.port.ManagerBase;
import com.brilavik.sdk.thermalprinter.port.TcpManager;
import com.brilavik.sdk.thermalprinter.port.UsbManager;
import com.brilavik.sdk.thermalprinter.printerenum.AztecSymbol;
import com.brilavik.sdk.thermalprinter.printerenum.BarcodeSymbol;
import com.brilavik.sdk.thermalprinter.printerenum.BuzzerPattern;
import com.brilavik.sdk.thermalprinter.printerenum.CharacterBold;
import com.brilavik.sdk.thermalprinter.printerenum.CharacterFont;
import com.brilavik.sdk.thermalprinter.printerenum.CharacterInversion;
import com.brilavik.sdk.thermalprinter.printerenum.CharacterReverse;
import com.brilavik.sdk.thermalprinter.printerenum.CharacterScale;
import com.brilavik.sdk.thermalprinter.printerenum.CharacterUnderline;
import com.brilavik.sdk.thermalprinter.printerenum.DataMatrixModule;
import com.brilavik.sdk.thermalprinter.printerenum.Dithering;
import com.brilavik.sdk.thermalprinter.printerenum.DrawerNum;
import com.brilavik.sdk.thermalprinter.printerenum.ErrorCorrection;
import com.brilavik.sdk.thermalprinter.printerenum.FeedPosition;
import com.brilavik.sdk.thermalprinter.printerenum.HriPosition;
import com.brilavik.sdk.thermalprinter.printerenum.ModuleSize;
import com.brilavik.sdk.thermalprinter.printerenum.NwRatio;
import com.brilavik.sdk.thermalprinter.printerenum.OutputPendingData;
import com.brilavik.sdk.thermalprinter.printerenum.Pdf417Symbol;
import com.brilavik.sdk.thermalprinter.printerenum.PrintAlignment;
import com.brilavik.sdk.thermalprinter.printerenum.PulseWidth;
import com.brilavik.sdk.thermalprinter.printerenum.QrModel;
import com.brilavik.sdk.thermalprinter.util.FileUtil;
import com.brilavik.sdk.thermalprinter.util.LogCatUtil;
import com.brilavik.sdk.thermalprinter.util.RLETool;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Printer system unique class is defined.
 */
public class EscPosPrinter extends PrinterBase {

    private static final String CLASS_NAME = "EscPosPrinter";

    // RP Printer command Begin

    /** RP printer barcode parameter type : RP */
    protected static final int BARCODE_PARAMETER_TYPE_RP = 1;
    // RP Printer command End

    // mPB-F Printer command Begin

    /** mPB-F printer barcode parameter type : mPB-F */
    protected static final int BARCODE_PARAMETER_TYPE_MP_B = 2;
    // mPB-F Printer command End

    /** Maximum number of barcode data bytes */
    public static final int BARCODE_SIZE_MAX = 150;
    /** Maximum number of GS1DataBarExpanded data bytes */
    public static final int MAX_GS1_EXPANDED_SIZE = 255;
    /** GS1Stacked bar code data Fixed length */
    public static final int GS1_STACKED_SIZE = 13;
    /** Barcode symbol value : CODE93 */
    private static final int BARCODE_SYMBOL_CODE93 = 72;
    /** Barcode symbol value : CODE128 */
    private static final int BARCODE_SYMBOL_CODE128 = 73;
    /** Timeout before recovery */
    protected static final int TIMEOUT_BEFORE_RECOVERY = 10000;
    /** Number of bytes of printer response (model information) */
    protected static final int PRINTER_ID_SIZE = 1;
    /** Command type : initialize printer */
    protected static final int COMMAND_INITIALIZE_PRINTER = 1000;
    /** Command type : printer reset */
    private static final int COMMAND_PRINTER_RESET = 1001;
    /** Command type : function setting value response */
    private static final int COMMAND_RESPONSE_FUNCTION_SETTING = 2000;
    /** Number of bytes of function setting values */
    protected static final int FUNCTION_SETTING_RESPONSE_SIZE = 40;
    /** Minimum height of GS1 DataBar omnidirectional symbols */
    private static final int GS1_OMNI_HEIGHT_MIN = 33;
    /** 360 print range width (dot) */
    private static final int MAX_PRINT_SPAN_360 = 360;
    /** Maximum width (dot) for printing image */
    private static final int PRINT_RASTER_BIT_IMAGE_MAX_WIDTH = 2400;
    /** Maximum height (dot) for printing image */
    private static final int PRINT_RASTER_BIT_IMAGE_MAX_HEIGHT = 2400;
    /** 512 print range width (dot) */
    private static final int MAX_PRINT_SPAN_512 = 512;
    /** 384 print range width (dot) */
    protected static final int MAX_PRINT_SPAN_384 = 384;
    /** 432 print range width (dot) */
    private static final int MAX_PRINT_SPAN_432 = 432;
    /** 576 print range width (dot) */
    protected static final int MAX_PRINT_SPAN_576 = 576;
    /** 288 print range width (dot) */
    private static final int MAX_PRINT_SPAN_288 = 288;
    /** Paper width variability : Constant */
    protected static final int PAPER_WIDTH_CONSTANT = 0;
    /** Paper width variability : Variable RP */
    protected static final int PAPER_WIDTH_VARIABLE_RP = 1;
    /** Paper width variability : Variable SLP */
    protected static final int PAPER_WIDTH_VARIABLE_SLP = 2;
    /** Print range selection: 360 dots */
    private static final int PRINT_SPAN_360 = 0;
    /** Print range selection: 512 dots */
    private static final int PRINT_SPAN_512 = 8;
    /** Print range selection: 432 dots */
    private static final int PRINT_SPAN_432 = 16;
    /** Print range selection: 576 dots */
    private static final int PRINT_SPAN_576 = 24;
    /** [Function setting] Bit mask of paper size field */
    protected static final byte MS_MUSK_PAPER_SIZE = (byte)(0x03 << 3);
    /** [Function setting] The field value of the paper size field is for MS4 (4.4inch width), mask */
    protected static final byte MS_MUSK_PAPER_SIZE_MS4_4 = (byte)(0x01 << 3);
    /** [Function setting] Number of digits in the paper size field */
    protected static final int MS_NUM_PAPER_SIZE = 3;
    /** Maximum stamp height (dot) */
    private static final int REGISTER_STAMP_MAX_HEIGHT = 2304;
    /** Maximum stamp width (dot) */
    private static final int REGISTER_STAMP_MAX_WIDTH = 2400;
    /** Minimum value of stamp (logo) key code */
    private static final int REGISTER_STAMP_MIN_NUM = 32;
    /** Maximum value of stamp (logo) key code */
    private static final int REGISTER_STAMP_MAX_NUM = 126;
    /** Minimum style sheet number */
    private static final int REGISTER_STYLE_SHEET_MIN_NUM = 1;
    /** Maximum style sheet number */
    private static final int REGISTER_STYLE_SHEET_MAX_NUM = 4;
    /** Maximum number of styles in a style sheet */
    private static final int REGISTER_STYLE_SHEET_MAX_STYLE = 64;
    /** PDF417 data size max   */
    protected static final int PDF417_DATA_SIZE_MAX = 499;
    /** PDF417 module height min */
    protected static final int PDF417_MODULE_HEIGHT_MIN = 2;
    /** PDF417 module height max */
    protected static final int PDF417_MODULE_HEIGHT_MAX = 127;
    /** Real time command setting : none */
    protected static final int REAL_TIME_COMMAND_SETTING_NONE = 0;
    /** Real time command setting : by command */
    protected static final int REAL_TIME_COMMAND_SETTING_COMMAND = 1;
    /** Real time command setting function : 13.2.1 bit rewrite setting */
    protected static final int REAL_TIME_COMMAND_SETTING_FUNCTION_SETTING_13_2_1 = 1321;
    /** Real time command setting function : 13.3.1 bit rewrite setting */
    protected static final int REAL_TIME_COMMAND_SETTING_FUNCTION_SETTING_13_3_1 = 1331;
    /** Real time command setting function : 2.2.0 bit rewrite setting */
    protected static final int REAL_TIME_COMMAND_SETTING_FUNCTION_SETTING_2_2_0 = 220;
    /** Real time command setting function : 3.3.0 bit rewrite setting */
    protected static final int REAL_TIME_COMMAND_SETTING_FUNCTION_SETTING_3_3_0 = 330;
    /** Barcode scanner auto status setting : none */
    protected static final int BARCODE_SCANNER_AUTO_STATUS_SETTING_NONE = 0;
    /** Barcode scanner auto status setting : by command */
    protected static final int BARCODE_SCANNER_AUTO_STATUS_SETTING_COMMAND = 1;
    /** Barcode scanner auto status setting function : 38.1.0 bit rewrite setting */
    protected static final int BARCODE_SCANNER_AUTO_STATUS_SETTING_FUNCTION_SETTING_38_1_0 = 3810;
    /** Mark feed command setting : none */
    protected static final int MARK_FEED_COMMAND_SETTING_NONE = 0;
    /** Mark feed command setting type 1 */
    protected static final int MARK_FEED_COMMAND_SETTING_TYPE_1 = 1;
    /** Mark feed command setting type 2 */
    protected static final int MARK_FEED_COMMAND_SETTING_TYPE_2 = 2;

    // general Printer command Begin

    /** Setting of initializing the printer */
    protected static final byte[] INITIALIZE_PRINTER = new byte[] { 0x1b, 0x40 };

    /** Printer ID query settings */
    protected static final byte[] SEND_PRINTER_ID = new byte[] { 0x1d, 0x49, 0x01 };

    /** Command to specify image LSB / MSB specification */
    protected static final byte[] SELECT_IMAGE_LSB_MSB = new byte[] { 0x12, 0x3d};

    /** Specify MSB */
    protected static final byte[] IMAGE_MSB = new byte[] {0x01};

    /** Specify LSB */
    private static final byte[] IMAGE_LSB = new byte[] {0x00};

    /** Automatic status (response request) settings */
    protected static final byte[] AUTO_STATUS_RESPONSE = new byte[] {0x1d, 0x61};

    /** Automatic status (response request) settings ON */
    protected static final byte[] AUTO_STATUS_RESPONSE_ON = new byte[] {(byte)0xff};

    /** Barcode scanner automatic status (response request) settings */
    protected static final byte[] SCANNER_AUTO_STATUS_RESPONSE = new byte[] {0x12, 0x53};

    /** Barcode scanner automatic status (response request) settings ON */
    protected static final byte[] SCANNER_AUTO_STATUS_RESPONSE_ON = new byte[] {0x01};

    /** Command to request a response to the function setting value */
    protected static final byte[] FUNCTION_SET_RESPONCE = new byte[] {0x12, 0x6c, 0x00};

    /** Bluetooth device name enquiry / device name specification setting */
    private static final byte[] READING_BLUETOOTH_DEVICE_NAME = new byte[] {0x12, 0x69, 0x34};

    // general Printer command End

    // Chara Printer command Begin

    /** International character set setting */
    private static final byte[] SELECT_INTERNATIONAL_CHARACTER = new byte[] { 0x1b, 0x52 };

    /** setting the character code table */
    private static final byte[] SELECT_CHARA_CODE_TABLE = new byte[] { 0x1b, 0x74 };

    /** Kanji code system setting */
    private static final byte[] SELECT_KANJI_CODE_SYSTEM = new byte[] { 0x1c, 0x43 };

    /** JIS */
    private static final byte[] KANJI_CODE_SYSTEM_JIS = new byte[] { 0x00 };

    /** Shift JIS */
    private static final byte[] KANJI_CODE_SYSTEM_SJIS = new byte[] { 0x01 };

    /** Cancel setting of kanji mode */
    private static final byte[] CANCEL_KANJI_MODE = new byte[] { 0x1c, 0x2e };

    // Chara Printer command End

    // Text decoration command

    /** Settings of bold */
    private static final byte[] SET_BOLD = new byte[] { 0x1b, 0x45 };

    /** Bold default */
    private static final byte[] BOLD_DEFAULT = new byte[] { 0x00 };

    /** Bold */
    private static final byte[] BOLD = new byte[] { 0x01 };

    /** Underline settings */
    private static final byte[] SET_UNDERLINE = new byte[] { 0x1c, 0x2d };

    /** Underline settings (Kanji mode)*/
    private static final byte[] SET_KANJI_UNDERLINE = new byte[] { 0x1b, 0x2d };
    
    /** White and black inversion settings */
    private static final byte[] SET_REVERSE = new byte[] { 0x1d, 0x42 };

    /** White and black inverted default */
    private static final byte[] REVERSE_DEFAULT = new byte[] { 0x00 };

    /** White and black inversion */
    private static final byte[] REVERSE = new byte[] { 0x01 };

    /** Upside Down Settings */
    private static final byte[] SET_INVERSION = new byte[] { 0x1b, 0x7b };

    /** Upside down default */
    private static final byte[] INVERSION_DEFAULT = new byte[] { 0x00 };

    /** Upside Down*/
    private static final byte[] INVERSION = new byte[] { 0x01 };

    /** Font settings (character fonts) */
    private static final byte[] SELECT_FONT_SIZE = new byte[] { 0x1B, 0x4D };

    /** Font settings (Japanese characters) */
    private static final byte[] SELECT_KANJI_FONT_SIZE = new byte[] { 0x12, 0x2e };

    /** Font size (Font B: 16 dots) */
    private static final byte[] FONT_SIZE_16 = new byte[] { 0x01 };

    /** Font size (Font A: 24 dots) */
    private static final byte[] FONT_SIZE_24 = new byte[] { 0x00 };

    /** Display size (vertical / horizontal size) */
    private static final byte[] SELECT_CHARA_SIZE = new byte[] { 0x1d, 0x21 };

    /** Alignment settings */
    private static final byte[] SET_POSITION = new byte[] { 0x1b, 0x61 };

    /** Paper feed forward setting */
    private static final byte[] FEED_FORWARD_PAPER = new byte[] { 0x1b, 0x4a, 0x00 };

    // Text decoration command

    // Print graphic command

    /** Bitmap data print setting */
    private static final byte[] PRINT_RASTER_BIT_IMAGE = new byte[] { 0x1d, 0x76, 0x30 };
    
    /** Stamp (start tag process)  print */
    private static final byte[] START_TAG_PROCESSING = new byte[] { 0x1d, 0x7b, 0x30 };

    /** Stamp (registration) */
    private static final byte[] REGISTER_STAMP = new byte[] { 0x1d, 0x38, 0x4c, 0x00, 0x00, 0x00, 0x00, 0x30, 0x43, 0x30, 0x00, 0x00, 0x01, 0x00, 0x00, 0x00, 0x00, 0x31 };

    /** Stamp (print) */
    private static final byte[] PRINT_STAMP = new byte[] { 0x1d, 0x28, 0x4c, 0x06, 0x00, 0x30, 0x45, 0x00, 0x00, 0x01, 0x01 };

    /** Stamp (deletion) */
    private static final byte[] UNREGISTER_STAMP = new byte[] { 0x1d, 0x28, 0x4c, 0x04, 0x00, 0x30, 0x42, 0x00, 0x00 };

    /** Style sheet (registration) */
    private static final byte[] REGISTER_STYLE_SHEET = new byte[] { 0x1d, 0x7b, 0x31 };

    /** Style sheet (deletion) */
    private static final byte[] UNREGISTER_STYLE_SHEET = new byte[] { 0x1d, 0x7b, 0x32 };

    // Print graphic command

    // Execution command

    /** Command execution response request */
    private static final byte[] EXECUTION_RESPONSE_REQUEST = new byte[] { 0x12, 0x71 };

    /** Remaining memory capacity request (user area flash memory) */
    private static final byte[] USER_AREA_REMAINING_CAPACITY_RESPONSE = new byte[] { 0x12, 0x2a, 0x32 };

    /** Clean up the flash memory of the user area (data sort) */
    private static final byte[] ARRANGE_USER_AREA_REMAINING_CAPACITY_RESPONSE = new byte[] { 0x12, 0x2a, 0x36 };

    /** Remaining memory capacity of the shared area (graphics) */
    private static final byte[] NV_GRAPHICS_MEMORY_REMAINING_CAPACITY = new byte[] { 0x1d, 0x28, 0x4c, 0x02, 0x00, 0x30, 0x03 };

    /** The key code of the shared area (graphics) */
    private static final byte[] NV_GRAPHICS_MEMORY_KEY_CODE = new byte[] { 0x1d, 0x28, 0x4c, 0x04, 0x00, 0x30, 0x40, 0x4b, 0x43 };

    // Execution command End

    // Barcode printing command Begin

    /** barcode printing setting */
    private static final byte[] PRINT_BARCODE = new byte[] { 0x1d, 0x6b };

    /** Horizontal size setting of barcode */
    private static final byte[] BARCODE_HORIZONTAL_SIZE = new byte[] { 0x1d, 0x77 };

    /** Barcode height setting */
    private static final byte[] BARCODE_HEIGHT = new byte[] { 0x1d, 0x68 };

    /** Barcode narrow bar and wide bar ratio setting */
    private static final byte[] BARCODE_NW_RATIO = new byte[] { 0x12, 0x3a };

    /** character size settings of HRI characters */
    private static final byte[] HRI_CHARACTER_SIZE = new byte[] { 0x1d, 0x66 };

    /** print position settings of HRI characters */
    private static final byte[] HRI_PRINT_POSITION = new byte[] { 0x1d, 0x48 };

    /** PDF417 barcode printing */
    private static final byte[] PRINT_PDF417 = new byte[] { 0x1d, 0x70, 0x00 };

    /** PDF417 barcode row height setting */
    private static final byte[] PDF_ROW_HEIGHT = new byte[] { 0x1d, 0x6f };

    /** PDF417 barcode width setting */
    private static final byte[] PDF_NARROW_WIDTH = new byte[] { 0x1d, 0x6e };

    /** QR code printing */
    private static final byte[] PRINT_QRCODE = new byte[] { 0x1d, 0x70, 0x01 };

    /** QR code module size settings */
    private static final byte[] QRCODE_MODULE_SIZE = new byte[] { 0x12, 0x3b };

    /** DataMatrix code printing */
    private static final byte[] PRINT_DATAMATRIX = new byte[] { 0x1d, 0x70, 0x02 };

    /** MaxiCode code printing */
    private static final byte[] PRINT_MAXICODE = new byte[] { 0x1d, 0x70, 0x03 };
    
    /** GS1 Stacked printing of Databar barcode */
    private static final byte[] PRINT_GS1_STACKED = new byte[] { 0x1d, 0x70, 0x04, 0x00 };

    /** GS1 Stacked Omnidirectional printing of DataBar barcode */
    private static final byte[] PRINT_GS1_STACKED_OMNIDIR = new byte[] { 0x1d, 0x70, 0x04, 0x01 };

    /** GS1 Expanded Stacked printing of DataBar barcode */
    private static final byte[] PRINT_GS1_EXPANDED_STACKED = new byte[] { 0x1d, 0x70, 0x04, 0x02 };
    
    /** Aztec Code code printing */
    private static final byte[] PRINT_AZTECCODE = new byte[] { 0x1d, 0x70, 0x05 };
    
    // Barcode printing command End

    // Feed / cut command Begin

    /** Feed Mark Position */
    private static final byte[] FEED_MARK_POSITION = new byte[] { 0x16, 0x1b, 0x4d, 0x47, 0x43, 0x55, 0x02, 0x00, 0x00, 0x00, 0x00, 0x00 };

    /** Feed Mark Position Cutter */
    private static final byte[] FEED_MARK_POSITION_CUTTER = new byte[] { 0x1d, 0x0c };
   
    /** Paper cutting with feed and cutting method designation */
    private static final byte[] CUT_PAPER = new byte[] { 0x1d, 0x56, 0x00, 0x00 };

    // Feed / cut command End

    // Drawer command Begin

    /** drawer Pulse generate */
    private static final byte[] GENERATE_PULSE = new byte[] { 0x10, 0x14, 0x01 };

    // Drawer command End

    // Buzzer command Begin

    /** Buzzer command */
    private static final byte[] BUZZER = new byte[] { 0x1b, 0x1e };

    /** External buzzer command */
    private static final byte[] EXTERNAL_BUZZER = new byte[] {0x1b, 0x28, 0x41, 0x03, 0x00, 0x61};
    // Buzzer command End

    // Real-time command Begin

    /** realtime command reset*/
    private static final byte[] REALTIME_RESET = new byte[] {
            0x13, 0x28, 0x72, 0x65, 0x73, 0x65, 0x74, 0x13, 0x72, 0x65, 0x73, 0x65, 0x74, 0x29 };

    /** realtime command */
    private static final byte[] REAL_TIME_COMMAND = new byte[] {
            0x1d, 0x28, 0x44, 0x03, 0x00, 0x14, 0x01, 0x01 };


    // Real-time command End

    // Queue (Return receive data by byte length) Start

    /** Function setting value response */
    private static final byte[] RESPONSE_FUNCTION_SETTING = new byte[] { 0x12, 0x6c, 0x00 };

    // Queue (Return receive data by byte length) End

    private static long max_time = 0L;

    protected Boolean REGISTER_STYLE_SHEET_CAPABILITY;
    protected Boolean UNREGISTER_STYLE_SHEET_CAPABILITY;
    protected Boolean BUZZER_CAPABILITY;
    protected Boolean EXTERNAL_BUZZER_CAPABILITY;
    protected Boolean HTML_FILE_CAPABILITY;
    protected Boolean BATTERY_EQUIPPED;
    protected Boolean MARK_FEED_CAPABILITY;
    protected Boolean DRAWER_OPEN_CAPABILITY;
    protected Boolean MARK_FEED_CUT_ONLY;

    /** AztecCode Print Capability */
    protected Boolean AZTECCODE_PRINT_CAPABILITY;

    /** Paper width variability */
    protected int PAPER_WIDTH_VARIABILITY;
    /** RLE use availability */
    protected Boolean RLE_CAPABILITY;
    /** Barcode parameter type */
    protected int BARCODE_PARAMETER_TYPE;
    /** mPB-F parameter type : QR code */
    protected int QRCODE_PARAMETER_TYPE;
    /** mPB-F parameter type : DataMatrix */
    protected int DATAMATRIX_PARAMETER_TYPE;
    /** mPB-F parameter type : PDF417 */
    protected int PDF417_PARAMETER_TYPE;
    /** mPB-F parameter type : GS1Stacked */
    protected int GS1_STACKED_PARAMETER_TYPE;
    /** mPB-F parameter type : GS1StackedOmnidirectional */
    protected int GS1_STACKED_OMNI_DIRECTIONAL_PARAMETER_TYPE;
    /** mPB-F parameter type : GS1Stacked Expanded */
    protected int GS1_EXPANDED_STACKED_PARAMETER_TYPE;
    /** Real-time command setting way */
    protected int REAL_TIME_COMMAND_SETTING_WAY;
    /** Function setting change command */
    private byte[] mChangeFunctionSetting = new byte[]{(byte) 0x12, (byte) 0x77, 0x00, 0x00, 0x00};
    /** Barcode scanner auto status setting way */
    protected int BARCODE_SCANNER_AUTO_STATUS_SETTING_WAY;
    /** Mark feed command setting way */
    protected int MARK_FEED_COMMAND_SETTING_WAY;

    /**
     * EscPosPrinterという名前の固有クラスのコンストラクタ。
     *
     * @param sendTimeout 送信タイムアウト
     * @param receiveTimeout 受信タイムアウト
     * @param socketKeepingTime ソケット保持時間
     * @param internationalCharacter 国際文字セット
     * @param codePage コードページ
     */
    public EscPosPrinter(int sendTimeout, int receiveTimeout, int socketKeepingTime, int internationalCharacter, int codePage) {
        super(sendTimeout, receiveTimeout, socketKeepingTime, internationalCharacter, codePage);
    }

    /**
     * EscPosPrinter固有クラスのコンストラクタ。
     * @param sendTimeout 送信タイムアウト
     * @param receiveTimeout 受信タイムアウト
     * @param socketKeepingTime ソケット保持時間
     * @param internationalCharacter 国際文字セット
     * @param codePage コードページ
     * @param context コンテキスト
     */
    public EscPosPrinter(int sendTimeout, int receiveTimeout, int socketKeepingTime, int internationalCharacter, int codePage,
                         Context context) {
        super(sendTimeout, receiveTimeout, socketKeepingTime, internationalCharacter, codePage, context);
    }

    @Override
    public void initializePrinter(int monitoringTimeOutInterval, int transmissionTimeOutInterval) throws PrinterException {

        int[] status = new int[1];
        boolean successful = false;
        byte[] data = new byte[40];
        LogCatUtil.debug(CLASS_NAME, "initializePrinter", 2, "analyzeReceiveData Start");

        Date date = new Date();
        long time = date.getTime();
        while (3000 > (new Date()).getTime() - time) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
            }
            if (((new Date()).getTime() - time) > 500) {
                if(mPortManager.getStatus() != 0){
                    break;
                }
            }
        }
        try {
            byte[] res = joinByteArrays(null, AUTO_STATUS_RESPONSE);
            res = joinByteArrays(res, AUTO_STATUS_RESPONSE_ON);
            mPortManager.send(1, res, mSendTimeout);

            res = writeAndWaitResponse(SEND_PRINTER_ID, (byte) 0x0e, (byte) 0x00, 3000, 3000);
            if(res != null) {
                analyzeReceiveData(status, res, 0x09, TIMEOUT_BEFORE_RECOVERY);
                LogCatUtil.debug(CLASS_NAME, "initializePrinter", 2, "analyzeReceiveData End");
                if (status[0] == PRINTER_ID) {
                    successful = true;
                }
            }
        } catch (Exception ignored) {
        }

        if (successful == false) {
            long start = (new Date()).getTime();
            while (mReceiveTimeout > (new Date()).getTime() - start) {
                try {
                    resetPrinter(true);
                    date = new Date();
                    time = date.getTime();
                    while (3000 > (new Date()).getTime() - time) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ignored) {
                        }
                        if (((new Date()).getTime() - time) > 500) {
                            if(mPortManager.getStatus() != 0){
                                break;}

                        }
                    }
                    preprocessor(1);
                    analyzeReceiveData(status, writeAndWaitResponse(SEND_PRINTER_ID, (byte) 0x0e,
                            (byte) 0x00, 3000, 3000), 0x09);
                    if (status[0] != PRINTER_ID) {
                        throw new PrinterException(-9999,
                                "Parameter is invalid." +
                                        ":Printer model does not match.");
                    } else {
                        break;
                    }
                } catch (PrinterException printerException) {
                    if (mReceiveTimeout > (new Date()).getTime() - start) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ignored) {
                        }
                    } else {
                        throw printerException;
                    }
                }
            }
        }

        byte[] res = new byte[0];
        res = joinByteArrays(res, AUTO_STATUS_RESPONSE);
        res = joinByteArrays(res, AUTO_STATUS_RESPONSE_ON);
        res = joinByteArrays(res, SCANNER_AUTO_STATUS_RESPONSE);
        res = joinByteArrays(res, SCANNER_AUTO_STATUS_RESPONSE_ON);
        res = joinByteArrays(res, RESPONSE_FUNCTION_SETTING);
        res = writeAndWaitResponse(res, (byte) 0x0e, (byte) 0x00);
        if(res != null) {
            if (analyzeReceiveData(data, res, COMMAND_RESPONSE_FUNCTION_SETTING)) {
                successful = true;
            }
        }

        if (successful == true) {
            if (PAPER_WIDTH_VARIABILITY == PAPER_WIDTH_VARIABLE_RP) {
                switch ((byte) (data[3] & MS_MUSK_PAPER_SIZE)) {
                    case PRINT_SPAN_360:
                        mMaxPrintSpan = MAX_PRINT_SPAN_360;
                        break;
                    case PRINT_SPAN_512:
                        mMaxPrintSpan = MAX_PRINT_SPAN_512;
                        break;
                    case PRINT_SPAN_432:
                        mMaxPrintSpan = MAX_PRINT_SPAN_432;
                        break;
                    case PRINT_SPAN_576:
                    default:
                        mMaxPrintSpan = MAX_PRINT_SPAN_576;
                        break;
                }
            }
            else if (PAPER_WIDTH_VARIABILITY == PAPER_WIDTH_VARIABLE_SLP) {
                if ((byte)(data[3] & 0x08) != 0) {
                    mMaxPrintSpan = MAX_PRINT_SPAN_432;
                }
                else {
                    mMaxPrintSpan = MAX_PRINT_SPAN_288;
                }
            }
            else {
                mMaxPrintSpan = PAPER_WIDTH_VARIABILITY;
            }
        }

        if(successful) {
            byte[] buff = INITIALIZE_PRINTER;
            buff = joinByteArrays(buff, SELECT_IMAGE_LSB_MSB);
            buff = joinByteArrays(buff, IMAGE_MSB);
            buff = joinByteArrays(buff, getCommandInternationalCharacter());
            buff = joinByteArrays(buff, getCommandCharacterCode());
            buff = joinByteArrays(buff, getCommandKanjiCodeSystem());
            buff = joinByteArrays(buff, CANCEL_KANJI_MODE);

            if (REAL_TIME_COMMAND_SETTING_WAY != REAL_TIME_COMMAND_SETTING_NONE) {
                if (REAL_TIME_COMMAND_SETTING_WAY == REAL_TIME_COMMAND_SETTING_COMMAND) {
                    buff = joinByteArrays(buff, REAL_TIME_COMMAND);
                } else if (REAL_TIME_COMMAND_SETTING_WAY > REAL_TIME_COMMAND_SETTING_NONE + 100) {
                    boolean update = false;

                    // The setting way encodes page (hundreds), bit number (tens) and bit value (ones)
                    byte page = (byte) (REAL_TIME_COMMAND_SETTING_WAY / 100);
                    byte target_bit = (byte) (1 << (((REAL_TIME_COMMAND_SETTING_WAY % 100) / 10) - 1));
                    byte function_bit = data[page - 1];

                    if (REAL_TIME_COMMAND_SETTING_WAY % 10 == 1) {
                        if ((byte) (function_bit & target_bit) == target_bit) {
                            update = false;
                        } else {
                            update = true;
                        }
                    } else {
                        target_bit = (byte) (~target_bit);
                        if ((byte) (function_bit | target_bit) == target_bit) {
                            update = false;
                        } else {
                            update = true;
                        }
                    }

                    if (update == true) {
                        byte[] sendData = new byte[mChangeFunctionSetting.length];
                        System.arraycopy(data, 0, sendData, 0, sendData.length);
                        mChangeFunctionSetting[2] = (byte) (page | 0x80);
                        if (REAL_TIME_COMMAND_SETTING_WAY % 10 == 1) {
                            mChangeFunctionSetting[3] = (byte) (function_bit | target_bit);
                        } else {
                            mChangeFunctionSetting[3] = (byte) (function_bit & target_bit);
                        }
                        buff = joinByteArrays(buff, mChangeFunctionSetting);
                    }
                }
            }

            if (BARCODE_SCANNER_AUTO_STATUS_SETTING_WAY != BARCODE_SCANNER_AUTO_STATUS_SETTING_NONE
                    && BARCODE_SCANNER_AUTO_STATUS_SETTING_WAY != BARCODE_SCANNER_AUTO_STATUS_SETTING_COMMAND) {
                if (BARCODE_SCANNER_AUTO_STATUS_SETTING_WAY > BARCODE_SCANNER_AUTO_STATUS_SETTING_NONE + 100){
                    boolean update = false;

                    byte page = (byte) (BARCODE_SCANNER_AUTO_STATUS_SETTING_WAY / 100);
                    byte target_bit = (byte) (1 << (((BARCODE_SCANNER_AUTO_STATUS_SETTING_WAY % 100) / 10) - 1));
                    byte function_bit = data[page - 1];

                    if (BARCODE_SCANNER_AUTO_STATUS_SETTING_WAY % 10 == 1) {
                        if ((byte) (function_bit & target_bit) == target_bit) {
                            update = false;
                        } else {
                            update = true;
                        }
                    } else {
                        target_bit = (byte) (~target_bit);
                        if ((byte) (function_bit | target_bit) == target_bit) {
                            update = false;
                        } else {
                            update = true;
                        }
                    }

                    if (update == true) {
                        byte[] sendData = new byte[mChangeFunctionSetting.length];
                        System.arraycopy(data, 0, sendData, 0, sendData.length);
                        mChangeFunctionSetting[2] = (byte) (page | 0x80);
                        if (BARCODE_SCANNER_AUTO_STATUS_SETTING_WAY % 10 == 1) {
                            mChangeFunctionSetting[3] = (byte) (function_bit | target_bit);
                        } else {
                            mChangeFunctionSetting[3] = (byte) (function_bit & target_bit);
                        }
                        buff = joinByteArrays(buff, mChangeFunctionSetting);
                    }
                }
            }

            mPortManager.send(1, buff, mSendTimeout);
        }
    }

	@Override
    public byte[] getPrinterCommand(int functionNo, int param1, int param2, int param3, int param4) {
        byte[] retBytes;
        switch (functionNo) {
            default:
                retBytes = new byte[0];
                break;
            case 1:
                if (mPortManager instanceof TcpManager) {
                    retBytes = getCommandTcpStatusResponse();
                } else {
                    retBytes = getCommandAutoStatusResponse();
                }
                break;
            case 2:
                retBytes = getCommandExecutionResponseRequest(param1);
                break;
            case 3:
                retBytes = getCommandUserAreaRemainingCapacityResponse();
                break;
            case 4:
                retBytes = getCommandArrangeUserAreaRemainingCapacityResponse();
                break;
            case 5:
                retBytes = getCommandNvGraphicsMemoryRemainingCapacity();
                break;
            case 6:
                retBytes = getCommandNvGraphicsMemoryKeyCode();
                break;
            case 8:
                retBytes = getCommandFunctionSettingResponse();
                break;
            case 9:
                retBytes = getCommandSendPrinterID();
                break;
            case 10:
                retBytes = getCommandRegisterStamp(param1, param2, param3, param4);
                break;
            case 11:
                retBytes = getCommandUnregisterStamp(param1, param2);
                break;
            case 12:
                retBytes = getCommandPrintStamp(param1, param2);
                break;
            case 13:
                retBytes = getCommandReadingBluetoothDeviceName();
                break;
            case 20:
                retBytes = getCommandRegisterStyleSheet(param1, param2);
                break;
            case 21:
                retBytes = getCommandUnregisterStyleSheet(param1);
                break;
            case 100:
            	retBytes = getCommandInternationalCharacter();
            	break;
            case 101:
            	retBytes = getCommandCharacterCode();
            	break;
            case 102:
            	retBytes = getCommandKanjiCodeSystem(param1);
            	break;
            case 103:
            	retBytes = getCommandCancelKanjiMode();
            	break;
            case 200:
            	retBytes = getCommandPrintRasterBitImage(param1, param2, param3);
            	break;
            case 300:
            	retBytes = getCommandTagProcessing();
            	break;
            case 400:
                retBytes = getCommandSelectImageMsb();
                break;
            case 500:
                retBytes = getCommandPrintBarcode(param1, param2);
                break;
            case 501:
                retBytes = getCommandBarcodeHorizontalSize(param1);
                break;
            case 502:
                retBytes = getCommandBarcodeHeight(param1);
                break;
            case 503:
                retBytes = getCommandBarcodePosition(param1);
                break;
            case 504:
                retBytes = getCommandBarcodeNwRatio(param1);
                break;
            case 505:
                retBytes = getCommandHriCharacterSize(param1);
                break;
            case 506:
                retBytes = getCommandHriPrintPosition(param1);
                break;
            case 600:
                retBytes = getCommandPrintPdf417(param1, param2, param3, param4);
                break;
            case 601:
                retBytes = getCommandPdfRowHeight(param1);
                break;
            case 602:
                retBytes = getCommandPdfNarrowWidth(param1);
                break;
            case 700:
                retBytes = getCommandPrintQrcode(param1, param2, param3);
                break;
            case 701:
                retBytes = getCommandQrcodeModuleSize(param1);
                break;
            case 800:
                retBytes = getCommandCutPaper(param1);
                break;
            case 801:
                retBytes = getCommandGeneratePulse(param1, param2);
                break;
            case 802:
                retBytes = getCommandBuzzer(param1, param2);
                break;
            case 803:
                retBytes = getCommandExternalBuzzer(param1, param2);
                break;
            case 804:
                retBytes = getCommandFeedMarkPosition(param1);
                break;
            case 805:
                retBytes = getCommandFeedMarkPositionCut();
                break;
            case 900:
                retBytes = getCommandDataMatrix(param1);
                break;
            case 1000:
                retBytes = getCommandPrintMaxiCode(param1);
                break;
            case 1100:
                retBytes = getCommandPrintGS1Stacked();
                break;
            case 1101:
                retBytes = getCommandPrintGS1StackedOmniDirectional(param1);
                break;
            case 1102:
                retBytes = getCommandPrintGS1ExpandedStacked(param1);
                break;
            case COMMAND_PRINTER_RESET:
                if (mPortManager instanceof TcpManager) {
                    retBytes = getCommandTcpResetRequest();
                } else {
                    retBytes = getRealtimeCommandReset();
                }
                break;
            case 1300:
                retBytes = getCommandPrintAztecCode(param1, param2, param3);
                break;
        }
        return retBytes;
    }

    /**
     * Automatic status setting Begin
     */

    /**
     * Return the setting command for automatic status response (ON)
     * @return Setting command for automatic status response (ON)
     */
    private byte[] getCommandAutoStatusResponse() {
        byte[] buff = new byte[AUTO_STATUS_RESPONSE.length + AUTO_STATUS_RESPONSE_ON.length];
        System.arraycopy(AUTO_STATUS_RESPONSE, 0, buff, 0, AUTO_STATUS_RESPONSE.length);
        System.arraycopy(AUTO_STATUS_RESPONSE_ON, 0, buff, AUTO_STATUS_RESPONSE.length, AUTO_STATUS_RESPONSE_ON.length);
        return buff;
    }

    /**
     * Automatic status setting End
     */

    /**
     * TCP status setting Begin
     */

    private byte[] getCommandTcpStatusResponse() {
        TcpRequestPacket tcpRequestPacket = new TcpRequestPacket((byte) 0x00);
        return tcpRequestPacket.getPacketData();
    }

    /**
     * TCP status setting End
     */

    /**
     * Character setting Begin
     */

    /**
     * To set international character information
     */
    protected byte[] getCommandInternationalCharacter() {
    	byte[] buff = new byte[SELECT_INTERNATIONAL_CHARACTER.length + 1];
		System.arraycopy(SELECT_INTERNATIONAL_CHARACTER, 0, buff, 0, SELECT_INTERNATIONAL_CHARACTER.length);
		buff[SELECT_INTERNATIONAL_CHARACTER.length + 0] = (byte)(mInternationalCharacter & 0xff);
    	return buff;
    }

    /**
     * To set character code information
     */
    protected byte[] getCommandCharacterCode() {
    	byte[] buff = new byte[SELECT_CHARA_CODE_TABLE.length + 1];
		System.arraycopy(SELECT_CHARA_CODE_TABLE, 0, buff, 0, SELECT_CHARA_CODE_TABLE.length);
		buff[SELECT_CHARA_CODE_TABLE.length + 0] = (byte)(mCodePage & 0xff);
    	return buff;
    }

    /**
    * To set kanji code information
    */
   protected byte[] getCommandKanjiCodeSystem() {
	   return getCommandKanjiCodeSystem(0);
   }
   
   /**
    * To set kanji code information
    */
   private byte[] getCommandKanjiCodeSystem(int codeSystem) {
	   byte[] buff = new byte[SELECT_KANJI_CODE_SYSTEM.length + KANJI_CODE_SYSTEM_SJIS.length];
	   System.arraycopy(SELECT_KANJI_CODE_SYSTEM, 0, buff, 0, SELECT_KANJI_CODE_SYSTEM.length);
	   if (codeSystem == 1) {
		   System.arraycopy(KANJI_CODE_SYSTEM_JIS, 0, buff, SELECT_KANJI_CODE_SYSTEM.length, KANJI_CODE_SYSTEM_JIS.length);
	   }
	   else {
		   if (mCodePage == 1) {
			   System.arraycopy(KANJI_CODE_SYSTEM_SJIS, 0, buff, SELECT_KANJI_CODE_SYSTEM.length, KANJI_CODE_SYSTEM_SJIS.length);
		   }
		   else {
			   System.arraycopy(KANJI_CODE_SYSTEM_JIS, 0, buff, SELECT_KANJI_CODE_SYSTEM.length, KANJI_CODE_SYSTEM_JIS.length);
		   }
	   }
	   return buff;
   }
   
   /**
    * To cancel kanji mode
    */
   private byte[] getCommandCancelKanjiMode() {
   	return CANCEL_KANJI_MODE;
   }
   
    /**
     * Character setting End
     */

    /**
     * Barcode printing Begin
     */

    private byte[] getCommandPrintBarcode(int symbol, int dataLength) {
        byte[] buff;
        switch (symbol) {
            default:
                buff = new byte[PRINT_BARCODE.length + 1];
                break;
            case BARCODE_SYMBOL_CODE93:
            case BARCODE_SYMBOL_CODE128:
                buff = new byte[PRINT_BARCODE.length + 2];
                break;
        }

        System.arraycopy(PRINT_BARCODE, 0, buff, 0, PRINT_BARCODE.length);
        buff[PRINT_BARCODE.length + 0] = (byte)(symbol & 0x7f);
        if (symbol == BARCODE_SYMBOL_CODE93 || symbol == BARCODE_SYMBOL_CODE128) {
            buff[PRINT_BARCODE.length + 1] = (byte)(dataLength & 0xff);
        }
        return buff;
    }

    private byte[] getCommandBarcodeHorizontalSize(int moduleSize) {
        int i = BARCODE_HORIZONTAL_SIZE.length;
        byte[] buff = new byte[i + 1];
        System.arraycopy(BARCODE_HORIZONTAL_SIZE, 0, buff, 0, i);
        buff[i + 0] = (byte)(moduleSize & 0x7f);
        return buff;
    }

    private byte[] getCommandBarcodeHeight(int height) {
        int i = BARCODE_HEIGHT.length;
        byte[] buff = new byte[i + 1];
        System.arraycopy(BARCODE_HEIGHT, 0, buff, 0, i);
        buff[i + 0] = (byte)(height & 0xff);
        return buff;
    }

    private byte[] getCommandBarcodePosition(int alignment) {
        int i = SET_POSITION.length;
        byte[] buff = new byte[i + 1];
        System.arraycopy(SET_POSITION, 0, buff, 0, i);
        buff[i + 0] = (byte)(alignment & 0xff);
        return buff;
    }

    private byte[] getCommandBarcodeNwRatio(int nwRatio) {
        int i = BARCODE_NW_RATIO.length;
        byte[] buff = new byte[i + 1];
        System.arraycopy(BARCODE_NW_RATIO, 0, buff, 0, i);
        buff[i + 0] = (byte)((nwRatio - 11) & 0x7f);
        return buff;
    }

    private byte[] getCommandHriCharacterSize(int hriFont) {
        int i = HRI_CHARACTER_SIZE.length;
        byte[] buff = new byte[i + 1];
        System.arraycopy(HRI_CHARACTER_SIZE, 0, buff, 0, i);
        buff[i + 0] = (byte)(hriFont & 0x7f);
        return buff;
    }

    private byte[] getCommandHriPrintPosition(int hriPosition) {
        int i = HRI_PRINT_POSITION.length;
        byte[] buff = new byte[i + 1];
        System.arraycopy(HRI_PRINT_POSITION, 0, buff, 0, i);
        buff[i + 0] = (byte)(hriPosition & 0x7f);
        return buff;
    }

    private byte[] getCommandPrintPdf417(int column, int row, int level, int option) {
        int i = PRINT_PDF417.length;
        byte[] buff = new byte[i + 4];
        System.arraycopy(PRINT_PDF417, 0, buff, 0, i);
        buff[i + 0] = (byte)(column & 0x7f);
        buff[i + 1] = (byte)(row & 0x7f);
        buff[i + 2] = (byte)(level & 0x7f);
        buff[i + 3] = (byte)(option & 0x7f);
        return buff;
    }

    private byte[] getCommandPdfRowHeight(int moduleHeight) {
        int i = PDF_ROW_HEIGHT.length;
        byte[] buff = new byte[i + 1];
        System.arraycopy(PDF_ROW_HEIGHT, 0, buff, 0, i);
        buff[i + 0] = (byte)(moduleHeight & 0x7f);
        return buff;
    }

    private byte[] getCommandPdfNarrowWidth(int moduleSize) {
        int i = PDF_NARROW_WIDTH.length;
        byte[] buff = new byte[i + 1];
        System.arraycopy(PDF_NARROW_WIDTH, 0, buff, 0, i);
        buff[i + 0] = (byte)(moduleSize & 0x7f);
        return buff;
    }

    private byte[] getCommandPrintQrcode(int qrCodeModel, int eccLevel, int qrCellSize) {
        int i = PRINT_QRCODE.length;
        byte[] buff = new byte[i + 4];
        System.arraycopy(PRINT_QRCODE, 0, buff, 0, i);
        buff[i + 0] = (byte)(qrCodeModel & 0x7f);
        buff[i + 1] = (byte)(eccLevel & 0x7f);
        buff[i + 2] = 0x00;
        buff[i + 3] = 0x4d;
        return buff;
    }

    private byte[] getCommandQrcodeModuleSize(int moduleSize) {
        int i = QRCODE_MODULE_SIZE.length;
        byte[] buff = new byte[i + 1];
        System.arraycopy(QRCODE_MODULE_SIZE, 0, buff, 0, i);
        buff[i + 0] = (byte)(moduleSize & 0x7f);
        return buff;
    }
    
    private byte[] getCommandDataMatrix(int module) {
        int matrixHeight = 0;
        int matrixWidth = 0;
        int i = PRINT_DATAMATRIX.length;
        byte[] buff = new byte[i + 3];
        System.arraycopy(PRINT_DATAMATRIX, 0, buff, 0, i);
        buff[i + 0] = (byte)(0);

        switch (module) {
            case 1:
                matrixWidth  = 10;
                matrixHeight = 10;
                break;
            case 2:
                matrixWidth  = 12;
                matrixHeight = 12;
                break;
            case 3:
                matrixWidth  = 14;
                matrixHeight = 14;
                break;
            case 4:
                matrixWidth  = 16;
                matrixHeight = 16;
                break;
            case 5:
                matrixWidth  = 18;
                matrixHeight = 18;
                break;
            case 6:
                matrixWidth  = 20;
                matrixHeight = 20;
                break;
            case 7:
                matrixWidth  = 22;
                matrixHeight = 22;
                break;
            case 8:
                matrixWidth  = 24;
                matrixHeight = 24;
                break;
            case 9:
                matrixWidth  = 26;
                matrixHeight = 26;
                break;
            case 10:
                matrixWidth  = 32;
                matrixHeight = 32;
                break;
            case 11:
                matrixWidth  = 36;
                matrixHeight = 36;
                break;
            case 12:
                matrixWidth  = 40;
                matrixHeight = 40;
                break;
            case 13:
                matrixWidth  = 44;
                matrixHeight = 44;
                break;
            case 14:
                matrixWidth  = 48;
                matrixHeight = 48;
                break;
            case 15:
                matrixWidth  = 52;
                matrixHeight = 52;
                break;
            case 16:
                matrixWidth  = 64;
                matrixHeight = 64;
                break;
            case 17:
                matrixWidth  = 72;
                matrixHeight = 72;
                break;
            case 18:
                matrixWidth  = 80;
                matrixHeight = 80;
                break;
            case 19:
                matrixWidth  = 88;
                matrixHeight = 88;
                break;
            case 20:
                matrixWidth  = 96;
                matrixHeight = 96;
                break;
            case 21:
                matrixWidth  = 104;
                matrixHeight = 104;
                break;
            case 22:
                matrixWidth  = 120;
                matrixHeight = 120;
                break;
            case 23:
                matrixWidth  = 132;
                matrixHeight = 132;
                break;
            case 24:
                matrixWidth  = 144;
                matrixHeight = 144;
                break;
            case 25:
                matrixWidth  = 8;
                matrixHeight = 18;
                break;
            case 26:
                matrixWidth  = 8;
                matrixHeight = 32;
                break;
            case 27:
                matrixWidth  = 12;
                matrixHeight = 26;
                break;
            case 28:
                matrixWidth  = 12;
                matrixHeight = 36;
                break;
            case 29:
                matrixWidth  = 16;
                matrixHeight = 36;
                break;
            case 30:
                matrixWidth  = 16;
                matrixHeight = 48;
                break;
        }

        buff[i + 1] = (byte)matrixWidth;
        buff[i + 2] = (byte)matrixHeight;

        return buff;
    }

    private byte[] getCommandPrintMaxiCode(int mode) {
        int i = PRINT_MAXICODE.length;
        byte[] buff = new byte[i + 1];
        System.arraycopy(PRINT_MAXICODE, 0, buff, 0, i);
        buff[i + 0] = (byte)(mode & 0xff);
        return buff;
    }

    private byte[] getCommandPrintGS1Stacked() {
        int i = PRINT_GS1_STACKED.length;
        byte[] buff = new byte[i];
        System.arraycopy(PRINT_GS1_STACKED, 0, buff, 0, i);
        return buff;
    }

    private byte[] getCommandPrintGS1StackedOmniDirectional(int moduleHeight) {
        int i = PRINT_GS1_STACKED_OMNIDIR.length;
        byte[] buff = new byte[i + 1];
        System.arraycopy(PRINT_GS1_STACKED_OMNIDIR, 0, buff, 0, i);
        buff[i + 0] = (byte)(moduleHeight & 0xff);
        return buff;

    }

    private byte[] getCommandPrintGS1ExpandedStacked(int column) {
        int i = PRINT_GS1_EXPANDED_STACKED.length;
        byte[] buff = new byte[i + 1];
        System.arraycopy(PRINT_GS1_EXPANDED_STACKED, 0, buff, 0, i);
        buff[i + 0] = (byte)(column & 0xff);
        return buff;
    }
    
    /**
     * AztecCode code Print Begin
     */
    private byte[] getCommandPrintAztecCode(int mode, int layer, int errorCorrection) {
        int i = PRINT_AZTECCODE.length;
        byte[] buff = new byte[i + 3];
        System.arraycopy(PRINT_AZTECCODE, 0, buff, 0, i);
        buff[i + 0] = (byte)(mode & 0x7f);
        buff[i + 1] = (byte)(layer & 0x7f);
        buff[i + 2] = (byte)(errorCorrection & 0x7f);
        return buff;
    }
    /**
     *AztecCode code End
     */

    /**
     * Barcode printing End
     */


    /**
     * Feed / cut setting Begin
     */

    /**
     * To set feed mark position in bytes
     */

    private byte[] getCommandFeedMarkPosition(int feedPosition) {
        int i = FEED_MARK_POSITION.length;
        byte[] buff = new byte[i];
        System.arraycopy(FEED_MARK_POSITION, 0, buff, 0, i);
        buff[10] = (byte)(feedPosition & 0x7f);
        return buff;
    }

    private byte[] getCommandFeedMarkPositionCut() {
        int i = FEED_MARK_POSITION_CUTTER.length;
        byte[] buff = new byte[i];
        System.arraycopy(FEED_MARK_POSITION_CUTTER, 0, buff, 0, i);
        return buff;
    }

    private byte[] getCommandCutPaper(int cuttingMethod){
        int i = CUT_PAPER.length;
        byte[] buff = new byte[i];
        System.arraycopy(CUT_PAPER, 0, buff, 0, i);
        buff[2] = (byte)(cuttingMethod & 0x7f);
        return buff;
    }

    /**
     * Feed / cut setting End
     */

    /**
     * Drawer setting Begin
     */

    private byte[] getCommandGeneratePulse(int drawerNum, int pulseWidth) {
        int i = GENERATE_PULSE.length;
        byte[] buff = new byte[i + 2];
        System.arraycopy(GENERATE_PULSE, 0, buff, 0, i);
        buff[i + 0] = (byte)((drawerNum - 1) & 0x7f);
        buff[i + 1] = (byte)(pulseWidth & 0x7f);
        return buff;
    }

    /**
     * Drawer setting End
     */

    /**
     * Buzzer setting Begin
     */

    private byte[] getCommandBuzzer(int paramInt1, int paramInt2) {
        byte[] buff = new byte[BUZZER.length + 2];
        System.arraycopy(BUZZER, 0, buff, 0, BUZZER.length);
        buff[BUZZER.length + 0] = (byte)((paramInt1 + 1) / 2);
        buff[BUZZER.length + 1] = (byte)((paramInt2 + 1) / 2);
        return buff;
    }

    /**
     * External Buzzer setting Begin
     */

    private byte[] getCommandExternalBuzzer(int pattern, int count) {
        byte[] buff = new byte[EXTERNAL_BUZZER.length + 2];
        System.arraycopy(EXTERNAL_BUZZER, 0, buff, 0, EXTERNAL_BUZZER.length);
        buff[EXTERNAL_BUZZER.length + 0] = (byte) pattern;
        buff[EXTERNAL_BUZZER.length + 1] = (byte) count;
        return buff;
    }

    /**
     * External Buzzer setting End
     */

    /**
     * Buzzer setting End
     */

    /**
     * Print image setting Begin
     */

    private byte[] getCommandPrintRasterBitImage(int width, int height, int compressionType) {
        int i = PRINT_RASTER_BIT_IMAGE.length;
        byte[] buff = new byte[i + 5];
        System.arraycopy(PRINT_RASTER_BIT_IMAGE, 0, buff, 0, i);
        buff[i + 0] = (byte)(compressionType & 0xff);

        int widthBytes = width / 8;
        if (width % 8 != 0) {
            widthBytes++;
        }
        byte low = (byte)(widthBytes % 256);
        byte high = (byte)(widthBytes / 256);
        buff[i + 1] = (byte)(low & 0xff);
        buff[i + 2] = (byte)(high & 0xff);

        low = (byte)(height % 256);
        high = (byte)(height / 256);
        buff[i + 3] = (byte)(low & 0xff);
        buff[i + 4] = (byte)(high & 0xff);

        return buff;
    }
    
    /**
     * Start tag Process
     */
    private byte[] getCommandTagProcessing() {
        return START_TAG_PROCESSING;
    }

    /**
     * Stamp command Begin
     */

    private byte[] getCommandRegisterStamp(int key1, int key2, int width, int height) {
        int i = REGISTER_STAMP.length;
        byte[] buff = new byte[i];
        System.arraycopy(REGISTER_STAMP, 0, buff, 0, i);

        int widthBytes = width / 8;
        if (width % 8 != 0) {
            widthBytes++;
        }

        int dataSize = widthBytes * height + 11;

        byte b1 = (byte)(dataSize % 256);
        byte b2 = (byte)(dataSize / 256);
        byte b3 = (byte)(dataSize / (256 * 256));
        byte b4 = (byte)(dataSize / (256 * 256 * 256));
        buff[3] = (byte)(b1 & 0xff);
        buff[4] = (byte)(b2 & 0xff);
        buff[5] = (byte)(b3 & 0xff);
        buff[6] = (byte)(b4 & 0xff);

        buff[10] = (byte)(key1 & 0xff);
        buff[11] = (byte)(key2 & 0xff);

        int widthDots = widthBytes * 8;
        b1 = (byte)(widthDots % 256);
        b2 = (byte)(widthDots / 256);
        buff[13] = (byte)(b1 & 0xff);
        buff[14] = (byte)(b2 & 0xff);

        b1 = (byte)(height % 256);
        b2 = (byte)(height / 256);
        buff[15] = (byte)(b1 & 0xff);
        buff[16] = (byte)(b2 & 0xff);

        return buff;
    }

    private byte[] getCommandPrintStamp(int key1, int key2) {
        int i = PRINT_STAMP.length;
        byte[] buff = new byte[i];
        System.arraycopy(PRINT_STAMP, 0, buff, 0, i);
        buff[7] = (byte)(key1 & 0xff);
        buff[8] = (byte)(key2 & 0xff);
        return buff;
    }

    private byte[] getCommandUnregisterStamp(int key1, int key2) {
        int i = UNREGISTER_STAMP.length;
        byte[] buff = new byte[i];
        System.arraycopy(UNREGISTER_STAMP, 0, buff, 0, i);
        buff[7] = (byte)(key1 & 0xff);
        buff[8] = (byte)(key2 & 0xff);
        return buff;
    }

    /**
     * Stamp command End
     */

    /**
     * Style sheet command Begin
     */

    private byte[] getCommandRegisterStyleSheet(int number, int styleNum) {
        int i = REGISTER_STYLE_SHEET.length;
        byte[] buff = new byte[i + 2];
        System.arraycopy(REGISTER_STYLE_SHEET, 0, buff, 0, i);
        buff[i + 0] = (byte)(number & 0xff);
        buff[i + 1] = (byte)(styleNum & 0xff);
        return buff;
    }

    private byte[] getCommandUnregisterStyleSheet(int number) {
        int i = UNREGISTER_STYLE_SHEET.length;
        byte[] buff = new byte[i + 1];
        System.arraycopy(UNREGISTER_STYLE_SHEET, 0, buff, 0, i);
        buff[i + 0] = (byte)(number & 0xff);
        return buff;
    }

    /**
     * Style sheet command End
     */

    /**
     * Execution command Begin
     */

    /**
     * Command execution response request setting
     */

    private byte[] getCommandExecutionResponseRequest(int requestValue) {
        int i = EXECUTION_RESPONSE_REQUEST.length;
        byte[] buff = new byte[i + 1];
        System.arraycopy(EXECUTION_RESPONSE_REQUEST, 0, buff, 0, i);
        buff[i + 0] = (byte)(requestValue & 0xff);
        return buff;
    }

    /**
     * Command execution response request ends
     */

    /**
     * Remaining memory capacity setting Begin
     */

    private byte[] getCommandUserAreaRemainingCapacityResponse() {
        return USER_AREA_REMAINING_CAPACITY_RESPONSE;
    }

    private byte[] getCommandArrangeUserAreaRemainingCapacityResponse() {
        return ARRANGE_USER_AREA_REMAINING_CAPACITY_RESPONSE;
    }

    private byte[] getCommandNvGraphicsMemoryRemainingCapacity() {
        return NV_GRAPHICS_MEMORY_REMAINING_CAPACITY;
    }

    private byte[] getCommandNvGraphicsMemoryKeyCode() {
        return NV_GRAPHICS_MEMORY_KEY_CODE;
    }

    /**
     * Remaining memory capacity setting End
     */

    /**
     * Execution command End
     */

    /**
     * LSB / MSB specification setting (MSB fixed) Begin
     */
    private byte[] getCommandSelectImageMsb() {
    	return getCommandSelectImageLsbMsb(true);
    }
    
    /**
     * LSB / MSB specification setting
     */
    
    private byte[] getCommandSelectImageLsbMsb(Boolean isMsb) {
    	int i = SELECT_IMAGE_LSB_MSB.length;
        byte[] buff = new byte[i + IMAGE_MSB.length];
        System.arraycopy(SELECT_IMAGE_LSB_MSB, 0, buff, 0, i);
        System.arraycopy(isMsb ? IMAGE_MSB : IMAGE_LSB, 0, buff, i + 0, isMsb ? IMAGE_MSB.length : IMAGE_LSB.length);
        return buff;
    }
    
    /**
     * LSB / MSB specification setting (MSB fixed) End
     */

    /**
     * Printer ID enquiry command Begin
     */
    private byte[] getCommandSendPrinterID() {
        return SEND_PRINTER_ID;
    }

    /**
     * Printer ID enquiry command End
     */

    /**
     * TCP reset setting Begin
     */

    private byte[] getCommandTcpResetRequest() {
        TcpRequestPacket tcpRequestPacket = new TcpRequestPacket((byte) 0x40);
        return tcpRequestPacket.getPacketData();
    }

    /**
     *  TCP reset setting End
     */
    
    /**
     * Reset setting Begin
     */
    
    private byte[] getRealtimeCommandReset() {
        return REALTIME_RESET;
    }
    
    /**
     * Reset setting End
     */

    @Override
	public byte[] getPrinterCommandTextDecoration(CharacterBold characterBold, CharacterUnderline characterUnderline,
			CharacterReverse characterReverse, CharacterInversion characterInversion, CharacterFont characterFont,
			CharacterScale characterScale, PrintAlignment printAlignment, OutputPendingData outputPendingData) throws PrinterException {
    	int i = 0;

    	int commandLength = SELECT_FONT_SIZE.length + SELECT_KANJI_FONT_SIZE.length + 
    							SET_BOLD.length + SET_UNDERLINE.length + SET_KANJI_UNDERLINE.length +
    							SET_REVERSE.length + SET_INVERSION.length +
    							SELECT_CHARA_SIZE.length + SET_POSITION.length + 1 * 9;
    	byte[] buff;
    	if (outputPendingData == OutputPendingData.PENDING_DATA_OUTPUT_FIRST) {
    		buff = new byte[commandLength + FEED_FORWARD_PAPER.length];
    		System.arraycopy(FEED_FORWARD_PAPER, 0, buff, i, FEED_FORWARD_PAPER.length);
    		i += FEED_FORWARD_PAPER.length;
    	} else {
			buff = new byte[commandLength];
    	}
    	
    	System.arraycopy(SELECT_FONT_SIZE, 0, buff, i, SELECT_FONT_SIZE.length);
    	i += SELECT_FONT_SIZE.length;
    	
        switch (characterFont) {
	        case FONT_A: 
	        	buff[i++] = FONT_SIZE_24[0];
	            break;
	        case FONT_B:
	        	buff[i++] = FONT_SIZE_16[0];
	            break;
	        default:
	            break;
        }
        
        System.arraycopy(SELECT_KANJI_FONT_SIZE, 0, buff, i, SELECT_KANJI_FONT_SIZE.length);
    	i += SELECT_KANJI_FONT_SIZE.length;

        switch (characterFont) {
	        case FONT_A: 
	        	buff[i++] = FONT_SIZE_24[0];
	            break;
	        case FONT_B:
	        	buff[i++] = FONT_SIZE_16[0];
	            break;
	        default:
	            break;
        }

        System.arraycopy(SET_BOLD, 0, buff, i, SET_BOLD.length);
    	i += SET_BOLD.length;
    	
        switch (characterBold) {
	        case BOLD_CANCEL:
	        	buff[i++] = BOLD_DEFAULT[0];
	            break;
	        case BOLD:
	        	buff[i++] = BOLD[0];
	            break;
	        default:
	            break;
        }

        System.arraycopy(SET_UNDERLINE, 0, buff, i, SET_UNDERLINE.length);
    	i += SET_UNDERLINE.length;

        buff[i++] = (byte)(characterUnderline.getValue() & 0x7f);

        System.arraycopy(SET_KANJI_UNDERLINE, 0, buff, i, SET_KANJI_UNDERLINE.length);
        i += SET_KANJI_UNDERLINE.length;

        buff[i++] = (byte)(characterUnderline.getValue() & 0x7f);

        System.arraycopy(SET_REVERSE, 0, buff, i, SET_REVERSE.length);
    	i += SET_REVERSE.length;

        switch (characterReverse) {
	        case REVERSE_CANCEL:
	        	buff[i++] = REVERSE_DEFAULT[0];
	            break;
	        case REVERSE:
	        	buff[i++] = REVERSE[0];
	            break;
	        default:
	            break;
        }

        System.arraycopy(SET_INVERSION, 0, buff, i, SET_INVERSION.length);
    	i += SET_INVERSION.length;
    	
        switch (characterInversion) {
	        case INVERSION_CANCEL:
	        	buff[i++] = INVERSION_DEFAULT[0];
	            break;
	        case INVERSION:
	        	buff[i++] = INVERSION[0];
	            break;
	        default:
	            break;
        }
        
        System.arraycopy(SELECT_CHARA_SIZE, 0, buff, i, SELECT_CHARA_SIZE.length);
    	i += SELECT_CHARA_SIZE.length;

        buff[i++] = (byte)(characterScale.getValue() & 0x7f);

        switch (printAlignment) {
        case ALIGNMENT_LEFT:
        case ALIGNMENT_CENTER:
        case ALIGNMENT_RIGHT:
        	System.arraycopy(SET_POSITION, 0, buff, i, SET_POSITION.length);
        	i += SET_POSITION.length;

	        buff[i++] = (byte)(printAlignment.getValue() & 0x7f);
            break;
        default:
            break;
        }
        
        return buff;
    }

	@Override
	protected byte[] getPrinterCommandBarcodeModuleSize(ModuleSize moduleSize) throws PrinterException {
		return getPrinterCommandBarcodeModuleSize(moduleSize, NwRatio.NWRATIO_1TO2_5);
	}

	@Override
	protected byte[] getPrinterCommandBarcodeModuleSize(ModuleSize moduleSize, NwRatio nwRatio) throws PrinterException {
		int i = 0;

    	int commandLength = BARCODE_HORIZONTAL_SIZE.length + BARCODE_NW_RATIO.length + 1 * 2;
    	byte[] buff;
    	buff = new byte[commandLength];
    	
    	System.arraycopy(BARCODE_HORIZONTAL_SIZE, 0, buff, i, BARCODE_HORIZONTAL_SIZE.length);
    	i += BARCODE_HORIZONTAL_SIZE.length;

        buff[i++] = (byte)(moduleSize.getValue() & 0x7f);

        System.arraycopy(BARCODE_NW_RATIO, 0, buff, i, BARCODE_NW_RATIO.length);
    	i += BARCODE_NW_RATIO.length;

        buff[i++] = (byte)((nwRatio.getValue() - 11) & 0x7f);

		return buff;
	}

	/**
	 * Function setting value response request
	 */
	private byte[] getCommandFunctionSettingResponse() {
    	return FUNCTION_SET_RESPONCE;
    }

    /**
     * Bluetooth device name request
     */
    private byte[] getCommandReadingBluetoothDeviceName() {
        return READING_BLUETOOTH_DEVICE_NAME;
    }

	@Override
	public void openConnection(int printerModel, ManagerBase portManager, String address) throws PrinterException {
		super.openConnection(printerModel, portManager, address);
	}

	@Override
	public void openConnection(int printerModel, ManagerBase portManager, String address, boolean reconnect) throws
            PrinterException {
		super.openConnection(printerModel, portManager, address);
	}

    protected void setRealTimeCommand() throws PrinterException {
        mPortManager.send(1, REAL_TIME_COMMAND, mSendTimeout);
    }

	@Override
	protected void analyzeReceiveData(int[] responseData, byte[] receiveData, int responseType) throws PrinterException {
        LogCatUtil.debug(CLASS_NAME, "analyzeReceiveData", 0);
        switch (responseType) {
            case 0x09:
                mReceiveData = new byte[4];
                mReceiveOffset = 0;
                break;
            case 8:
                mReceiveData = new byte[82];
                mReceiveOffset = 0;
                break;
            case 3:
            case 4:
            case 5:
                mReceiveData = new byte[8];
                mReceiveOffset = 0;
                break;
            case COMMAND_PRINTER_RESET:
            	if(mPortManager instanceof TcpManager){
                    mReceiveData = new byte[21];
                } else {
                    mReceiveData = new byte[1];
                }
	            mReceiveOffset = 0;
                LogCatUtil.debug(CLASS_NAME, "analyzeReceiveData", 2, "mReceiveData = " + mReceiveData.toString());
	            break;
        	case 1:
        		if (mPortManager instanceof TcpManager) {
        			mReceiveData = new byte[21];
        		} else {
        			mReceiveData = new byte[8];
        		}
        		mReceiveOffset = 0;
        		break;
        	case 1200:
        		mReceiveData = new byte[5];
        		mReceiveOffset = 0;
        		break;
        	default:
        		break;
        	}

	        checkPrinterResponse(responseData, receiveData, responseType);
        LogCatUtil.debug(CLASS_NAME, "analyzeReceiveData:Receive >>>>>>>>>> max time=" + max_time, 1);
	}

    /**
     * Receive data analysis process
     *
     * @param responseData returns information
     * @param receiveData data information
     * @param responseType command type
     * @param keepTime recovery time
     * @exception PrinterException exception occurred
     */
    @Override
    protected void analyzeReceiveData(int[] responseData, byte[] receiveData, int responseType, int keepTime) throws PrinterException {
        LogCatUtil.debug(CLASS_NAME, "analyzeReceiveData", 0);
        switch (responseType) {
            case 0x09:
                mReceiveData = new byte[4];
                mReceiveOffset = 0;
                break;
        }

        checkPrinterResponse(responseData, receiveData, responseType);
        LogCatUtil.debug(CLASS_NAME, "analyzeReceiveData:Receive >>>>>>>>>> max time=" + max_time, 1);
    }

    @Override
    protected void analyzeReceiveData(ArrayList<String> textList, byte[] receiveData, int responseType) throws PrinterException {
        switch (responseType) {
            case 0x06:
                mReceiveData = new byte[128];
                mReceiveOffset = 0;
                break;
        }

        checkPrinterResponse(textList, receiveData, responseType);
    }

    @Override
    protected void analyzeReceiveData(char[] text, byte[] data, int command) throws PrinterException {
        switch (command) {
            case 0x0d:
                mReceiveData = new byte[33];
                mReceiveOffset = 0;
                break;
        }

        checkPrinterResponse(text, data, command);
    }

    protected boolean analyzeReceiveData(byte[] dataArray, byte[] receiveData, int responseType) throws PrinterException {
        switch (responseType) {
            case COMMAND_RESPONSE_FUNCTION_SETTING:
                mReceiveData = new byte[80];
                mReceiveOffset = 0;
                break;
        }
        return checkPrinterResponse(dataArray, receiveData, responseType);
    }

    /**
     * [Printer response analysis]
     * Determine if the response from the printer is a specified value.
     *
     * @param responseData [OUT] return (print system unique) model information, status or setting values
     * @param receiveData [IN] return response
     * @param commandType [IN] Checked command type
     * @return	true  Specified response
     * @return	false  Unexpected response
     */
    private boolean checkPrinterResponse(int responseData[], byte[] receiveData, int commandType)
            throws PrinterException {
        boolean successful = false;
        LogCatUtil.debug(CLASS_NAME, "checkPrinterResponse", 0);
        if ((receiveData == null) || (receiveData.length == 0)) {
        } else {
        	switch (commandType) {
	            case COMMAND_INITIALIZE_PRINTER: //Model information
	                for (int i = 0; i < receiveData.length; i++) {
	                    if ((receiveData[i] & 0xff) == 0xb2) {
	                        responseData[0] = receiveData[i];
	                        successful = true;
	                    }
	                }
	                break;
	            case COMMAND_PRINTER_RESET: //reset
	            	if (mPortManager instanceof BluetoothManager) {
	            		for (int i = 0; i < receiveData.length; i++) {
	            			if ((receiveData[i] & 0xff) == 0xb3) {
	            				responseData[0] = receiveData[i];
	            				successful = true;
	            			}
	            		}
	            	} else if (mPortManager instanceof UsbManager) {
	            		for (int i = 0; i < receiveData.length; i++) {
	            			if ((receiveData[i] & 0xff) == 0xb1) {
	            				responseData[0] = receiveData[i];
	            				successful = true;
	            			}
	            		}
	            	} else {
	            		for (int i = 0; i < receiveData.length; i++) {
	            			if (receiveData[i] == 0x53) {
	            				mReceiveOffset = 0;
	            				mReceiveData[mReceiveOffset++] = receiveData[i];
	            			} else {
	            				mReceiveData[mReceiveOffset++] = receiveData[i];
	            				if (mReceiveOffset == 6) {
	            					if (receiveData[i] == (byte) 0xc0) {
	            						responseData[0] = 0;
	            						successful = true;
	            						break;
	            					}
	            				} else if (mReceiveOffset == 21) {
	            					/* Combine the received nibbles */
	            					byte temp_data[] = {
	            							(byte) (((mReceiveData[20] & 0xf) << 4) + (mReceiveData[19] & 0xf)),
	            							(byte) (((mReceiveData[18] & 0xf) << 4) + (mReceiveData[17] & 0xf)),
	            							(byte) (((mReceiveData[16] & 0xf) << 4) + (mReceiveData[15] & 0xf)),
	            							(byte) (((mReceiveData[14] & 0xf) << 4) + (mReceiveData[13] & 0xf)) };
	            					DataInputStream bs = null;
	            					try {
	            						bs = new DataInputStream(new ByteArrayInputStream(temp_data));
	            						responseData[0] = bs.readInt();
	            					} catch (IOException e) {
	            						responseData[0] = 0;
	            					} finally {
	            						if (bs != null) {
	            							try {
	            								bs.close();
	            							} catch (IOException ioe) {
	            								// Ignore
	            							}
	            						}
	            					}
	            					successful = true;
	            					break;
	            				}
	            			}
	            		}
	            	}
	                break;
	            case 1: //status
	            	if (!(mPortManager instanceof BluetoothManager) && !(mPortManager instanceof UsbManager)) {
	            		successful = receiveData.length > 0;
	            		for (int i = 0; i < receiveData.length; i++) {
	            			if (receiveData[i] == 0x53) {
	            				mReceiveOffset = 0;
	            				mReceiveData[mReceiveOffset++] = receiveData[i];
	            			} else {
	            				mReceiveData[mReceiveOffset++] = receiveData[i];
	            				if ((mReceiveOffset == 2) || (mReceiveOffset == 3)) {
	            					if (receiveData[i] != 0x49) {
	            						responseData[0] = 0;
	            						break;
	            					}
	            				} else if ((mReceiveOffset == 4) || (mReceiveOffset == 5) || (mReceiveOffset == 7)
	            						|| (mReceiveOffset == 8) || (mReceiveOffset == 9) || (mReceiveOffset == 10)
	            						|| (mReceiveOffset == 11) || (mReceiveOffset == 13)) {
	            					if (receiveData[i] != 0x00) {
	            						responseData[0] = 0;
	            						break;
	            					}
	            				} else if (mReceiveOffset == 6) {
	            					if (receiveData[i] != (byte) 0xc1) {
	            						responseData[0] = 0;
	            						break;
	            					}
	            				} else if (mReceiveOffset == 12) {
	            					if (receiveData[i] != 0x08) {
	            						responseData[0] = 0;
	            						break;
	            					}
	            				} else if (mReceiveOffset == 21) {
	            					/* Combine the received nibbles */
	            					byte temp_data[] = {
	            							(byte) (((mReceiveData[20] & 0xf) << 4) + (mReceiveData[19] & 0xf)),
	            							(byte) (((mReceiveData[18] & 0xf) << 4) + (mReceiveData[17] & 0xf)),
	            							(byte) (((mReceiveData[16] & 0xf) << 4) + (mReceiveData[15] & 0xf)),
	            							(byte) (((mReceiveData[14] & 0xf) << 4) + (mReceiveData[13] & 0xf)) };
	            					DataInputStream bs = null;
	            					try {
	            						bs = new DataInputStream(new ByteArrayInputStream(temp_data));
	            						responseData[0] = bs.readInt();
	            					} catch (IOException e) {
	            						responseData[0] = 0;
	            					} finally {
	            						if (bs != null) {
	            							try {
	            								bs.close();
	            							} catch (IOException ioe) {
	            								// Ignore
	            							}
	            						}
	            					}
	            					break;
	            				}
	            			}
	            		}
	            	} else {
	            		for (int i=0; i < receiveData.length; i++) {
	            			if ((receiveData[i] & 0xf0) == 0xc0) {
	            				mReceiveOffset = 0;
	            				mReceiveData[mReceiveOffset++] = (byte) (receiveData[i] & 0xf);
	            			} else if (mReceiveOffset > 0) {
	            				if ((receiveData[i] & 0xf0) == 0xd0) {
	            					mReceiveData[mReceiveOffset++] = (byte) (receiveData[i] & 0xf);
	            					if (mReceiveOffset == 8) {
	            						byte temp_data[] = {
	            								(byte) ((mReceiveData[7] << 4) + mReceiveData[6]),
	            								(byte) ((mReceiveData[5] << 4) + mReceiveData[4]),
	            								(byte) ((mReceiveData[3] << 4) + mReceiveData[2]),
	            								(byte) ((mReceiveData[1] << 4) + mReceiveData[0]) };
	            						DataInputStream bs = null;
	            						try {
	            							bs = new DataInputStream(new ByteArrayInputStream(temp_data));
	            							responseData[0] = bs.readInt();
	            						} catch (IOException e) {
	            							responseData[0] = 0;
	            						} finally {
	            							if (bs != null) {
	            								try {
	            									bs.close();
	            								} catch (IOException ioe) {
	            									// Ignore
	            								}
	            							}
	            						}
	            						successful = true;
	            						break;
	            					}
	            				} else if ((receiveData[i] & 0xf0) != 0x10) {
	            					/* Reset if received data position does not match */
	            					mReceiveOffset = 0;
	            				}
	            			}
	            		}
	            	}
	            	break;
	            case 2: //command execution response
	            	for (int i = 0; i < receiveData.length; i++) {
	            		int value = receiveData[i] & 0xff;
	            		if ((value >= 0x80) && (value <= 0x8f)
	            				&& ((responseData[0] & 0xf) == (receiveData[i] & 0xf))) {
	            			responseData[0] = value;
	            			successful = true;
	            		}
	            	}
	            	break;
	            case 3:
	            case 4:
	            case 5: //remaining memory capacity
	            	for (int i=0; i < receiveData.length; i++) {
						if ((receiveData[i] & 0xff) == 0x0e) {
							mReceiveOffset = 0;
						} else if ((receiveData[i] & 0xff) == 0x00) {
							if (mReceiveOffset == 8) {
								byte temp_data[] = {
										(byte) ((mReceiveData[7] << 4) + mReceiveData[6]),
										(byte) ((mReceiveData[5] << 4) + mReceiveData[4]),
										(byte) ((mReceiveData[3] << 4) + mReceiveData[2]),
										(byte) ((mReceiveData[1] << 4) + mReceiveData[0]) };
								DataInputStream bs = null;
								try {
									bs = new DataInputStream(new ByteArrayInputStream(temp_data));
									responseData[0] = bs.readInt();
								} catch (IOException e) {
									responseData[0] = 0;
								} finally {
									if (bs != null) {
										try {
											bs.close();
										} catch (IOException ioe) {
											// Ignore
										}
									}
								}
								successful = true;
								break;
							}
						} else if (((receiveData[i] & 0xf0) == 0xf0) || ((receiveData[i] & 0xf0) == 0xe0)) {
							mReceiveData[mReceiveOffset++] = (byte) (receiveData[i] & 0xf);
						} else if ((receiveData[i] & 0xf0) != 0x10) {
							/* Reset if received data position does not match */
							mReceiveOffset = 0;
						}
					}
					break;
            	case 8: //function setting values
	            	for (int i=0; i < receiveData.length; i++) {
						if ((receiveData[i] & 0xff) == 0x0e) {
							mReceiveOffset = 0;
						} else if ((receiveData[i] & 0xff) == 0x00) {
							if (mReceiveOffset == 80) {
								for (int j=0; j < 40; j++) {
									responseData[j] = (byte) ((mReceiveData[j * 2 + 1] << 4) + mReceiveData[j * 2 + 0]);
								}
								successful = true;
								break;
							}
						} else if (((receiveData[i] & 0xf0) == 0xf0) || ((receiveData[i] & 0xf0) == 0xe0)) {
							mReceiveData[mReceiveOffset++] = (byte) (receiveData[i] & 0xf);
						} else if ((receiveData[i] & 0xf0) != 0x10) {
							/* Reset if received data position does not match */
							mReceiveOffset = 0;
						}
					}
					break;
	            case 0x09: //Model information
	            case 1200:
	            	for (int i=0; i < receiveData.length; i++) {
						if ((receiveData[i] & 0xff) == 0x0e) {
							mReceiveOffset = 0;
						} else if ((receiveData[i] & 0xff) == 0x00) {
							if (mReceiveOffset == 2) {
								for (int j=0; j < 1; j++) {
									responseData[j] = (byte) ((mReceiveData[j * 2 + 1] << 4) + mReceiveData[j * 2 + 0]);
								}
								successful = true;
								break;
							}
						} else if (((receiveData[i] & 0xf0) == 0xf0) || ((receiveData[i] & 0xf0) == 0xe0)) {
							mReceiveData[mReceiveOffset++] = (byte) (receiveData[i] & 0xf);
						} else if ((receiveData[i] & 0xf0) != 0x10) {
							/* Reset if received data position does not match */
							mReceiveOffset = 0;
						}
					}
					break;
            	default:
                    break;
        	}

            LogCatUtil.debug(CLASS_NAME, "checkPrinterResponse", 1);
        }

        return successful;
    }

    /**
     * [Printer response analysis]
     * Determine if the response from the printer is a specified value.
     *
     * @param textList [OUT] received texts
     * @param receiveData [IN] return response
     * @param commandType [IN] Checked command type
     * @return	true  Specified response
     * @return	false  Unexpected response
     */
    private boolean checkPrinterResponse(ArrayList<String> textList, byte[] receiveData, int commandType)
            throws PrinterException {
        boolean successful = false;
        if ((receiveData == null) || (receiveData.length == 0)) {
        } else {
        	switch (commandType) {
	            case 6:
	            	for (int i=0; i < receiveData.length; i++) {
						if ((receiveData[i] & 0xff) == 0x02) {
							mReceiveOffset = 0;
						} else if ((receiveData[i] & 0xff) == 0x00) {
							for (int j=1; j < (mReceiveOffset - 1); j+=2) {
								textList.add(new String(mReceiveData, j, 2));
							}

				            byte[] data = new byte[1];
				            data[0] = 0x06;
				            mPortManager.send(13, data, 0, data.length, mSendTimeout);

							if (mReceiveData[0] == 0x40) {
								successful = true;
							}
							break;
						} else if ((receiveData[i] >= 0x20) && (receiveData[i] <= 0x7f)) {
							mReceiveData[mReceiveOffset++] = receiveData[i];
						} else if ((receiveData[i] & 0xf0) != 0x10) {
							/* Reset if received data position does not match */
							mReceiveOffset = 0;
						}
					}
	            	break;
            	default:
                    break;
            }
        }

        return successful;
    }

    private boolean checkPrinterResponse(char[] text, byte[] receiveData, int commandType)
            throws PrinterException {
        boolean successful = false;
        if ((receiveData == null) || (receiveData.length == 0)) {
        } else {
        	switch (commandType) {
	            case 0x0d:
	            	for (int i=0; i < receiveData.length; i++) {
						if ((receiveData[i] & 0xff) == 0x02) {
							mReceiveOffset = 0;
						} else if ((receiveData[i] & 0xff) == 0x00) {
							int j;
							for (j=0; j < mReceiveOffset; j++) {
								text[j] = (char)mReceiveData[j];
							}

							if (j == 32) {
								text[j+1] = 0;
							}

							successful = true;
							break;
						} else if ((receiveData[i] >= 0x20) && (receiveData[i] <= 0x7f)) {
							mReceiveData[mReceiveOffset++] = receiveData[i];
						}
					}
	            	break;
            	default:
                    break;
            }
        }

        return successful;
    }

    /**
     * [Printer response analysis]
     * Determine if the response from the printer is a specified value.
     *
     * @param settingValues [OUT] function setting values
     * @param receiveData [IN] return response
     * @param commandType [IN] Checked command type

     * @return	true  Specified response
     * @return	false  Unexpected response
     */
    private boolean checkPrinterResponse(byte[] settingValues, byte[] receiveData, int commandType)
            throws PrinterException {
        boolean successful = false;
        if ((receiveData == null) || (receiveData.length == 0)) {
        } else {
        	switch (commandType) {
	            case COMMAND_RESPONSE_FUNCTION_SETTING: //function setting values
	            	for (int i=0; i < receiveData.length; i++) {
						if ((receiveData[i] & 0xff) == 0x0e) {
							mReceiveOffset = 0;
						} else if ((receiveData[i] & 0xff) == 0x00) {
							int j=0;
							while( j < mReceiveData.length){
								settingValues[j/2] = (byte) (((mReceiveData[j + 1] & 0xf) << 4) + (mReceiveData[j + 0] & 0xf));
								j=j+2;
							}
							successful = true;
							break;
						} else {
							mReceiveData[mReceiveOffset++] = receiveData[i];
						}
					}
					break;
            	default:
                    break;
            }
        }

        return successful;
    }

    /**
     * Check the image file size.
     *
     * @param mode Print mode
     * @param width width(dot)
     * @param height height(dot)
     * @return result true Available, false: Not available
     */
    @Override
    protected boolean checkImageFileSize(int mode, int width, int height) {
        boolean result = false;
        switch (mode) {
            case 200:
                if((width <= PRINT_RASTER_BIT_IMAGE_MAX_WIDTH) && (height <= PRINT_RASTER_BIT_IMAGE_MAX_HEIGHT)) {
                    if (width <= mMaxPrintSpan) {
                        result = true;
                    } else if (height <= mMaxPrintSpan){
                        result = true;
                    }
                }
                break;

            case 10:
                if((width <= REGISTER_STAMP_MAX_WIDTH) && (height <= REGISTER_STAMP_MAX_HEIGHT)) {
                    if (width <= mMaxPrintSpan) {
                        result = true;
                    } else if (height <= mMaxPrintSpan) {
                        result = true;
                    }
                }
                break;
        }
        return result;
    }

    @Override
	public void sendTextEx(String data, CharacterBold characterBold, CharacterUnderline characterUnderline,
			CharacterFont characterFont, CharacterScale characterScale) throws PrinterException {
		throw new PrinterException(-1, " The function is not supported.");
	}

	@Override
	public void printBarcode(BarcodeSymbol barcodeSymbol, String data, ModuleSize moduleSize, int height,
			HriPosition hriPosition, CharacterFont characterFont, PrintAlignment printAlignment) throws PrinterException {
		if (!isConnect()) {throw new PrinterException(-12, "Port closed.");}
    	if (mIsPageMode) {throw new PrinterException(-511, "Page mode is selected.");}

    	NwRatio nwRatio = NwRatio.NWRATIO_1TO2_5;
    	checkParamPrintBarcode(barcodeSymbol, data, moduleSize, height, nwRatio);
    	printBarcodeProcess(0, 0, barcodeSymbol, data, moduleSize, height, hriPosition, characterFont, printAlignment, nwRatio);
	}

	@Override
	public void printPageModeBarcode(int x, int y, BarcodeSymbol barcodeSymbol, String data,
									 ModuleSize moduleSize, int height, HriPosition hriPosition, CharacterFont characterFont) throws
            PrinterException {
		if (!isConnect()) {throw new PrinterException(-12, "Port closed.");}
		checkPageModeSet(x, y);
		checkString(data);

    	NwRatio nwRatio = NwRatio.NWRATIO_1TO2_5;
    	checkParamPrintBarcode(barcodeSymbol, data, moduleSize, height, nwRatio);
    	checkAbsolutePositionIsWithinRange(x, y);

    	printBarcodeProcess(x, y, barcodeSymbol, data, moduleSize, height, hriPosition, characterFont,
                PrintAlignment.ALIGNMENT_LEFT, nwRatio);
	}

	@Override
	protected void checkParamPrintBarcode(BarcodeSymbol barcodeSymbol, String data, ModuleSize moduleSize, int height, NwRatio nwRatio)
    		throws PrinterException {
		int barcodeDataSize = 0;
		int dataLength = data.length();

		if ((BARCODE_PARAMETER_TYPE == BARCODE_PARAMETER_TYPE_MP_B) &&
				(barcodeSymbol == BarcodeSymbol.BARCODE_SYMBOL_GS1_EXPANDED)) {
			barcodeDataSize = MAX_GS1_EXPANDED_SIZE;
			if (barcodeDataSize < dataLength) {
				throw new PrinterException(
						-102, String.format("Barcode data size is over %d bytes.", barcodeDataSize));
			}
		} else {
			barcodeDataSize = BARCODE_SIZE_MAX;
			if (barcodeDataSize < dataLength) {
				throw new PrinterException(-102, String.format("Barcode data size is over %d bytes.", barcodeDataSize));
			}
		}

    	switch (moduleSize) {
    	case BARCODE_MODULE_WIDTH_2:
	    case BARCODE_MODULE_WIDTH_3:
	    case BARCODE_MODULE_WIDTH_4:
	    case BARCODE_MODULE_WIDTH_5:
	    case BARCODE_MODULE_WIDTH_6:
	    	break;
	    default:
	    	throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "moduleSize"));
    	}

    	if ((height < 1) || (255 < height)) {
    		throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "height"));
    	}

    	switch (nwRatio) {
	        case NWRATIO_1TO2:
	        case NWRATIO_1TO2_5:
	        case NWRATIO_1TO3:
	    		break;
	    	default:
	    		throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "nwRatio"));
    	}

    	switch (barcodeSymbol) {
			case BARCODE_SYMBOL_UPC_A:
			case BARCODE_SYMBOL_UPC_E:
				if ((dataLength != 11) && (dataLength != 12)) {
	    			throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "data length"));
				}
				patternCheck(data, "^[0-9]+$");
				break;
			case BARCODE_SYMBOL_EAN13:
			case BARCODE_SYMBOL_JAN13:
				if ((dataLength != 12) && (dataLength != 13)) {
					throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "data length"));
				}
				patternCheck(data, "^[0-9]+$");
				break;
			case BARCODE_SYMBOL_EAN8:
			case BARCODE_SYMBOL_JAN8:
				if ((dataLength != 7) && (dataLength != 8)) {
					throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "data length"));
				}
				patternCheck(data, "^[0-9]+$");
				break;
			case BARCODE_SYMBOL_CODE39:
				patternCheck(data, "^[ \\$%\\+\\-\\./0-9A-Z]+$");
				break;
			case BARCODE_SYMBOL_ITF:
				if (dataLength % 2 != 0) {
		    		throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "data length"));
				}
				patternCheck(data, "^[0-9]+$");
				break;
			case BARCODE_SYMBOL_CODABAR:
				patternCheck(data, "^[A-D][0-9\\+\\./:\\$\\-]+[A-D]$");
				break;
			case BARCODE_SYMBOL_EAN13_ADDON:
			case BARCODE_SYMBOL_JAN13_ADDON:
				if ((dataLength != 14) && (dataLength != 15) && (dataLength != 17) && (dataLength != 18)) {
	    			throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "data length"));
				}
				patternCheck(data, "^[0-9]+$");
				break;
			case BARCODE_SYMBOL_GS1_OMNI_DIRECTIONAL:
				if (BARCODE_PARAMETER_TYPE != BARCODE_PARAMETER_TYPE_MP_B) {
					throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "barcode Symbol"));
				}
				if (height < GS1_OMNI_HEIGHT_MIN * moduleSize.getValue()) {
					throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "height"));
				}
				if (dataLength != 13) {
	    			throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "data length"));
				}
				patternCheck(data, "^[0-9]+$");
				break;
			case BARCODE_SYMBOL_GS1_TRUNCATED:
				if (BARCODE_PARAMETER_TYPE != BARCODE_PARAMETER_TYPE_MP_B) {
					throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "barcode Symbol"));
				}
				if (height < 13 * moduleSize.getValue()) {
					throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "height"));
				}
				if (dataLength != 13) {
	    			throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "data length"));
				}
				patternCheck(data, "^[0-9]+$");
				break;
			case BARCODE_SYMBOL_GS1_LIMITED:
				if (BARCODE_PARAMETER_TYPE != BARCODE_PARAMETER_TYPE_MP_B) {
					throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "barcode Symbol"));
				}
				if (height < 10 * moduleSize.getValue()) {
					throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "height"));
				}
				if (dataLength != 13) {
	    			throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "data length"));
				}
				patternCheck(data, "^[0-9]+$");
				break;
			case BARCODE_SYMBOL_GS1_EXPANDED:
				if (BARCODE_PARAMETER_TYPE != BARCODE_PARAMETER_TYPE_MP_B) {
					throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "barcode Symbol"));
				}
				if (height < 34 * moduleSize.getValue()) {
					throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "height"));
				}
				patternCheck(data, "^[\\u0020-\\u0022\\u0025-\\u005A\\u005F-\\u007B]+$");
				break;
		default:
			throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "barcode Symbol"));
		}
    }

	@Override
	protected void checkParamPrintBarcode(BarcodeSymbol barcodeSymbol, byte[] barcodeData, ModuleSize moduleSize, int height)
    		throws PrinterException {
		if (BARCODE_SIZE_MAX < barcodeData.length) {
    		throw new PrinterException(-102, String.format("Barcode data size is over %d bytes.", BARCODE_SIZE_MAX));
		}

    	switch (moduleSize) {
    	case BARCODE_MODULE_WIDTH_2:
	    case BARCODE_MODULE_WIDTH_3:
	    case BARCODE_MODULE_WIDTH_4:
	    case BARCODE_MODULE_WIDTH_5:
	    case BARCODE_MODULE_WIDTH_6:
	    	break;
	    default:
	    	throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "moduleSize"));
    	}

    	if ((height < 1) || (255 < height)) {
    		throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "height"));
    	}

    	int i;
		switch (barcodeSymbol) {
		case BARCODE_SYMBOL_CODE93:
			// 00H-2EH : Code93 character set and control code
			for (i = 0; i < barcodeData.length - 1; i++) {
				int value = barcodeData[i] & 0xff;
				if ((value < 0x00) || (0x2E < value)) {
    				throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "data length"));
				}
			}
			if ((barcodeData[i] & 0xff) < 0x2f) {
				throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "data"));
			}
			break;
		case BARCODE_SYMBOL_CODE128:
			int data = barcodeData[0] & 0xff;
			if ((103 <= data) && (data <= 105)) {
				// 00H-66H : Code128 character set and control code
				for (i = 1; i < barcodeData.length - 1; i++) {
					if (0x66 < (barcodeData[i] & 0xff)) {
						throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "data"));
					}
				}
				if ((barcodeData[i] & 0xff) < 0x67) {
					throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "data"));
				}
			}
			else if (data == 0x7b) {
				// the data following the "{" code should be in the range of 20H - 7FH.
				if (barcodeData.length < 2) {
					throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "data length"));
				}

				data = barcodeData[1] & 0xff;
				if ((data < 0x41) || (0x43 < data)) {
					throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "data"));
				}

				for (i = 2; i < barcodeData.length; i++) {
					int value = barcodeData[i] & 0xff;
					if (127 < value) {
						throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "data"));
					}
				}
			}
			else {
				throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "data"));
			}
			break;
		default:
			throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "barcode Symbol"));
		}
    }

	@Override
	protected void checkParamPrintQRcode(int dataLength,
			ErrorCorrection errorCorrection, ModuleSize moduleSize, QrModel qrModel) throws PrinterException {
		checkModelIndependentParamPrintQRcode(dataLength, errorCorrection, qrModel);
		if (QRCODE_PARAMETER_TYPE == 1) {
	    	switch (moduleSize) {
		    case QR_MODULE_SIZE_2:
		    case QR_MODULE_SIZE_3:
		    case QR_MODULE_SIZE_4:
		    case QR_MODULE_SIZE_5:
		    case QR_MODULE_SIZE_6:
		    case QR_MODULE_SIZE_7:
		    case QR_MODULE_SIZE_8:
		    case QR_MODULE_SIZE_9:
		    case QR_MODULE_SIZE_10:
		    case QR_MODULE_SIZE_11:
		    	break;
		    default:
		    	throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "moduleSize"));
		    }
		}
		else if (QRCODE_PARAMETER_TYPE == 2) {
	    	switch (moduleSize) {
		    case QR_MODULE_SIZE_2:
		    case QR_MODULE_SIZE_3:
		    case QR_MODULE_SIZE_4:
		    case QR_MODULE_SIZE_5:
		    case QR_MODULE_SIZE_6:
		    case QR_MODULE_SIZE_7:
		    case QR_MODULE_SIZE_8:
		    case QR_MODULE_SIZE_9:
		    case QR_MODULE_SIZE_10:
		    case QR_MODULE_SIZE_11:
		    case QR_MODULE_SIZE_12:
		    case QR_MODULE_SIZE_13:
		    case QR_MODULE_SIZE_14:
		    case QR_MODULE_SIZE_15:
		    case QR_MODULE_SIZE_16:
		    	break;
		    default:
		    	throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "moduleSize"));
		    }
		}
	}

    @Override
    protected void checkParamPrintDataMatrix(int dataLength,
                                             DataMatrixModule dataMatrixModule, ModuleSize moduleSize) throws PrinterException {
        checkParameterPrintDataMatrix(dataLength, dataMatrixModule);
        if (DATAMATRIX_PARAMETER_TYPE == 1) {
            switch (moduleSize) {
                case DATAMATRIX_MODULE_SIZE_2:
                case DATAMATRIX_MODULE_SIZE_3:
                case DATAMATRIX_MODULE_SIZE_4:
                case DATAMATRIX_MODULE_SIZE_5:
                case DATAMATRIX_MODULE_SIZE_6:
                case DATAMATRIX_MODULE_SIZE_7:
                case DATAMATRIX_MODULE_SIZE_8:
                case DATAMATRIX_MODULE_SIZE_9:
                case DATAMATRIX_MODULE_SIZE_10:
                case DATAMATRIX_MODULE_SIZE_11:
                    break;
                default:
                    throw new PrinterException(-9999, String.format(
                            "Parameter is invalid.:%s is invalid.", "moduleSize"));
            }
        }
        else {
            switch (moduleSize) {
                case DATAMATRIX_MODULE_SIZE_2:
                case DATAMATRIX_MODULE_SIZE_3:
                case DATAMATRIX_MODULE_SIZE_4:
                case DATAMATRIX_MODULE_SIZE_5:
                case DATAMATRIX_MODULE_SIZE_6:
                case DATAMATRIX_MODULE_SIZE_7:
                case DATAMATRIX_MODULE_SIZE_8:
                case DATAMATRIX_MODULE_SIZE_9:
                case DATAMATRIX_MODULE_SIZE_10:
                case DATAMATRIX_MODULE_SIZE_11:
                case DATAMATRIX_MODULE_SIZE_12:
                case DATAMATRIX_MODULE_SIZE_13:
                case DATAMATRIX_MODULE_SIZE_14:
                case DATAMATRIX_MODULE_SIZE_15:
                case DATAMATRIX_MODULE_SIZE_16:
                    break;
                default:
                    throw new PrinterException(-9999, String.format(
                            "Parameter is invalid.:%s is invalid.", "moduleSize"));
            }
        }
    }

	@Override
	protected void checkParamPrintPDF417(int dataLength, ErrorCorrection errorCorrection, int moduleCol,
			int moduleRow, ModuleSize moduleSize, int moduleHeight, Pdf417Symbol pdf417Symbol) throws PrinterException {
		checkParameterPrintPDF417(
				dataLength, errorCorrection, moduleCol, moduleRow,
				moduleHeight, pdf417Symbol,
				String.format("PDF417 data size is over %d bytes.", PDF417_DATA_SIZE_MAX),
				PDF417_DATA_SIZE_MAX, PDF417_MODULE_HEIGHT_MIN, PDF417_MODULE_HEIGHT_MAX);
		if (PDF417_PARAMETER_TYPE == 1) {
	    	switch (moduleSize) {
	        case PDF417_MODULE_WIDTH_2:
	        case PDF417_MODULE_WIDTH_3:
	        case PDF417_MODULE_WIDTH_4:
	        	break;
		    default:
		    	throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "moduleSize"));
		    }
		}
		else {
	    	switch (moduleSize) {
	        case PDF417_MODULE_WIDTH_2:
	        case PDF417_MODULE_WIDTH_3:
	        case PDF417_MODULE_WIDTH_4:
	        case PDF417_MODULE_WIDTH_5:
	        case PDF417_MODULE_WIDTH_6:
	        case PDF417_MODULE_WIDTH_7:
	        case PDF417_MODULE_WIDTH_8:
	        	break;
		    default:
		    	throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "moduleSize"));
		    }
		}
	}

	@Override
	public void printGS1DataBarStacked(String data, ModuleSize moduleSize, PrintAlignment printAlignment) throws
            PrinterException {
		if (!isConnect()) {throw new PrinterException(-12, "Port closed.");}
    	if (mIsPageMode) {throw new PrinterException(-511, "Page mode is selected.");}

		byte[] byteBuff = getTextBinaryData(data);
		checkParamPrintGS1DataBarStacked(byteBuff, moduleSize);
    	checkAlignment(printAlignment);
		printGS1DataBarCreateCommandAndSend(26, getPrinterCommand(1100),
                moduleSize, printAlignment, byteBuff);
	}

	@Override
	public void printPageModeGS1DataBarStacked(int x, int y, String data, ModuleSize moduleSize)
			throws PrinterException {
		if (!isConnect()) {throw new PrinterException(-12, "Port closed.");}
		checkPageModeSet(x, y);
		checkString(data);

		byte[] byteBuff = getTextBinaryData(data);
		checkParamPrintGS1DataBarStacked(byteBuff, moduleSize);
		checkAbsolutePositionIsWithinRange(x, y);
		printGS1DataBarCreateCommandAndAddPageBuffer(x, y, getPrinterCommand(1100),
                moduleSize, byteBuff);
	}

	@Override
	public void printGS1DataBarStackedOmnidirectional(String data, int moduleHeight, ModuleSize moduleSize,
			PrintAlignment printAlignment) throws PrinterException {
		if (!isConnect()) {throw new PrinterException(-12, "Port closed.");}
    	if (mIsPageMode) {throw new PrinterException(-511, "Page mode is selected.");}

		byte[] byteBuff = getTextBinaryData(data);
		checkParamPrintGS1DataBarStackedOmnidirectional(byteBuff, moduleHeight, moduleSize);
    	checkAlignment(printAlignment);
		printGS1DataBarCreateCommandAndSend(27,
                getPrinterCommand(1101, moduleHeight), moduleSize, printAlignment,
                byteBuff);
	}

	@Override
	public void printPageModeGS1DataBarStackedOmnidirectional(int x, int y, String data,
			int moduleHeight, ModuleSize moduleSize) throws PrinterException {
		if (!isConnect()) {throw new PrinterException(-12, "Port closed.");}
		checkPageModeSet(x, y);
		checkString(data);

		byte[] byteBuff = getTextBinaryData(data);
		checkParamPrintGS1DataBarStackedOmnidirectional(byteBuff, moduleHeight, moduleSize);
		checkAbsolutePositionIsWithinRange(x, y);
		printGS1DataBarCreateCommandAndAddPageBuffer(x, y,
                getPrinterCommand(1101, moduleHeight), moduleSize, byteBuff);
	}

	@Override
	public void printGS1DataBarExpandedStacked(String data, int column, ModuleSize moduleSize,
			PrintAlignment printAlignment) throws PrinterException {
		if (!isConnect()) {throw new PrinterException(-12, "Port closed.");}
    	if (mIsPageMode) {throw new PrinterException(-511, "Page mode is selected.");}

		byte[] byteBuff = getTextBinaryData(data);
		checkParamPrintGS1DataBarExpandedStacked(byteBuff, column, moduleSize);
    	checkAlignment(printAlignment);
		printGS1DataBarCreateCommandAndSend(28,
                getPrinterCommand(1102, column), moduleSize,
                printAlignment, byteBuff);
	}

	@Override
	public void printPageModeGS1DataBarExpandedStacked(int x, int y, String data, int column,
            ModuleSize moduleSize) throws PrinterException {
		if (!isConnect()) {throw new PrinterException(-12, "Port closed.");}
		checkPageModeSet(x, y);
		checkString(data);

		byte[] byteBuff = getTextBinaryData(data);
		checkParamPrintGS1DataBarExpandedStacked(byteBuff, column, moduleSize);
		checkAbsolutePositionIsWithinRange(x, y);
		printGS1DataBarCreateCommandAndAddPageBuffer(x, y,
                getPrinterCommand(1102, column), moduleSize, byteBuff);
	}

	/**
	 * Transfer GS1DataBar data to the printer
	 */
	private void printGS1DataBarCreateCommandAndSend(int commandType, byte[] printCommand, ModuleSize moduleSize, PrintAlignment printAlignment,
                                                     byte[] byteBuff)
    		throws PrinterException {
		boolean rep_property = false;
        try{
        	rep_property = preprocessor(commandType);

			byte[] buff = null;
			buff = joinByteArrays(buff, getPrinterCommand(701, moduleSize.getValue()));
			buff = joinByteArrays(buff, getPrinterCommand(503, printAlignment.getValue()));
			buff = joinByteArrays(buff, printCommand);
			buff = joinByteArrays(buff, new byte[]{(byte)byteBuff.length});  // data length
			buff = joinByteArrays(buff, byteBuff);  // output data
	        buff = joinByteArrays(buff, getPrinterCommand(503, PrintAlignment.ALIGNMENT_LEFT.getValue()));
			sendAndReconnect(commandType, rep_property, buff, mSendTimeout);
		} catch (Throwable th) {
			postprocessor(commandType, false);
			throw th;
		}
		postprocessor(commandType, true);
    }

	/**
	 * Transfer GS1DataBar data to buffer for page mode
	 */
	private void printGS1DataBarCreateCommandAndAddPageBuffer(int x, int y, byte[] printCommand,
                                                              ModuleSize moduleSize, byte[] byteBuff) throws PrinterException {
		byte[] buff = null;
		buff = joinByteArrays(buff, getPrinterCommandSetAbsolutePosition(x, y));
		buff = joinByteArrays(buff, getPrinterCommand(701, moduleSize.getValue()));
		buff = joinByteArrays(buff, printCommand);
		buff = joinByteArrays(buff, new byte[]{(byte)byteBuff.length});  // data length
		buff = joinByteArrays(buff, byteBuff);  // output data
    	
		addPageData(buff);
	}

	@Override
	protected void checkParamPrintGS1DataBarStacked(byte[] data, ModuleSize moduleSize)
			throws PrinterException {
		if (GS1_STACKED_PARAMETER_TYPE == 1) {
			throw new PrinterException(-1, " The function is not supported.");
		}

		if (data.length > GS1_STACKED_SIZE) {
    		throw new PrinterException(-102, "Parameter is invalid.");
		} else if (data.length < GS1_STACKED_SIZE) {
			throw new PrinterException(-9999, "Parameter is invalid.");
		}

		for (int i = 0 ; i < data.length; i++) {
			if((data[i] < 0x30) || (0x39 < data[i])) {
    			throw new PrinterException(-9999, "Parameter is invalid.");
			}
	    }

    	switch (moduleSize) {
	    case GS1DATABAR_MODULE_SIZE_2:
	    case GS1DATABAR_MODULE_SIZE_3:
	    case GS1DATABAR_MODULE_SIZE_4:
	    case GS1DATABAR_MODULE_SIZE_5:
	    case GS1DATABAR_MODULE_SIZE_6:
	    case GS1DATABAR_MODULE_SIZE_7:
	    case GS1DATABAR_MODULE_SIZE_8:
	    case GS1DATABAR_MODULE_SIZE_9:
	    case GS1DATABAR_MODULE_SIZE_10:
	    case GS1DATABAR_MODULE_SIZE_11:
	    case GS1DATABAR_MODULE_SIZE_12:
	    case GS1DATABAR_MODULE_SIZE_13:
	    case GS1DATABAR_MODULE_SIZE_14:
	    case GS1DATABAR_MODULE_SIZE_15:
	    case GS1DATABAR_MODULE_SIZE_16:
	    	break;
	    default:
	    	throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "moduleSize"));
	    }
	}

	@Override
	protected void checkParamPrintGS1DataBarStackedOmnidirectional(byte[] data, int moduleHeight,
			ModuleSize moduleSize)
			throws PrinterException {
		if (GS1_STACKED_PARAMETER_TYPE == 1) {
			throw new PrinterException(-1, " The function is not supported.");
		}

		if (data.length > GS1_STACKED_SIZE) {
    		throw new PrinterException(-102,
                    String.format("GS1 Databar data size is over %d bytes.", GS1_STACKED_SIZE));
		} else if (data.length < GS1_STACKED_SIZE) {
			throw new PrinterException(-9999, "Parameter is invalid.");
		}

		for (int i = 0 ; i < data.length; i++) {
			if((data[i] < 0x30) || (0x39 < data[i])) {
    			throw new PrinterException(-9999, "Parameter is invalid.");
			}
	    }

    	switch (moduleSize) {
	    case GS1DATABAR_MODULE_SIZE_2:
	    case GS1DATABAR_MODULE_SIZE_3:
	    case GS1DATABAR_MODULE_SIZE_4:
	    case GS1DATABAR_MODULE_SIZE_5:
	    case GS1DATABAR_MODULE_SIZE_6:
	    case GS1DATABAR_MODULE_SIZE_7:
	    case GS1DATABAR_MODULE_SIZE_8:
	    case GS1DATABAR_MODULE_SIZE_9:
	    case GS1DATABAR_MODULE_SIZE_10:
	    case GS1DATABAR_MODULE_SIZE_11:
	    case GS1DATABAR_MODULE_SIZE_12:
	    case GS1DATABAR_MODULE_SIZE_13:
	    case GS1DATABAR_MODULE_SIZE_14:
	    case GS1DATABAR_MODULE_SIZE_15:
	    case GS1DATABAR_MODULE_SIZE_16:
	    	break;
	    default:
	    	throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "moduleSize"));
	    }

    	if ((GS1_OMNI_HEIGHT_MIN > moduleHeight) || (255 < moduleHeight)) {
    		throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "moduleHeight"));
    	}
	}

	@Override
	protected void checkParamPrintGS1DataBarExpandedStacked(byte[] data, int numCol, ModuleSize moduleSize) throws PrinterException {
		if (GS1_STACKED_PARAMETER_TYPE == 1) {
		   throw new PrinterException(-1, " The function is not supported.");
		}

		if (MAX_GS1_EXPANDED_SIZE < data.length) {
		   throw new PrinterException(-102, "GS1 Databar data size is over 255 bytes.");
		}

		int i;
		for (i = 0 ; i < data.length; i++) {
			if (!((data[i] == 0x20) ||
				(data[i] == 0x21) ||
				(data[i] == 0x22) ||
				((0x25 <= data[i]) && (data[i] <= 0x3f)) ||
				(data[i] == 0x40) ||
				((0x41 <= data[i]) && (data[i] <= 0x5a)) ||
				(data[i] == 0x5f) ||
				((0x61 <= data[i]) && (data[i] <= 0x7a)) ||
				(data[i] == 0x7b))) {
    			throw new PrinterException(-9999, "Parameter is invalid.");
			}
	    }

		if ((numCol < 2) || (20 < numCol) || (numCol % 2 == 1)) {
    		throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "column"));
		}

		switch (moduleSize) {
	    case GS1DATABAR_MODULE_SIZE_2:
	    case GS1DATABAR_MODULE_SIZE_3:
	    case GS1DATABAR_MODULE_SIZE_4:
	    case GS1DATABAR_MODULE_SIZE_5:
	    case GS1DATABAR_MODULE_SIZE_6:
	    case GS1DATABAR_MODULE_SIZE_7:
	    case GS1DATABAR_MODULE_SIZE_8:
	    case GS1DATABAR_MODULE_SIZE_9:
	    case GS1DATABAR_MODULE_SIZE_10:
	    case GS1DATABAR_MODULE_SIZE_11:
	    case GS1DATABAR_MODULE_SIZE_12:
	    case GS1DATABAR_MODULE_SIZE_13:
	    case GS1DATABAR_MODULE_SIZE_14:
	    case GS1DATABAR_MODULE_SIZE_15:
	    case GS1DATABAR_MODULE_SIZE_16:
	    	break;
	    default:
	    	throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "moduleSize"));
	    }
	}
	
	@Override
    public void printAztecCode(String text, int layer,
            int errorCorrection, ModuleSize moduleSize, AztecSymbol mode, PrintAlignment align)
            throws PrinterException {
	if (!isConnect()) {throw new PrinterException(-12, "Port closed.");}
	if (mIsPageMode) {throw new PrinterException(-511, "Page mode is selected.");}
	boolean rep_property = false;
	try {
		try {
			rep_property = preprocessor(32);
			byte[] data = text.getBytes("UTF-8");
			checkParamPrintAztecCode(data.length, layer, errorCorrection, moduleSize, mode);
			checkAlignment(align);
			byte[] buff = null;
			buff = joinByteArrays(buff, getPrinterCommand(701, moduleSize.getValue()));
			buff = joinByteArrays(buff, getPrinterCommand(503, align.getValue()));
			buff = joinByteArrays(buff, getPrinterCommand(1300, mode.getValue(), layer, errorCorrection));
			byte[] dataLen = new byte[2];
			int lowMask  = (data.length  % 0x100 ) & (0xFF);
			int highMask = (data.length  / 0x100 ) & (0xFF);
			dataLen[0] = (byte)lowMask;
			dataLen[1] = (byte)highMask;
			buff = joinByteArrays(buff, dataLen);  // data length
			buff = joinByteArrays(buff, data);  // output data
			buff = joinByteArrays(buff, getPrinterCommand(503, PrintAlignment.ALIGNMENT_LEFT.getValue()));
			sendAndReconnect(32, rep_property, buff, mSendTimeout);
		} catch (UnsupportedEncodingException e) {
			throw new PrinterException(-111, "Failed to encode text data.");
		}
	}
	catch (Throwable th) {
		postprocessor(32,false);
		throw th;
	}
	postprocessor(32,true);
    }

	@Override
	public void printPageModeAztecCode(int x, int y, String text,  int layer,
			int errorCorrection, ModuleSize moduleSize, AztecSymbol mode) throws PrinterException {
	if (!isConnect()) {throw new PrinterException(-12, "Port closed.");}
	checkPageModeSet(x, y);
	checkString(text);
    	try {
			byte[] data = text.getBytes("UTF-8");
			checkParamPrintAztecCode(data.length, layer, errorCorrection, moduleSize, mode);
			checkAbsolutePositionIsWithinRange(x, y);
			byte[] buff = null;
			buff = joinByteArrays(buff, getPrinterCommandSetAbsolutePosition(x, y));
			buff = joinByteArrays(buff, getPrinterCommand(701, moduleSize.getValue()));
			buff = joinByteArrays(buff, getPrinterCommand(1300, mode.getValue() , layer, errorCorrection));
			buff = joinByteArrays(buff, new byte[]{(byte)(data.length % 0x100 & 0xFF), (byte)(data.length / 0x100 & 0xFF)});  // data length
			buff = joinByteArrays(buff, data);  // output data
			addPageData(buff);
		} catch (UnsupportedEncodingException e) {
			throw new PrinterException(-111, "Failed to encode text data.");
		}
	}
	
	@Override
	protected void checkParamPrintAztecCode(int dataLength, int layer,
			int errorCorrection, ModuleSize moduleSize, AztecSymbol mode) throws PrinterException {
		if(AZTECCODE_PRINT_CAPABILITY == false) {
		throw new PrinterException(-1, " The function is not supported.");
		}
		checkModelIndependentParamPrintAztecCode(
				dataLength, layer, errorCorrection, mode);
		switch (moduleSize) {
	    case AZTECCODE_MODULE_SIZE_2:
	    case AZTECCODE_MODULE_SIZE_3:
	    case AZTECCODE_MODULE_SIZE_4:
	    case AZTECCODE_MODULE_SIZE_5:
	    case AZTECCODE_MODULE_SIZE_6:
	    case AZTECCODE_MODULE_SIZE_7:
	    case AZTECCODE_MODULE_SIZE_8:
	    case AZTECCODE_MODULE_SIZE_9:
	    case AZTECCODE_MODULE_SIZE_10:
	    case AZTECCODE_MODULE_SIZE_11:
	    case AZTECCODE_MODULE_SIZE_12:
	    case AZTECCODE_MODULE_SIZE_13:
	    case AZTECCODE_MODULE_SIZE_14:
	    case AZTECCODE_MODULE_SIZE_15:
	    case AZTECCODE_MODULE_SIZE_16:
	    	break;
	    default:
	    	throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "moduleSize"));
		}
	}
	@Override
	protected void checkModelIndependentParamPrintAztecCode(int dataLength,
			int layer, int errorCorrection, AztecSymbol mode) throws PrinterException {
		if (MAX_AZTECCODE_SIZE < dataLength) {
    		throw new PrinterException(-102, String.format(
    				"AztecCode data size is over %d bytes.", MAX_AZTECCODE_SIZE));
		}
		switch(mode){
		case AZTECCODE_FULLRANGE :
		case AZTECCODE_COMPACT :
			break;
		default :
			throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "mode"));
		}
		switch(mode){
		case AZTECCODE_FULLRANGE :
			if ((layer != 0) && (4 > layer) || (layer > 32) ) {
				throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "layer"));
			}
			break;
		case AZTECCODE_COMPACT :
			if ((layer < 0) ||  (layer > 4) ) {
				throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "layer"));
			}
			break;
		default :
			break;
		}
		if ((errorCorrection != 0) && (5 > errorCorrection) ||
			(errorCorrection > 95) ) {
		throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "errorCorrection"));
		}
	}

	@Override
	public void feedPosition(FeedPosition feedPosition) throws PrinterException {
		if (!isConnect()) {throw new PrinterException(-12, "Port closed.");}
        if (mIsPageMode) {throw new PrinterException(-511, "Page mode is selected.");}

		checkParamFeedPosition(feedPosition);

		boolean rep_property = false;
		try {
			rep_property = preprocessor(33);
			byte[] tempBuff = FEED_FORWARD_PAPER;
			if( MARK_FEED_COMMAND_SETTING_WAY == MARK_FEED_COMMAND_SETTING_TYPE_1 ){
				tempBuff = joinByteArrays(tempBuff, getPrinterCommand(804, feedPosition.getValue()));
			}
			else if( MARK_FEED_COMMAND_SETTING_WAY == MARK_FEED_COMMAND_SETTING_TYPE_2 ){
				tempBuff = joinByteArrays(tempBuff, getPrinterCommand(805, feedPosition.getValue()));
			}
			sendAndReconnect(33, rep_property, tempBuff, mSendTimeout);
		} catch (Throwable th) {
			postprocessor(33, false);
			throw th;
		}
		postprocessor(33, true);
	}

	@Override
	protected void checkParamFeedPosition(FeedPosition feedPosition) throws PrinterException {
		if(MARK_FEED_CAPABILITY == false) {
			throw new PrinterException(-1, " The function is not supported.");
		}

		if (MARK_FEED_COMMAND_SETTING_WAY == MARK_FEED_COMMAND_SETTING_TYPE_1) {
			if ((feedPosition != FeedPosition.FEED_CUTTER) && (feedPosition != FeedPosition.FEED_NEXT_TOF)) {
				throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "feedPosition"));
			}
		}
		else if( MARK_FEED_COMMAND_SETTING_WAY == MARK_FEED_COMMAND_SETTING_TYPE_2 ) {
			if (feedPosition != FeedPosition.FEED_CUTTER) {
				throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "feedPosition"));
			}
		}
		else{
			throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "feedPosition"));
		}
	}

	@Override
	public void printLogo(int key) throws PrinterException {
		throw new PrinterException(-1, " The function is not supported.");
	}

	@Override
	public void unregisterLogo(int key) throws PrinterException {
		throw new PrinterException(-1, " The function is not supported.");
	}

	@Override
	protected int countStyleNum(File file) throws PrinterException {
		int styleNum = FileUtil.countStyleNum(file);
		if (styleNum > REGISTER_STYLE_SHEET_MAX_STYLE) {
			throw new PrinterException(-502, "The number of styles is over 64.");
		}
		if (styleNum < 0) {
			styleNum = 0;
		}
		return styleNum;
	}

	@Override
	public void resetPrinter(boolean reconnect) throws PrinterException {
        LogCatUtil.debug(CLASS_NAME, "restPrinter", 0);

		if (!isConnect()) {
			throw new PrinterException(-12, "Port closed.");
		}

		try {
            boolean preproc = preprocessor(12);

            byte[] data = null;
            mPortManager.read(false);

            if (mPortManager instanceof UsbManager) {
            	mPortManager.reset(mSendTimeout);
            } else {

                LogCatUtil.debug(CLASS_NAME, "send reset command start.", 2);

                data = getPrinterCommand(COMMAND_PRINTER_RESET);
                sendAndReconnect(12, preproc, data, mSendTimeout);

                LogCatUtil.debug(CLASS_NAME, "send reset command success.", 2);

                mPortManager.reset(mSendTimeout);
            }
            Thread.sleep(1000);  // Allow for the time it takes for printer to send back the response to the reset command
    		// at least 20 sec. or receive timeout
    		int resetTimeout = mReceiveTimeout < 20000 ? 20000 : mReceiveTimeout;
    		
    		boolean isGotIpAddressOrResponded = false;
    		if ((mPortManager instanceof BluetoothManager) || (mPortManager instanceof UsbManager)) {
				if (reconnect) {
					Date restStart = new Date();
					while ((new Date()).getTime() - restStart.getTime() < resetTimeout) {
						try {
							if ((!(mPortManager instanceof UsbManager) && (mPortManager.isResetting() == true)) ||
                                    (getPrinterId() != PRINTER_ID)) {
		                    	Thread.sleep(100);
							} else {
								isGotIpAddressOrResponded = true;
								break;
							}
						} catch (Exception e) {
							if (mPortManager instanceof BluetoothManager) {
								mPortManager.setmIsResetting(true);
							}
						}
					}
				} else {
					isGotIpAddressOrResponded = true;
				}
			} else {
	    		mPortManager.closeConnection();
	    		postprocessor(12, false);
				mPortManager.setmIsResetting(false);
	            
	    		// Keep monitoring the connection while the printer restarts
	    		Date startMonitoring = new Date();
				((TcpManager)mPortManager).setKeepMonitoring(true);
	    		while ((new Date()).getTime() - startMonitoring.getTime() < resetTimeout) {
		    		try {
	                	if (getPrinterId() == PRINTER_ID) {
	    	    			
	                		// If successful, wait for printer to leave the connecting state
			        		while ((new Date()).getTime() - startMonitoring.getTime() < resetTimeout) {
			        			Thread.sleep(500);
								if (mPortManager.getStatus() != 0) {
			        				isGotIpAddressOrResponded = true;
			        				break;
			        			}
			        		}
	    	                break;
	                	}
	    	    	}
	    	    	catch (Exception e) {
	                    LogCatUtil.debug(CLASS_NAME, "resetPrinter", 2, "Failed to get response request. " + e.getMessage());
	    	    	}

	                try {
	    				Thread.sleep(100); // Allow time for connection to restart
	    			} catch (Exception ex) {
	                    LogCatUtil.debug(CLASS_NAME, "resetPrinter", 2, "Failed to sleep. " + ex.getMessage());
	    			}
		    	}
	    		((TcpManager)mPortManager).setKeepMonitoring(false);
	    	}
			if (!isGotIpAddressOrResponded) {
				if (mPortManager.isResetting()) {
					mPortManager.setmIsResetting(false);
				}
				throw new PrinterException(-201, "Response has not been gotten.");
			}
		}  catch (PrinterException pe) {
        	throw pe;
        } catch (InterruptedException e) {
			// The wait for the printer was cut short, so the reset is not known to have succeeded.
			Thread.currentThread().interrupt();
			throw new PrinterException(-201, "Response has not been gotten.");
		} finally {
			mPortManager.setmIsResetting(false);
	        LogCatUtil.debug(CLASS_NAME, "restPrinter", 1);
		}
	}

	/**
	 * Set Max amount of Span
	 * @param printSpan print range selection value
	 */
    private void analyzePrintSpan(int printSpan) {
    	switch (printSpan) {
    	case PRINT_SPAN_360:
    		mMaxPrintSpan = MAX_PRINT_SPAN_360;
    		break;
    	case PRINT_SPAN_512:
    		mMaxPrintSpan = MAX_PRINT_SPAN_512;
    		break;
    	case PRINT_SPAN_432:
    		mMaxPrintSpan = MAX_PRINT_SPAN_432;
    		break;
    	case PRINT_SPAN_576:
    	default:
    		mMaxPrintSpan = MAX_PRINT_SPAN_576;
    		break;
    	}
    }

	@Override
	protected void getBatteryStatus(int[] results) throws PrinterException {
		if (BATTERY_EQUIPPED) {
			int[] status = new int[1];
			getStatus(status);
			switch ((status[0] & 0x00700000) >> 20) {
	        case 1: /* battery near end */
	        	results[0] = 2;
	            break;
	        case 3: /* battery low */
	        	results[0] = 1;
	            break;
	        case 7: /* battery fully charged */
	        	results[0] = 0;
	            break;
	        default:
	        	results[0] = 3;
	        	break;
			}
		}
		else {
			throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is invalid.", "BATTERY_EQUIPPED"));
		}
	}

	@Override
	protected void setFunctionSettingValue(byte[] data, int[] values) throws PrinterException {
		if ((data == null) || (data.length < FUNCTION_SETTING_RESPONSE_SIZE)) {
			throw new PrinterException(-9999,
					String.format("Parameter is invalid.:buffer size is less than %d.",
							FUNCTION_SETTING_RESPONSE_SIZE));
		}

		for (int i = 0; i < FUNCTION_SETTING_RESPONSE_SIZE; i++) {
			data[i] = (byte)(values[i] & 0xff);
		}
	}

	@Override
	protected boolean checkFile(String fileName) throws PrinterException {
		return checkFiles(fileName, HTML_FILE_CAPABILITY.booleanValue());
	}

	@Override
	protected void sendImageFile(String fileName, PrintAlignment alignment, Dithering dithering) throws PrinterException {
		Bitmap bitmap = BitmapFactory.decodeFile(fileName);

		int width = bitmap.getWidth();
        int height = bitmap.getHeight();

		byte data[] = getRasterBitImage(dithering, bitmap, width, height);
		int compressionType = 128;
		if(RLE_CAPABILITY == true) {
			try {
	        RLETool rle = new RLETool(data, width);
				if (rle.optimizePrintData()){
					compressionType = 64;
				}
				data = rle.getCompressedData();
			} catch (OutOfMemoryError e) {
				throw new PrinterException(-311,
                        "Out of Memory." );
			}
        }
		sendRasterBitImage(data, alignment, width, height, compressionType);
	}

	@Override
	public void buzzer(int count, int cycle) throws PrinterException {
		if(BUZZER_CAPABILITY) {
			super.buzzer(count, cycle);
		} else {
    		throw new PrinterException(-1, " The function is not supported.");
		}
	}

	@Override
	public void externalBuzzer(BuzzerPattern buzzerPattern, int pattern) throws PrinterException {
		if(EXTERNAL_BUZZER_CAPABILITY) {
			super.externalBuzzer(buzzerPattern, pattern);
		} else {
			throw new PrinterException(-1, " The function is not supported.");
		}
	}

	@Override
	public void openDrawer(DrawerNum drawerNum, PulseWidth pulseWidth) throws PrinterException {
        if (DRAWER_OPEN_CAPABILITY) {
            super.openDrawer(drawerNum, pulseWidth);
        } else {
    		throw new PrinterException(-1, " The function is not supported.");
        }
	}

	@Override
	public void registerStyleSheet(String styleSheet, int key) throws PrinterException {
        if (REGISTER_STYLE_SHEET_CAPABILITY) {
            super.registerStyleSheet(styleSheet, key);
        } else {
    		throw new PrinterException(-1, " The function is not supported.");
        }
	}

	@Override
	public void unregisterStyleSheet(int key) throws PrinterException {
        if (UNREGISTER_STYLE_SHEET_CAPABILITY) {
            super.unregisterStyleSheet(key);
        } else {
    		throw new PrinterException(-1, " The function is not supported.");
        }
	}

	@Override
	protected byte getPrinterId() throws PrinterException {
        LogCatUtil.debug(CLASS_NAME, "getPrinterId", 0);

        byte[] data_tmp = writeAndWaitResponse(new byte[] { 0x1d, 0x49, 0x01 }, (byte) 0x0e, (byte) 0x00, 1000, 1000);

        LogCatUtil.debug(CLASS_NAME, "getPrinterId", 1);
        return (byte) ((data_tmp[1] & 0x0F) + ((data_tmp[2] & 0x0F) << 4));
	}

	@Override
	protected int countUriStyleNum(Uri uri) throws PrinterException {
		int styleNum = FileUtil.countUriStyleNum(mContext, uri);
		if (styleNum > REGISTER_STYLE_SHEET_MAX_STYLE) {
			throw new PrinterException(-502, "The number of styles is over 64.");
		}
		if (styleNum < 0) {
			styleNum = 0;
		}
		return styleNum;
	}

	@Override
	protected boolean checkUriFile(String strUri) throws PrinterException {
		return checkUriFiles(strUri, HTML_FILE_CAPABILITY.booleanValue());
	}

	@Override
	protected void sendUriImageFile(Uri uri, PrintAlignment header, Dithering dithering) throws PrinterException {
		// decode the file into a Bitmap
		Bitmap bitmap;
		try (InputStream is = mContext.getContentResolver().openInputStream(uri)) {
			bitmap = BitmapFactory.decodeStream(new BufferedInputStream(is));
		} catch (IOException e) {
			throw new PrinterException(-303, "File is invalid.");
		}

		int width = bitmap.getWidth();
        int height = bitmap.getHeight();

		byte data[] = getRasterBitImage(dithering, bitmap, width, height);
		int compressionType = 128;
		if(RLE_CAPABILITY ) {
			try {
				RLETool rle = new RLETool(data, width);
				if (rle.optimizePrintData()){
					compressionType = 64;
				}
				data = rle.getCompressedData();
			} catch (OutOfMemoryError e) {
				throw new PrinterException(-311,
                        "Out of Memory." );
			}
        }
		sendRasterBitImage(data, header, width, height, compressionType);
	}

	@Override
	public void registerUriStyleSheet(String uri, int key) throws PrinterException {
        if (REGISTER_STYLE_SHEET_CAPABILITY) {
            super.registerUriStyleSheet(uri, key);
        } else {
    		throw new PrinterException(-1, " The function is not supported.");
        }
	}

	@Override
	protected boolean checkLogoId(int key, int keyCodeMax) {
		if(key < REGISTER_STAMP_MIN_NUM ||
				key > REGISTER_STAMP_MAX_NUM||
				keyCodeMax < REGISTER_STAMP_MIN_NUM ||
				keyCodeMax > REGISTER_STAMP_MAX_NUM){
			return false;
		}
		return true;
	}

	@Override
	protected boolean checkStyleSheetNum(int styleNum) {
		if (styleNum < REGISTER_STYLE_SHEET_MIN_NUM || styleNum > REGISTER_STYLE_SHEET_MAX_NUM) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected boolean isStatusError(int status, int errorMask) {
    	return (status & errorMask) != 0;
	}
}
