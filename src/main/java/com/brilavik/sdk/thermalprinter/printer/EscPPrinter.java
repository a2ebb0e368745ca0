/*
 * Builds the byte command sequences for a printer driven by ESC, FS, GS and DC2 control codes, and
 * runs its start-up handshake. initializePrinter resets the device and asks for a 254-value
 * setting block that arrives as 508 nibble bytes. If that request fails it recovers by a USB reset
 * or by flushing zero bytes, then stores the CPU and ROM IDs that decide, through
 * isCodePageFontPackage, which character sets and code pages are accepted. getPrinterCommand maps
 * numeric function codes onto the private builders, and the checkParam methods and
 * checkImageFileSize reject bad arguments before anything is sent. Partial responses build up in
 * the inherited mReceiveData and mReceiveOffset fields across receive calls, and the page-mode,
 * template, cutting, drawer, buzzer and display methods throw PrinterException -1 without sending
 * anything.
 */
package com.brilavik.sdk.thermalprinter.printer;

import android.content.Context;

import com.brilavik.sdk.thermalprinter.PrinterException;
import com.brilavik.sdk.thermalprinter.port.UsbManager;
import com.brilavik.sdk.thermalprinter.printerenum.BarcodeSymbol;
import com.brilavik.sdk.thermalprinter.printerenum.BuzzerPattern;
import com.brilavik.sdk.thermalprinter.printerenum.CharacterBold;
import com.brilavik.sdk.thermalprinter.printerenum.CharacterFont;
import com.brilavik.sdk.thermalprinter.printerenum.CharacterInversion;
import com.brilavik.sdk.thermalprinter.printerenum.CharacterReverse;
import com.brilavik.sdk.thermalprinter.printerenum.CharacterScale;
import com.brilavik.sdk.thermalprinter.printerenum.CharacterUnderline;
import com.brilavik.sdk.thermalprinter.printerenum.CuttingMethod;
import com.brilavik.sdk.thermalprinter.printerenum.DataMatrixModule;
import com.brilavik.sdk.thermalprinter.printerenum.Dithering;
import com.brilavik.sdk.thermalprinter.printerenum.DrawerNum;
import com.brilavik.sdk.thermalprinter.printerenum.ErrorCorrection;
import com.brilavik.sdk.thermalprinter.printerenum.HriPosition;
import com.brilavik.sdk.thermalprinter.printerenum.LineStyle;
import com.brilavik.sdk.thermalprinter.printerenum.MacroRegistrationFunction;
import com.brilavik.sdk.thermalprinter.printerenum.MaxiCodeMode;
import com.brilavik.sdk.thermalprinter.printerenum.MemoryArea;
import com.brilavik.sdk.thermalprinter.printerenum.ModuleSize;
import com.brilavik.sdk.thermalprinter.printerenum.NwRatio;
import com.brilavik.sdk.thermalprinter.printerenum.OutputPendingData;
import com.brilavik.sdk.thermalprinter.printerenum.Pdf417Symbol;
import com.brilavik.sdk.thermalprinter.printerenum.PrintAlignment;
import com.brilavik.sdk.thermalprinter.printerenum.PulseWidth;
import com.brilavik.sdk.thermalprinter.printerenum.QrDataMode;
import com.brilavik.sdk.thermalprinter.printerenum.QrModel;
import com.brilavik.sdk.thermalprinter.printerenum.QrQuietZone;
import com.brilavik.sdk.thermalprinter.printerenum.RegisteredFont;
import com.brilavik.sdk.thermalprinter.util.LogCatUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * This class controls an ESC/P printer
 */
public class EscPPrinter extends PrinterBase
{
    /** Class name. */
    private static final String CLASS_NAME = "EscPPrinter";

    /** Analyze span. */
    private static final int ANALYZE_SPAN = 100;

    /** Data size of NULL data sent to release the port. */
    private static final int NULL_DATA_SIZE = 10240;

    /** Initial printer command. */
    private static final byte[] INITIALIZE_PRINTER = { 0x1b, 0x40 }; // ESC @

    /** Select Image command */
    private static final byte[] SELECT_IMAGE_LSB_MSB = { 0x12, 0x3d }; // DC2 = <param>
    /**
     * One-byte parameters that follow SELECT_IMAGE_LSB_MSB. getCommandSelectImageLsbMsb picks one
     * of them by its flag, and initializePrinter always appends IMAGE_MSB, so every setup sequence
     * sends DC2 = 1.
     */
    private static final byte[] IMAGE_MSB = { 0x01 };
    private static final byte[] IMAGE_LSB = { 0x00 };

    /** Auto Status Response commands */
    private static final byte[] AUTO_STATUS_RESPONSE = { 0x12, 0x65 }; // DC2 e <param>
    /**
     * Parameters for DC2 e. getCommandAutoStatusResponse sends OFF and then ON in one array, while
     * initializePrinter only ever sends ON as part of its setup sequence.
     */
    private static final byte[] AUTO_STATUS_RESPONSE_ON = { 0x01 };
    private static final byte[] AUTO_STATUS_RESPONSE_OFF = { 0x00 };

    /** DIP Batch specification command. */
    private static final byte[] DIP_BATCH_RESPONSE = { 0x11, 0x40, (byte)0xaa, 0x55, 0x00, (byte)0xff, (byte)0xaa,
        0x55, 0x00, (byte)0xff, (byte)0xaa, 0x55, 0x00, (byte)0xff, (byte)0xaa, 0x55, 0x00, (byte)0xff, 0x44,
        0x41, 0x52 }; // DC1 @ (0xAA 0x55 0x00 0xFF) x4 D A R

    /** Select Internaltional Character command. */
    private static final byte[] SELECT_INTERNATIONAL_CHARACTER = { 0x1b, 0x52 }; // ESC R

    /** Select Character Code Table command. */
    private static final byte[] SELECT_CHARA_CODE_TABLE = { 0x1b, 0x74 }; // ESC t
    /**
     * Table numbers written after ESC t by getCommandCharacterCode when the code page font package
     * is absent: KATAKANA for code page 1, CODE_PAGE_1252 for code page 16, and IGNORE for any
     * other value. The command array is sized from CHARA_CODE_TABLE_KATAKANA.length, so all three
     * must stay one byte long.
     */
    private static final byte[] CHARA_CODE_TABLE_KATAKANA = { 0x01 };
    private static final byte[] CHARA_CODE_TABLE_CODE_PAGE_1252 = { 0x02 };
    private static final byte[] CHARA_CODE_TABLE_IGNORE = { 0x03 };

    /** Select Kanji Code System command. */
    private static final byte[] SELECT_KANJI_CODE_SYSTEM = { 0x1c, 0x43 }; // FS C
    /**
     * getCommandKanjiCodeSystem writes SJIS only when mCodePage is 1 and JIS for every other code
     * page, including the font-package pages such as 45 or 48.
     */
    private static final byte[] KANJI_CODE_SYSTEM_JIS = { 0x00 };
    private static final byte[] KANJI_CODE_SYSTEM_SJIS = { 0x01 };

    /** Cancel Kanji mode command. */
    private static final byte[] CANCEL_KANJI_MODE = { 0x1c, 0x2e }; // FS .

    /** Set double-height command. */
    private static final byte[] SET_DOUBLE_HEIGHT = { 0x1b, 0x77 }; // ESC w <param>
    /**
     * Parameter for ESC w, chosen in getPrinterCommandTextDecoration from the vertical part of the
     * scale: both vertical-1 scales send DEFAULT_HEIGHT and both vertical-2 scales send
     * DOUBLE_HEIGHT.
     */
    private static final byte[] DOUBLE_HEIGHT = { 0x01 };
    private static final byte[] DEFAULT_HEIGHT = { 0x00 };

    /** Kanji batch specification command. */
    private static final byte[] KANJI_BATCH_SPECIFICATION = { 0x1c, 0x21 }; // FS ! <param>
    /**
     * Bits added into the FS ! parameter. The two values share no bits, so adding them equals
     * OR-ing them: the 2x2 scale gives 0x08 + 0x04 = 0x0C.
     */
    private static final byte[] KANJI_DOUBLE_HEIGHT = { 0x08 };
    private static final byte[] KANJI_DOUBLE_WIDTH = { 0x04 };

    /** Batch specification command. */
    private static final byte[] BATCH_SPECIFICATION = { 0x1b, 0x21 }; // ESC ! <param>
    /**
     * Bits summed into the ESC ! parameter together with UNDERLINE (0x80). Each value is a
     * separate bit, so the sum acts as a bit mask: bold, double width and underline together give
     * 0x08 + 0x20 + 0x80 = 0xA8.
     */
    private static final byte[] BOLD = { 0x08 };
    private static final byte[] DOUBLE_WIDTH = { 0x20 };

    /** Underline command. */
    private static final byte[] UNDERLINE = { (byte)0x80 };

    /** Set Kanji Underline command. */
    private static final byte[] SET_KANJI_UNDERLINE = { 0x1c, 0x2d }; // FS - <param>
    /**
     * FS - parameters. Unlike ESC !, which has a single underline bit, this command tells
     * UNDERLINE_1 and UNDERLINE_2 apart, so the text-decoration builder sends both commands.
     */
    private static final byte[] KANJI_UNDERLINE_DEFAULT = { 0x00 };
    private static final byte[] KANJI_UNDERLINE_1 = { 0x01 };
    private static final byte[] KANJI_UNDERLINE_2 = { 0x02 };

    /** Select Font Size command. */
    private static final byte[] SELECT_FONT_SIZE = { 0x12, 0x46 }; // DC2 F <param>
    /**
     * DC2 F parameters. getPrinterCommandTextDecoration maps FONT_A to FONT_SIZE_24 and FONT_B to
     * FONT_SIZE_16; any other font makes it throw.
     */
    private static final byte[] FONT_SIZE_16 = { 0x00 };
    private static final byte[] FONT_SIZE_24 = { 0x01 };

    /** Print Raster Bit Image command. */
    private static final byte[] PRINT_RASTER_BIT_IMAGE = { 0x1d, 0x76, 0x30, 0x00 }; // GS v 0 m <param> <param> <param> <param> DATA...

    /** Register Stamp command. */
    private static final byte[] REGISTER_STAMP = { 0x12, 0x54 }; // DC2 T <param> <param> <param> <param> DATA...

    /** Select Stamp command. */
    private static final byte[] SELECT_STAMP = { 0x12, 0x53 }; // DC2 S <param> <param>

    /** Print Stamp command. */
    private static final byte[] PRINT_STAMP = { 0x12, 0x56 }; // DC2 V

    /** Unregister Stamp command. */
    private static final byte[] UNREGISTER_STAMP = { 0x12, 0x55 }; // DC2 U <param>

    /** Execution Response Request command. */
    private static final byte[] EXECUTION_RESPONSE_REQUEST = { 0x12, 0x6a }; // DC2 j <param>

    /** User Area Remaining Capacity Response command. */
    private static final byte[] USER_AREA_REMAINING_CAPACITY_RESPONSE = { 0x12, 0x2a, 0x32 }; // DC2 * 0x32

    /** External RAM Remaining Capacity Response command. */
    private static final byte[] EXTERNAL_RAM_REMAINING_CAPACITY_RESPONSE = { 0x12, 0x72 }; // DC2 r

    /** User Area Data Resistration Clears command. */
    private static final byte[] USER_AREA_DATA_REGISTRATION_CLEARS = { 0x12, 0x7b }; // DC2 { <param> <param> <param>

    /** Print Barcode command. */
    private static final byte[] PRINT_BARCODE = { 0x1d, 0x6b }; // GS k

    /** Barcode HORIZONTAL SIZE command. */
    private static final byte[] BARCODE_HORIZONTAL_SIZE = { 0x1d, 0x77 }; // GS w <param> <param>

    /** Barcode Height command. */
    private static final byte[] BARCODE_HEIGHT = { 0x1d, 0x68 }; // GS h <param>

    /** Barcode Position command. */
    private static final byte[] BARCODE_POSITION = { 0x1d, 0x50 }; // GS P <param>

    /** HRI Character Size command. */
    private static final byte[] HRI_CHARACTER_SIZE = { 0x1d, 0x66 }; // GS f <param>

    /** HRI Print Position command. */
    private static final byte[] HRI_PRINT_POSITION = { 0x1d, 0x48 }; // GS H <param>

    /** Print PDF417 command. */
    private static final byte[] PRINT_PDF417 = { 0x1d, 0x70, 0x00 }; // GS p 0x00 <param> <param> <param> ...

    /** PDF Row Height command. */
    private static final byte[] PDF_ROW_HEIGHT = { 0x1d, 0x6f }; // GS o <param>

    /** PDF Narrow Width command. */
    private static final byte[] PDF_NARROW_WIDTH = { 0x1d, 0x6e }; // GS n <param>

    /** Print QR code command. */
    private static final byte[] PRINT_QRCODE = { 0x1d, 0x70, 0x01 }; // GS p 0x01 <param> <param> <param> <param>

    /** QR code Module Size command. */
    private static final byte[] QRCODE_MODULE_SIZE = { 0x12, 0x3b }; // DC2 ; <param>

    /** Print DataMatrix command. */
    private static final byte[] PRINT_DATAMATRIX = { 0x1d, 0x70, 0x02 }; // GS p 0x02 <param> <param> <param>

    /** Print Maxi Code command. */
    private static final byte[] PRINT_MAXICODE = { 0x1d, 0x70, 0x03 }; // GS p 0x03 <param>

    /** DIP Batch Response ROM ID Index. */
    private static final int DIP_BATCH_RESPONSE_ROM_ID_INDEX = 248;

    /** DIP Batch Response CPU ID Index. */
    private static final int DIP_BATCH_RESPONSE_CPU_ID_INDEX = 253;

    /** DIP Batch Response Size. */
    private static final int DIP_BATCH_RESPONSE_SIZE = 254;

    /** Timeout value of before sending the recovery data (ms). */
    private static final int TIMEOUT_BEFORE_RECOVERY = 500;

    /** Unsupported CPU ID. */
    private static final int CPU_ID_UNSUPPORTED = 255;

    /** CPU ID when the code page can be used. */
    private int mMinimumCodePageCpuId;

    /** ROM ID (Original Fonts). */
    private static final int ROM_ID_ORIGINAL_FONTS = 0;

    /** ROM ID (Code Page Fonts). */
    private static final int ROM_ID_CODE_PAGE_FONTS = 8;

    /** Default International Character in Japan. */
    private static final int INTERNATIONAL_CHARACTER_JAPAN_DEFAULT = 8;

    /** Default International Character in Other Country. */
    private static final int INTERNATIONAL_CHARACTER_OTHER_DEFAULT = 0;

    /** Default Code Page in Japan. */
    private static final int CODE_PAGE_JAPAN_DEFAULT = 1;

    /** Default Code Page in Other Country. */
    private static final int CODE_PAGE_OTHER_DEFAULT = 16;

    /** Maximum Data size of PDF417. */
    private static final int PDF417_DATA_SIZE_MAX = 1023;

    /** Minimum height(Module) of PDF417. */
    private static final int PDF417_MODULE_HEIGHT_MIN = 2;

    /** Maximum height(Module) of PDF417. */
    private static final int PDF417_MODULE_HEIGHT_MAX = 85;

    /** Number of Download Stamps Maximum Value. */
    private static final int REGISTER_STAMP_MAX_NUM = 127;

    /** Width Maximum Value of Stamp. */
    private static final int REGISTER_STAMP_MAX_WIDTH = 1016;

    /** Height Maximum Value of Stamp. */
    private static final int REGISTER_STAMP_MAX_HEIGHT = 2047;

    /** The Maximum Size of Stamp. */
    private static final int REGISTER_STAMP_MAX_SIZE = 65535;

    /** The Max Print Span. */
    private int mMaxPrintSpan; 

    /** The Max Raster Bit Image Width. */
    private int mRasterBitImageMaxWidth;

    /** The Max Raster Bit Image Height. */
    private int mRasterBitImageMaxHeight;


    /** CPU-ID. */
    protected int mCpuId = CPU_ID_UNSUPPORTED;

    /** ROM-ID. */
    protected int mRomId = CPU_ID_UNSUPPORTED;

    /** Default International Character. */
    private int mDefaultInternationalCharacter;

    /** Default Code Page. */
    private int mDefaultCodePage;



    /**
     * Chooses the fallback character set and code page from the JVM default locale. These defaults
     * are applied only when initializePrinter finds the requested values invalid for the detected
     * CPU and ROM IDs.
     */
    public EscPPrinter(final int sendTimeout, final int receiveTimeout, final int socketKeepingTime, final int internationalCharacter,
            final int codePage)
    {
        // The base class keeps the requested international character and code page in
        // mInternationalCharacter and mCodePage; nothing here validates them, because validity
        // depends on the ROM and CPU IDs read later.
        super(sendTimeout, receiveTimeout, socketKeepingTime, internationalCharacter, codePage);

        // Locale.JAPAN requires both language ja and country JP, so a Japanese-language locale
        // with any other country takes the non-Japan defaults: character set 0 and code page 16.
        if (Locale.JAPAN.equals(Locale.getDefault())) {
            mDefaultInternationalCharacter = INTERNATIONAL_CHARACTER_JAPAN_DEFAULT;
            mDefaultCodePage = CODE_PAGE_JAPAN_DEFAULT;
        } else {
            mDefaultInternationalCharacter = INTERNATIONAL_CHARACTER_OTHER_DEFAULT;
            mDefaultCodePage = CODE_PAGE_OTHER_DEFAULT;
        }  
        // Clears the base-class page mode flag; the page-mode methods further down throw -1 in any
        // case.
        super.PAGEMODE_CAPABILITY = false;
    }

    /**
     * Takes the fallback character set and code page from the caller instead of the locale. Unlike
     * the locale-based constructors, it does not touch PAGEMODE_CAPABILITY.
     */
    public EscPPrinter(final int sendTimeout, final int receiveTimeout, final int socketKeepingTime, final int internationalCharacter,
            final int defaultInternationalCharacter, final int codePage, final int defaultCodePage)
    {
        super(sendTimeout, receiveTimeout, socketKeepingTime, internationalCharacter, codePage);
        mDefaultInternationalCharacter = defaultInternationalCharacter;
        mDefaultCodePage = defaultCodePage;
    }

    /**
     * Same as the caller-supplied-defaults form, but forwards an Android Context to the base
     * constructor; PAGEMODE_CAPABILITY is also left untouched here.
     */
    public EscPPrinter(final int sendTimeout, final int receiveTimeout, final int socketKeepingTime, final int internationalCharacter,
            final int defaultInternationalCharacter, final int codePage, final int defaultCodePage, final Context context)
    {
        super(sendTimeout, receiveTimeout, socketKeepingTime, internationalCharacter, codePage, context);
        mDefaultInternationalCharacter = defaultInternationalCharacter;
        mDefaultCodePage = defaultCodePage;
    }

    /**
     * Locale-based defaults as in the first constructor, with an Android Context forwarded to the
     * base class.
     */
    public EscPPrinter(final int sendTimeout, final int receiveTimeout, final int socketKeepingTime, final int internationalCharacter,
            final int codePage, final Context context)
    {
        super(sendTimeout, receiveTimeout, socketKeepingTime, internationalCharacter, codePage, context);

        if (Locale.JAPAN.equals(Locale.getDefault())) {
            mDefaultInternationalCharacter = INTERNATIONAL_CHARACTER_JAPAN_DEFAULT;
            mDefaultCodePage = CODE_PAGE_JAPAN_DEFAULT;
        } else {
            mDefaultInternationalCharacter = INTERNATIONAL_CHARACTER_OTHER_DEFAULT;
            mDefaultCodePage = CODE_PAGE_OTHER_DEFAULT;
        }  
        super.PAGEMODE_CAPABILITY = false;
    }
    
    
    /**
     * Runs in three stages: send reset plus image order plus auto status, then fetch the 254-value
     * setting block (retrying by USB reset or zero-byte flushing on failure), then resend the
     * setup with the validated character set, code page and Kanji commands. The last stage must
     * follow the ID fetch because the validation reads mCpuId and mRomId.
     */
    @Override
    public void initializePrinter(final int monitoringTimeOutInterval, final int transmissionTimeOutInterval)
            throws PrinterException
    {
        LogCatUtil.debug(CLASS_NAME, "initializePrinter", 2, "initialize Start");
        
        // The deadline is fixed once from mReceiveTimeout. Only the non-USB recovery loop checks
        // it, and that loop gives each send just the remaining milliseconds.
        long currentTick = new Date().getTime();
        long timeout = currentTick + mReceiveTimeout;

        // ESC @
        byte[] command = joinByteArrays(null, INITIALIZE_PRINTER);

        // DC2 = 1
        command = joinByteArrays(command, SELECT_IMAGE_LSB_MSB);
        command = joinByteArrays(command, IMAGE_MSB);

        // DC2 e 1
        command = joinByteArrays(command, AUTO_STATUS_RESPONSE);
        command = joinByteArrays(command, AUTO_STATUS_RESPONSE_ON);

        // DC1
        int[] responseData = new int[DIP_BATCH_RESPONSE_SIZE];
        // Becomes true as soon as the first response attempt returns without a PrinterException.
        // The boolean from checkPrinterResponse is not consulted, so this flag only records that
        // no exception occurred.
        boolean result = false;
        
        LogCatUtil.debug(CLASS_NAME, "initializePrinter", 2, "send Start");

        // Sends ESC @, DC2 = 1 and DC2 e 1 without waiting for a reply; the setting block is
        // requested separately below.
        mPortManager.send(1, command, mSendTimeout);
                
        LogCatUtil.debug(CLASS_NAME, "initializePrinter", 2, "send End");

        // Passed to writeAndWaitResponse together with DIP_RESPONSE, which selects case 8 of
        // checkPrinterResponse. That case treats bytes whose top four bits are zero as data, and
        // the expected length is DIP_BATCH_RESPONSE_SIZE * 2 = 508 because each value arrives
        // split into two nibble bytes.
        final byte RESPONSE_MASK = (byte) 0xF0;
        final byte RESPONSE_VALUE = 0;
        final int DIP_RESPONSE = 8;

        try {
            LogCatUtil.debug(CLASS_NAME, "initializePrinter", 2, "analyzeReceiveData Start");

            // Both timeout arguments are TIMEOUT_BEFORE_RECOVERY (500 ms), which keeps this first
            // attempt short before falling into the recovery branch.
            byte[] response = writeAndWaitResponse(DIP_BATCH_RESPONSE, RESPONSE_MASK, RESPONSE_VALUE,
                    DIP_BATCH_RESPONSE_SIZE * 2, TIMEOUT_BEFORE_RECOVERY, TIMEOUT_BEFORE_RECOVERY);

            // With type 8, analyzeReceiveData first allocates a fresh 508-byte mReceiveData and
            // zeroes mReceiveOffset, then decodes the nibble pairs into responseData.
            analyzeReceiveData(responseData, response, DIP_RESPONSE);
            
            // A caught PrinterException leaves result false and responseData unchanged, which
            // sends control into the recovery branch below.
            result = true;
        } catch (final PrinterException e) {
            /* no process */
        }
        finally {
            LogCatUtil.debug(CLASS_NAME, "initializePrinter", 2, "analyzeReceiveData End");
        }

        // The port type picks the recovery method: USB ports get a reset and one retry, while
        // other ports get repeated flushes until the deadline.
        final boolean isUsb = mPortManager instanceof UsbManager;
        if (!result) {
            if (isUsb) {
                LogCatUtil.debug(CLASS_NAME, "initializePrinter", 2, "resetPrinter Start");

                // After the reset the request is retried once. A second failure is swallowed, so
                // responseData keeps its zeroes and the IDs read below are both 0, which disables
                // the code page font package.
                resetPrinter(false);
                
                LogCatUtil.debug(CLASS_NAME, "initializePrinter", 2, "resetPrinter End");

                try {
                    analyzeReceiveData(responseData, writeAndWaitResponse(DIP_BATCH_RESPONSE, RESPONSE_MASK,
                            RESPONSE_VALUE, DIP_BATCH_RESPONSE_SIZE * 2, TIMEOUT_BEFORE_RECOVERY,
                            TIMEOUT_BEFORE_RECOVERY), DIP_RESPONSE);
                } catch (final PrinterException e2) {
                    /* no process */
                }
            } else {
                // NULL_DATA_SIZE (10240) zero bytes go in front of each repeated request; a new
                // Java array already holds zeroes before the fill.
                byte[] dataNull = new byte[NULL_DATA_SIZE];
                Arrays.fill(dataNull, (byte)(0));
                
                long current = new Date().getTime();
                // Each pass sends the zero block plus the request, waits up to 500 ms for the
                // decoded block, and breaks on success. On failure the clock is re-read and a
                // PrinterException -201 is thrown once the deadline has passed. If the deadline
                // has already passed before the first pass, the loop is skipped and the IDs come
                // out as 0.
                while (current < timeout) {
                    command = joinByteArrays(dataNull, DIP_BATCH_RESPONSE);

                    currentTick = new Date().getTime();
                    
                    LogCatUtil.debug(CLASS_NAME, "initializePrinter", 2, "sendForRelease Start");

                    // The send timeout is the time left until the deadline, cast to int, so later
                    // passes get less and less time for sending.
                    mPortManager.send(1, command, (int)(timeout - currentTick));
                    
                    LogCatUtil.debug(CLASS_NAME, "initializePrinter", 2, "sendForRelease End");                    

                    try {
                        LogCatUtil.debug(CLASS_NAME, "initializePrinter", 2, "analyzeAfterRelease Start");

                        analyzeReceiveData(responseData, writeAndWaitResponse(DIP_BATCH_RESPONSE,
                                RESPONSE_MASK, RESPONSE_VALUE, DIP_BATCH_RESPONSE_SIZE * 2,
                                TIMEOUT_BEFORE_RECOVERY, TIMEOUT_BEFORE_RECOVERY), DIP_RESPONSE);

                        LogCatUtil.debug(CLASS_NAME, "initializePrinter", 2, "analyzeSucceeded! End");
                        
                        break;
                    } catch (final PrinterException e2) {
                        current = new Date().getTime();
                        if (current >= timeout) {
                            // Only the non-USB path can fail the whole initialization here; the
                            // USB path always continues with whatever responseData holds.
                            throw new PrinterException(-201, "Receive timeout.");
                        }
                    }
                    finally {
                        LogCatUtil.debug(CLASS_NAME, "initializePrinter", 2, "analyzeAfterRelease End");
                    }
                }
            }
        }

        // checkPrinterResponse stores each decoded value through a byte cast, so values of 0x80
        // and above arrive negative. Masking with 0xFF restores 0-255: a stored -8 becomes 248.
        setCpuId(responseData[DIP_BATCH_RESPONSE_CPU_ID_INDEX] & 0xFF);
        setRomId(responseData[DIP_BATCH_RESPONSE_ROM_ID_INDEX] & 0xFF);

        // The second sequence starts again with ESC @ and repeats the image and auto-status
        // settings before the character commands, because the earlier command variable was
        // overwritten during recovery.
        command = joinByteArrays(null, INITIALIZE_PRINTER);

        // DC2 = 1
        command = joinByteArrays(command, SELECT_IMAGE_LSB_MSB);
        command = joinByteArrays(command, IMAGE_MSB);

        // DC2 e 1
        command = joinByteArrays(command, AUTO_STATUS_RESPONSE);
        command = joinByteArrays(command, AUTO_STATUS_RESPONSE_ON);

        // This check must come after setCpuId and setRomId: character set 17 is accepted only when
        // isCodePageFontPackage holds, so with ROM ID 0 a requested 17 is replaced by the default.
        if (!checkInternationalCharacter(mInternationalCharacter)) {
            mInternationalCharacter = mDefaultInternationalCharacter;
        }

        // Insert Commands
        command = joinByteArrays(command, getCommandInternationalCharacter());

        // Code pages 37 and 45 to 48 likewise need the font package, while 1 and 16 are always
        // accepted; anything else falls back to mDefaultCodePage.
        if (!checkCodePage(mCodePage)) {
            mCodePage = mDefaultCodePage;
        }

        // ESC t, FS C and FS . all read the validated mCodePage and are appended in that order
        // after ESC R, completing the sequence sent in one write.
        command = joinByteArrays(command, getCommandCharacterCode());
        command = joinByteArrays(command, getCommandKanjiCodeSystem());
        command = joinByteArrays(command, getCommandCancelKanjiMode());

        mPortManager.send(1, command, mSendTimeout);
    }

    /**
     * Maps numeric function codes to the private builders; param1 to param4 are passed on only
     * where a builder uses them. An unknown code returns an empty array, not null. Codes 3, 7, 8
     * and 103 return the shared static constant arrays themselves, so callers must not modify the
     * returned bytes.
     */
    @Override
    public byte[] getPrinterCommand(final int functionNo, final int param1, final int param2,
            final int param3, final int param4)
    {
        byte[] command = new byte[0];

        switch (functionNo) {
            case 1:
                command = getCommandAutoStatusResponse();
                break;

            case 2:
                command = getCommandExecutionResponseRequest(param1);
                break;

            case 3:
                command = getCommandUserAreaRemainingCapacityResponse();
                break;

            case 7:
                command = getCommandExternalRamRemainingCapacityResponse();
                break;

            case 8:
                command = getCommandFunctionSettingResponse();
                break;

            case 400:
                command = getCommandSelectImageMsb();
                break;

            // Returns only the GS v 0 header with the byte width and the pixel height; the raster
            // data bytes go after it.
            case 200:
                command = getCommandPrintRasterBitImage(param1, param2);
                break;

            case 201:
                command = getCommandUserAreaDataRegistrationClears(param1, param2, param3);
                break;

            // Header only: the stamp bitmap must follow, and checkImageFileSize case 10 holds the
            // limits the width and height must meet.
            case 10:
                command = getCommandRegisterStamp(param1, param2, param3);
                break;

            case 12:
                command = getCommandPrintStamp(param1);
                break;

            case 11:
                command = getCommandUnregisterStamp(param1);
                break;

            case 100:
                command = getCommandInternationalCharacter();
                break;

            case 101:
                command = getCommandCharacterCode();
                break;

            case 102:
                command = getCommandKanjiCodeSystem();
                break;

            case 103:
                command = getCommandCancelKanjiMode();
                break;

            case 500:
                command = getCommandPrintBarcode(param1);
                break;

            case 501:
                command = getCommandBarcodeHorizontalSize(param1, param2);
                break;

            case 502:
                command = getCommandBarcodeHeight(param1);
                break;

            case 503:
                command = getCommandBarcodePosition(param1);
                break;

            case 505:
                command = getCommandHriCharacterSize(param1);
                break;

            case 600:
                command = getCommandPrintPdf417(param1, param2, param3, param4);
                break;

            case 601:
                command = getCommandPdfRowHeight(param1);
                break;

            case 602:
                command = getCommandPdfNarrowWidth(param1);
                break;

            case 506:
                command = getCommandHriPrintPosition(param1);
                break;

            case 700:
                command = getCommandPrintQrcode(param1, param2, param3);
                break;

            case 701:
                command = getCommandQrcodeModuleSize(param1);
                break;

            case 900:
                command = getCommandDataMatrix(param1);
                break;

            case 1000:
                command = getCommandPrintMaxiCode(param1);
                break;

            default:
                break;
        }

        return command;
    }

    /**
     * Gets AutoStatus Response Command.
     * 
     * @return The Command.
     */
    private byte[] getCommandAutoStatusResponse()
    {
        // Six bytes, DC2 e 0 followed by DC2 e 1, so auto status is switched off and then back on
        // in a single write.
        byte[] command = new byte[AUTO_STATUS_RESPONSE.length + AUTO_STATUS_RESPONSE_OFF.length
                + AUTO_STATUS_RESPONSE.length + AUTO_STATUS_RESPONSE_ON.length];

        // DC2 e 0
        System.arraycopy(AUTO_STATUS_RESPONSE, 0, command, 0, AUTO_STATUS_RESPONSE.length);
        int index = 0 + AUTO_STATUS_RESPONSE.length;
        System.arraycopy(AUTO_STATUS_RESPONSE_OFF, 0, command, index, AUTO_STATUS_RESPONSE_OFF.length);

        // DC2 e 1
        index += AUTO_STATUS_RESPONSE_OFF.length;
        System.arraycopy(AUTO_STATUS_RESPONSE, 0, command, index, AUTO_STATUS_RESPONSE.length);
        index += AUTO_STATUS_RESPONSE.length;
        System.arraycopy(AUTO_STATUS_RESPONSE_ON, 0, command, index, AUTO_STATUS_RESPONSE_ON.length);

        return command;
    }

    /**
     * Gets Select International Character Command.
     * 
     * @return The Command.
     */
    private byte[] getCommandInternationalCharacter()
    {
        // One parameter byte: the low eight bits of mInternationalCharacter, which
        // initializePrinter or setInternationalCharacter has already restricted to 0-12 or 17.
        byte[] command = new byte[SELECT_INTERNATIONAL_CHARACTER.length + 1];

        // ESC R <ParamInternationalCharacter>
        System.arraycopy(SELECT_INTERNATIONAL_CHARACTER, 0, command, 0,
                SELECT_INTERNATIONAL_CHARACTER.length);

        command[0 + SELECT_INTERNATIONAL_CHARACTER.length] = (byte)(mInternationalCharacter & 0xff);

        return command;
    }

    /**
     * Gets Select Character Code Table Command.
     * 
     * @return The Command.
     */
    private byte[] getCommandCharacterCode()
    {
        byte[] command = new byte[SELECT_CHARA_CODE_TABLE.length + CHARA_CODE_TABLE_KATAKANA.length];

        // ESC t <ParamCharaCodeTable>
        System.arraycopy(SELECT_CHARA_CODE_TABLE, 0, command, 0, SELECT_CHARA_CODE_TABLE.length);

        int index = 0 + SELECT_CHARA_CODE_TABLE.length;
        // With the font package the code page number itself becomes the ESC t table number, e.g.
        // code page 46 sends byte 46. Without it only 1 and 16 get their own tables, and every
        // other value sends CHARA_CODE_TABLE_IGNORE.
        if (isCodePageFontPackage()) {
            command[index] = (byte)(mCodePage & 0xff);
        } else {
            switch (mCodePage) {
                case 1: // SJIS
                    System.arraycopy(CHARA_CODE_TABLE_KATAKANA, 0, command, index,
                            CHARA_CODE_TABLE_KATAKANA.length);
                    break;

                case 16: // Cp1252
                    System.arraycopy(CHARA_CODE_TABLE_CODE_PAGE_1252, 0, command, index,
                            CHARA_CODE_TABLE_CODE_PAGE_1252.length);
                    break;

                default:
                    System.arraycopy(CHARA_CODE_TABLE_IGNORE, 0, command, index,
                            CHARA_CODE_TABLE_IGNORE.length);
                    break;
            }
        }

        return command;
    }

    /**
     * Gets Select Kanji Code System Command.
     * 
     * @return The Command.
     */
    private byte[] getCommandKanjiCodeSystem()
    {
        byte[] command = new byte[SELECT_KANJI_CODE_SYSTEM.length + KANJI_CODE_SYSTEM_SJIS.length];

        // FS C <param>
        System.arraycopy(SELECT_KANJI_CODE_SYSTEM, 0, command, 0, SELECT_KANJI_CODE_SYSTEM.length);

        int index = 0 + SELECT_KANJI_CODE_SYSTEM.length;
        // Only code page 1 selects the SJIS Kanji system; all other code pages, including 16,
        // select JIS.
        switch (mCodePage) {
            case 1: // SJIS
                System.arraycopy(KANJI_CODE_SYSTEM_SJIS, 0, command, index, KANJI_CODE_SYSTEM_SJIS.length);
                break;

            default:
                System.arraycopy(KANJI_CODE_SYSTEM_JIS, 0, command, index, KANJI_CODE_SYSTEM_JIS.length);
                break;
        }

        return command;
    }

    /**
     * Gets Cancel Kanji Mode Command.
     * 
     * @return The Command.
     */
    private byte[] getCommandCancelKanjiMode()
    {
        // Returns the static FS . array itself, without copying.
        return CANCEL_KANJI_MODE;
    }

    /**
     * Gets Print Barcode Command.
     * 
     * @param nType
     *            Barcode symbol.
     * @return The Command.
     */
    private byte[] getCommandPrintBarcode(final int nType)
    {
        byte[] command = new byte[PRINT_BARCODE.length + 1];

        // GS k m
        System.arraycopy(PRINT_BARCODE, 0, command, 0, PRINT_BARCODE.length);

        final int index = 0 + PRINT_BARCODE.length;
        // CODE128 is always sent as selector 7, whatever its enum value; every other symbol sends
        // its value masked to seven bits.
        if (nType == BarcodeSymbol.BARCODE_SYMBOL_CODE128.getValue()) {
            command[index] = (byte) 0x07;
        } else {
            command[index] = (byte) (nType & 0x7f);
        }

        return command;
    }

    /**
     * Gets Barcode Horizontal Size Command.
     * 
     * @param moduleSize
     *            Module Size.
     * @param nwRatio
     *            Wide bar width ratio.
     * @return The Command.
     */
    private byte[] getCommandBarcodeHorizontalSize(final int moduleSize, final int nwRatio)
    {
        byte[] command = new byte[BARCODE_HORIZONTAL_SIZE.length + 2];

        // GS w n n
        System.arraycopy(BARCODE_HORIZONTAL_SIZE, 0, command, 0, BARCODE_HORIZONTAL_SIZE.length);
        int index = 0 + BARCODE_HORIZONTAL_SIZE.length;
        // The module size is sent minus 2 and the ratio minus 1, each masked to seven bits: a
        // module size of 3 and a ratio of 3 give bytes 1 and 2. Values below those offsets wrap,
        // e.g. a module size of 1 gives 127.
        command[index] = (byte) ((moduleSize - 2) & 0x7f);
        command[index + 1] = (byte) ((nwRatio - 1) & 0x7f);

        return command;
    }

    /**
     * Gets Barcode Height Command.
     * 
     * @param height
     *            Barcode height.
     * @return The Command.
     */
    private byte[] getCommandBarcodeHeight(final int height)
    {
        byte[] command = new byte[BARCODE_HEIGHT.length + 1];

        // GS h n
        System.arraycopy(BARCODE_HEIGHT, 0, command, 0, BARCODE_HEIGHT.length);
        // Only the low eight bits are kept; checkParamPrintBarcode limits heights to 1-255, so
        // validated values pass unchanged.
        command[0 + BARCODE_HEIGHT.length] = (byte) (height & 0xff);

        return command;
    }

    /**
     * Gets Barcode Position Command.
     * 
     * @param nHRICharacterSize
     *            HRI character position.
     * @return The Command.
     */
    private byte[] getCommandBarcodePosition(final int nHRICharacterSize)
    {
        byte[] command = new byte[BARCODE_POSITION.length + 1];

        // GS P n
        System.arraycopy(BARCODE_POSITION, 0, command, 0, BARCODE_POSITION.length);
        // Sends the low eight bits of the argument as the GS P parameter.
        command[0 + BARCODE_POSITION.length] = (byte) (nHRICharacterSize & 0xff);

        return command;
    }

    /**
     * Gets HRI Character Command.
     * 
     * @param nHRICharacterSize
     *            HRI character size.
     * @return The Command.
     */
    private byte[] getCommandHriCharacterSize(final int nHRICharacterSize)
    {
        byte[] command = new byte[HRI_CHARACTER_SIZE.length + 1];

        // GS f n
        System.arraycopy(HRI_CHARACTER_SIZE, 0, command, 0, HRI_CHARACTER_SIZE.length);
        // Masked to seven bits, so 130 would be sent as 2.
        command[0 + HRI_CHARACTER_SIZE.length] = (byte) (nHRICharacterSize & 0x7f);

        return command;
    }

    /**
     * Gets HRI Position Command.
     * 
     * @param nPrintHRI
     *            Outputs or clear position of HRI characters.
     * @return The Command.
     */
    private byte[] getCommandHriPrintPosition(final int nPrintHRI)
    {
        byte[] command = new byte[HRI_PRINT_POSITION.length + 1];

        // GS H n
        System.arraycopy(HRI_PRINT_POSITION, 0, command, 0, HRI_PRINT_POSITION.length);
        // GS H parameter masked to seven bits, like the other HRI setting.
        command[0 + HRI_PRINT_POSITION.length] = (byte) (nPrintHRI & 0x7f);

        return command;
    }

    /**
     * Gets Print PDF417 Command.
     * 
     * @param column
     *            The number of columns in the symbol.
     * @param line
     *            The number of rows in the symbol.
     * @param eccLevel
     *            ECC Level.
     * @param security
     *            PDF417 Security Level.
     * @return The Command.
     */
    private byte[] getCommandPrintPdf417(final int column, final int line, final int eccLevel,
            final int security)
    {
        // Seven bytes: GS p 0 followed by columns, rows, ECC level and security, each masked to
        // seven bits, e.g. 130 columns would be sent as 2.
        byte[] command = new byte[PRINT_PDF417.length + 4];

        // GS p 0 p1 p2 p3 p4
        System.arraycopy(PRINT_PDF417, 0, command, 0, PRINT_PDF417.length);

        int index = 0 + PRINT_PDF417.length;
        command[index++] = (byte) (column & 0x7f);
        command[index++] = (byte) (line & 0x7f);
        command[index++] = (byte) (eccLevel & 0x7f);
        command[index] = (byte) (security & 0x7f);

        return command;
    }

    /**
     * Gets PDF Row Height Command.
     * 
     * @param rowHeight
     *            Height of a PDF417 symbol row.
     * @return The Command.
     */
    private byte[] getCommandPdfRowHeight(final int rowHeight)
    {
        byte[] command = new byte[PDF_ROW_HEIGHT.length + 1];

        // GS o n
        System.arraycopy(PDF_ROW_HEIGHT, 0, command, 0, PDF_ROW_HEIGHT.length);
        command[0 + PDF_ROW_HEIGHT.length] = (byte) (rowHeight & 0x7f);

        return command;
    }

    /**
     * Gets PDF Narrow Width Command.
     * 
     * @param narrowWidth
     *            Width of a PDF417 narrow module.
     * @return The Command.
     */
    private byte[] getCommandPdfNarrowWidth(final int narrowWidth)
    {
        byte[] command = new byte[PDF_NARROW_WIDTH.length + 1];

        // GS n n
        System.arraycopy(PDF_NARROW_WIDTH, 0, command, 0, PDF_NARROW_WIDTH.length);
        command[0 + PDF_NARROW_WIDTH.length] = (byte) (narrowWidth & 0x7f);

        return command;
    }

    /**
     * Gets Print QR Code Command.
     * 
     * @param qrCodeModel
     *            QR code model.
     * @param eccLevel
     *            ECC Level.
     * @param qrCellSize
     *            QR Cell Size.
     * @return The Command.
     */
    private byte[] getCommandPrintQrcode(final int qrCodeModel, final int eccLevel, final int qrCellSize)
    {
        byte[] command = new byte[PRINT_QRCODE.length + 4];

        // GS p 1 p1 p2 p3 p4
        System.arraycopy(PRINT_QRCODE, 0, command, 0, PRINT_QRCODE.length);

        int index = 0 + PRINT_QRCODE.length;
        // Only the model and ECC level come from the arguments; the last two parameter bytes are
        // the constants 0 and 77.
        command[index++] = (byte) (qrCodeModel & 0x7f);
        command[index++] = (byte) (eccLevel & 0x7f);
        command[index++] = (byte) 0;
        command[index] = (byte) 77;

        return command;
    }

    /**
     * Gets QR Module Size Command.
     * 
     * @param nQrCellSize
     *            QR Cell Size
     * @return The Command.
     */
    private byte[] getCommandQrcodeModuleSize(final int nQrCellSize)
    {
        byte[] command = new byte[QRCODE_MODULE_SIZE.length + 1];

        // DC2 ; n
        System.arraycopy(QRCODE_MODULE_SIZE, 0, command, 0, QRCODE_MODULE_SIZE.length);
        // Module size goes in a separate DC2 ; command, masked to seven bits.
        command[0 + QRCODE_MODULE_SIZE.length] = (byte) (nQrCellSize & 0x7f);

        return command;
    }

    /**
     * Gets Print Data Matrix Command.
     * 
     * @param nMaxCellSize
     *            Max Cell Size.
     * @return The Command.
     */
    private byte[] getCommandDataMatrix(final int nMaxCellSize)
    {
        // Six bytes: GS p 2, a zero byte, then height and width. Selectors 0x01-0x18 choose square
        // symbols (0x0A gives 32 x 32) and 0x19-0x1E rectangular ones (0x1B gives 12 high by 26
        // wide); any other selector sends 0 for both sizes.
        byte[] command = new byte[PRINT_DATAMATRIX.length + 3];

        // GS p 2 0 height width
        System.arraycopy(PRINT_DATAMATRIX, 0, command, 0, PRINT_DATAMATRIX.length);
        int index = 0 + PRINT_DATAMATRIX.length;
        command[index++] = 0; // n

        int nMatrixSizeHeight = 0;
        int nMatrixSizeWidth = 0;

        switch (nMaxCellSize) {
            case 0x01: // Square
                nMatrixSizeHeight = 10;
                nMatrixSizeWidth = 10;
                break;
            case 0x02:
                nMatrixSizeHeight = 12;
                nMatrixSizeWidth = 12;
                break;
            case 0x03:
                nMatrixSizeHeight = 14;
                nMatrixSizeWidth = 14;
                break;
            case 0x04:
                nMatrixSizeHeight = 16;
                nMatrixSizeWidth = 16;
                break;
            case 0x05:
                nMatrixSizeHeight = 18;
                nMatrixSizeWidth = 18;
                break;
            case 0x06:
                nMatrixSizeHeight = 20;
                nMatrixSizeWidth = 20;
                break;
            case 0x07:
                nMatrixSizeHeight = 22;
                nMatrixSizeWidth = 22;
                break;
            case 0x08:
                nMatrixSizeHeight = 24;
                nMatrixSizeWidth = 24;
                break;
            case 0x09:
                nMatrixSizeHeight = 26;
                nMatrixSizeWidth = 26;
                break;
            case 0x0A:
                nMatrixSizeHeight = 32;
                nMatrixSizeWidth = 32;
                break;
            case 0x0B:
                nMatrixSizeHeight = 36;
                nMatrixSizeWidth = 36;
                break;
            case 0x0C:
                nMatrixSizeHeight = 40;
                nMatrixSizeWidth = 40;
                break;
            case 0x0D:
                nMatrixSizeHeight = 44;
                nMatrixSizeWidth = 44;
                break;
            case 0x0E:
                nMatrixSizeHeight = 48;
                nMatrixSizeWidth = 48;
                break;
            case 0x0F:
                nMatrixSizeHeight = 52;
                nMatrixSizeWidth = 52;
                break;
            case 0x10:
                nMatrixSizeHeight = 64;
                nMatrixSizeWidth = 64;
                break;
            case 0x11:
                nMatrixSizeHeight = 72;
                nMatrixSizeWidth = 72;
                break;
            case 0x12:
                nMatrixSizeHeight = 80;
                nMatrixSizeWidth = 80;
                break;
            case 0x13:
                nMatrixSizeHeight = 88;
                nMatrixSizeWidth = 88;
                break;
            case 0x14:
                nMatrixSizeHeight = 96;
                nMatrixSizeWidth = 96;
                break;
            case 0x15:
                nMatrixSizeHeight = 104;
                nMatrixSizeWidth = 104;
                break;
            case 0x16:
                nMatrixSizeHeight = 120;
                nMatrixSizeWidth = 120;
                break;
            case 0x17:
                nMatrixSizeHeight = 132;
                nMatrixSizeWidth = 132;
                break;
            case 0x18:
                nMatrixSizeHeight = 144;
                nMatrixSizeWidth = 144;
                break;
            case 0x19: // Rectangular
                nMatrixSizeHeight = 8;
                nMatrixSizeWidth = 18;
                break;
            case 0x1A:
                nMatrixSizeHeight = 8;
                nMatrixSizeWidth = 32;
                break;
            case 0x1B:
                nMatrixSizeHeight = 12;
                nMatrixSizeWidth = 26;
                break;
            case 0x1C:
                nMatrixSizeHeight = 12;
                nMatrixSizeWidth = 36;
                break;
            case 0x1D:
                nMatrixSizeHeight = 16;
                nMatrixSizeWidth = 36;
                break;
            case 0x1E:
                nMatrixSizeHeight = 16;
                nMatrixSizeWidth = 48;
                break;
            default:
                break;
        }

        command[index++] = (byte)(nMatrixSizeHeight & 0xFF);
        command[index] = (byte)(nMatrixSizeWidth & 0xFF);

        return command;
    }

    /**
     * Gets Print MaxiCode Command.
     * 
     * @param mode
     *            MaxiCode mode.
     * @return The Command.
     */
    private byte[] getCommandPrintMaxiCode(final int mode)
    {
        byte[] command = new byte[PRINT_MAXICODE.length + 1];

        // GS p 3 m
        System.arraycopy(PRINT_MAXICODE, 0, command, 0, PRINT_MAXICODE.length);
        // The mode is sent as its low eight bits after GS p 3.
        command[0 + PRINT_MAXICODE.length] = (byte) (mode & 0xff);

        return command;
    }

    /**
     * Gets Select Raster Bit Image Command.
     * 
     * @param width
     *            Width of a raster bit image. (unit is pixel)
     * @param height
     *            Height of a raster bit image. (unit is pixel)
     * @return The Command.
     */
    private byte[] getCommandPrintRasterBitImage(final int width, final int height)
    {
        // The width is rounded up to whole bytes and sent little-endian, and the height is sent
        // little-endian in pixels. A 100 x 300 image gives 100/8 = 12 remainder 4, so 13 bytes: xL
        // 13, xH 0, yL 44, yH 1.
        byte[] command = new byte[PRINT_RASTER_BIT_IMAGE.length + 4];

        // GS v 0 m xL xH yL yH [data]
        System.arraycopy(PRINT_RASTER_BIT_IMAGE, 0, command, 0,
                PRINT_RASTER_BIT_IMAGE.length);
        int index = 0 + PRINT_RASTER_BIT_IMAGE.length;

        // Set the width. (Bytes unit)
        int tempWidth = width / 8;
        if ((width % 8) != 0) {
            tempWidth++;
        }
        command[index++] = (byte)((tempWidth % 256 & 0xFF));
        command[index++] = (byte)((tempWidth / 256 & 0xFF));

        // Set the height.
        command[index++] = (byte)((height % 256) & 0xFF);
        command[index++] = (byte)((height / 256) & 0xFF);

        return command;
    }

    /**
     * Gets Register Stamp Command.
     * 
     * @param number
     *            The Stamp number.
     * @param width
     *            Width of a stamp image. (unit is pixel)
     * @param height
     *            Height of a stamp image. (unit is pixel)
     * @return The Command.
     */
    private byte[] getCommandRegisterStamp(final int number, final int width, final int height)
    {
        // Unlike the raster header, the stamp width is a single byte, so it holds at most 255
        // bytes (2040 pixels); the REGISTER_STAMP_MAX_WIDTH check of 1016 pixels (127 bytes) keeps
        // validated stamps within it. A 1016 x 500 stamp gives number, 127, 244, 1.
        byte[] command = new byte[REGISTER_STAMP.length + 4];

        // DC2 T m x yL yH [data]
        System.arraycopy(REGISTER_STAMP, 0, command, 0, REGISTER_STAMP.length);
        int index = 0 + REGISTER_STAMP.length;

        // Set the number.
        command[index++] = (byte)(number & 0xFF);

        // Set the width. (Bytes unit)
        int tempWidth = width / 8;
        if ((width % 8) != 0) {
            tempWidth++;
        }
        command[index++] = (byte)(tempWidth & 0xFF);

        // Set the height.
        command[index++] = (byte)((height % 256) & 0xFF);
        command[index++] = (byte)((height / 256) & 0xFF);

        return command;
    }

    /**
     * Gets SelectStamp Command.
     * 
     * @param number
     *            The Stamp number.
     * @return The Command.
     */
    private byte[] getCommandPrintStamp(final int number)
    {
        // Six bytes that select and then print in one write: DC2 S, the number masked to seven
        // bits, a fixed 0, then DC2 V. Registration and unregistration mask the number to eight
        // bits instead.
        byte[] command = new byte[SELECT_STAMP.length + 2 + PRINT_STAMP.length];

        // DC2 S m 0
        System.arraycopy(SELECT_STAMP, 0, command, 0, SELECT_STAMP.length);
        int index = 0 + SELECT_STAMP.length;

        // Set the number.
        command[index++] = (byte)(number & 0x7F);

        command[index++] = (byte)0;

        // DC2 V
        System.arraycopy(PRINT_STAMP, 0, command, index, PRINT_STAMP.length);

        return command;
    }

    /**
     * Gets Unregister Stamp Command.
     * 
     * @param number
     *            The Stamp number.
     * @return The Command.
     */
    private byte[] getCommandUnregisterStamp(final int number)
    {
        byte[] command = new byte[UNREGISTER_STAMP.length + 1];

        // DC2 U m
        System.arraycopy(UNREGISTER_STAMP, 0, command, 0, UNREGISTER_STAMP.length);
        // The stamp number goes in as its low eight bits after DC2 U.
        command[0 + UNREGISTER_STAMP.length] = (byte)(number & 0xFF);

        return command;
    }

    /**
     * Gets Execution Response Request Command.
     * 
     * @param nParamExecRes
     *            Parameter. Necessary parameter of ExecResponse.
     * @return The Command.
     */
    private byte[] getCommandExecutionResponseRequest(final int nParamExecRes)
    {
        byte[] command = new byte[EXECUTION_RESPONSE_REQUEST.length + 1];

        // DC2 j n
        System.arraycopy(EXECUTION_RESPONSE_REQUEST, 0, command, 0, EXECUTION_RESPONSE_REQUEST.length);
        // The parameter is passed through as its low eight bits; checkPrinterResponse case 2 later
        // matches the reply against the low nibble that the caller stored in responseData[0].
        command[0 + EXECUTION_RESPONSE_REQUEST.length] = (byte)(nParamExecRes & 0xFF);

        return command;
    }

    /**
     * Gets User Area Remaining Capacity Response Command.
     * 
     * @return The Command.
     */
    private byte[] getCommandUserAreaRemainingCapacityResponse()
    {
        // The static command is returned as is; its reply is read as six ASCII hex digits by
        // checkPrinterResponse case 3.
        return USER_AREA_REMAINING_CAPACITY_RESPONSE;
    }
    
    /**
     * Gets External RAM Remaining Capacity Response Command.
     * 
     * @return The Command.
     */
    private byte[] getCommandExternalRamRemainingCapacityResponse()
    {
        // Also returned without copying; its reply is parsed by case 7, which shares the
        // six-hex-digit handling with case 3.
        return EXTERNAL_RAM_REMAINING_CAPACITY_RESPONSE;
    }

    /**
     * Gets User Area Data Resistration Clears Command.
     * 
     * @param contKeyNo
     *            Continuous key number.
     * @param dataSize
     *            Data size for storing.
     * @param dispose
     *            Disposes of the High-speed power of the thermal head as overheating.
     * @return The Command.
     */
    private byte[] getCommandUserAreaDataRegistrationClears(final int contKeyNo, final int dataSize,
            final int dispose)
    {
        // The masks limit each field: the key number to three bits (0-7, so 9 becomes 1), the data
        // size to seven bits, and dispose to a single bit.
        byte[] command = new byte[USER_AREA_DATA_REGISTRATION_CLEARS.length + 3];

        // DC2 { n dataSize dispose
        System.arraycopy(USER_AREA_DATA_REGISTRATION_CLEARS, 0, command, 0,
                USER_AREA_DATA_REGISTRATION_CLEARS.length);
        int index = 0 + USER_AREA_DATA_REGISTRATION_CLEARS.length;

        command[index++] = (byte)(contKeyNo & 0x07);
        command[index++] = (byte)(dataSize & 0x7F);
        command[index] = (byte)(dispose & 0x01);

        return command;
    }

    /**
     * Gets Set Image Command (MSB first).
     * 
     * @return The Command.
     */
    private byte[] getCommandSelectImageMsb()
    {
        // Always selects MSB order; the same choice is made directly in initializePrinter.
        return getCommandSelectImageLsbMsb(true);
    }

    /**
     * Gets Set Image Command (LSB/MSB).
     * 
     * @param isMsb
     *            The insertion order.
     * @return The Command.
     */
    private byte[] getCommandSelectImageLsbMsb(final Boolean isMsb)
    {
        // The flag is a boxed Boolean, so passing null throws a NullPointerException when it is
        // unboxed. Both parameter arrays are one byte, so the command is always three bytes long.
        byte[] command = new byte[SELECT_IMAGE_LSB_MSB.length + (isMsb ? IMAGE_MSB.length : IMAGE_LSB.length)];

        System.arraycopy(SELECT_IMAGE_LSB_MSB, 0, command, 0, SELECT_IMAGE_LSB_MSB.length);
        int index = 0 + SELECT_IMAGE_LSB_MSB.length;

        System.arraycopy((isMsb ? IMAGE_MSB : IMAGE_LSB), 0, command, index,
                (isMsb ? IMAGE_MSB.length : IMAGE_LSB.length));

        return command;
    }

    /**
     * Builds five commands in one 15-byte array: ESC w, FS !, ESC !, FS -, DC2 F, each with one
     * parameter byte. Bold, underline, font and scale determine the parameter bytes. Any invalid
     * value throws before the array is returned, so a partly built command is never handed out.
     */
    @Override
    public byte[] getPrinterCommandTextDecoration(final CharacterBold bold,
            final CharacterUnderline underline, final CharacterReverse reverse,
            final CharacterInversion intensity, final CharacterFont font, final CharacterScale scale,
            final PrintAlignment alignment, final OutputPendingData pendingData)
            throws PrinterException
    {
        byte[] command = new byte[SET_DOUBLE_HEIGHT.length + KANJI_BATCH_SPECIFICATION.length
                + BATCH_SPECIFICATION.length + SET_KANJI_UNDERLINE.length + SELECT_FONT_SIZE.length + 5];

        // ESC w param
        System.arraycopy(SET_DOUBLE_HEIGHT, 0, command, 0, SET_DOUBLE_HEIGHT.length);
        int index = 0 + SET_DOUBLE_HEIGHT.length;

        // Only the four 1x/2x scales are accepted; any other scale throws -9999 at this point, and
        // a null scale fails on getValue.
        if ((scale.getValue() == CharacterScale.VERTICAL_1_HORIZONTAL_1.getValue())
                || (scale.getValue() == CharacterScale.VERTICAL_1_HORIZONTAL_2.getValue())) {
            command[index++] = DEFAULT_HEIGHT[0];
        } else if ((scale.getValue() == CharacterScale.VERTICAL_2_HORIZONTAL_1.getValue())
                || (scale.getValue() == CharacterScale.VERTICAL_2_HORIZONTAL_2.getValue())) {
            command[index++] = DOUBLE_HEIGHT[0];
        } else {
            throw new PrinterException(-9999, "Parameter is invalid.");
        }

        // FS ! param
        System.arraycopy(KANJI_BATCH_SPECIFICATION, 0, command, index, KANJI_BATCH_SPECIFICATION.length);
        index += KANJI_BATCH_SPECIFICATION.length;

        // Kanji sizes go in FS !: 1x2 adds 0x04, 2x1 adds 0x08 and 2x2 adds both for 0x0C, while
        // 1x1 leaves 0.
        byte param = 0;

        if (scale.getValue() == CharacterScale.VERTICAL_1_HORIZONTAL_2.getValue()) {
            param += KANJI_DOUBLE_WIDTH[0];
        } else if (scale.getValue() == CharacterScale.VERTICAL_2_HORIZONTAL_1.getValue()) {
            param += KANJI_DOUBLE_HEIGHT[0];
        } else if (scale.getValue() == CharacterScale.VERTICAL_2_HORIZONTAL_2.getValue()) {
            param += (KANJI_DOUBLE_HEIGHT[0] + KANJI_DOUBLE_WIDTH[0]);
        }

        command[index++] = param;

        // ESC ! param
        System.arraycopy(BATCH_SPECIFICATION, 0, command, index, BATCH_SPECIFICATION.length);
        index += BATCH_SPECIFICATION.length;

        // The variable is reset for ESC !. Its compound additions cast back to byte, so adding
        // UNDERLINE (0x80) wraps to a negative value with the same bit pattern.
        param = 0;

        switch (bold) {
            case BOLD:
                param += BOLD[0];
                break;
            default:
                break;
        }

        // Double width in ESC ! applies to both horizontal-2 scales; double height is already
        // handled by ESC w, so it is not added here.
        if ((scale.getValue() == CharacterScale.VERTICAL_1_HORIZONTAL_2.getValue())
                || (scale.getValue() == CharacterScale.VERTICAL_2_HORIZONTAL_2.getValue())) {
            param += DOUBLE_WIDTH[0];
        }

        // Both underline styles set the same single ESC ! bit; the FS - command below is what
        // tells UNDERLINE_1 from UNDERLINE_2. Unknown values throw here.
        switch (underline) {
            case UNDERLINE_CANCEL:
                break;

            case UNDERLINE_1:
            case UNDERLINE_2:
                param += UNDERLINE[0];
                break;

            default:
                throw new PrinterException(-9999, "Parameter is invalid.");
        }

        command[index++] = param;

        // FS - param
        System.arraycopy(SET_KANJI_UNDERLINE, 0, command, index, SET_KANJI_UNDERLINE.length);
        index += SET_KANJI_UNDERLINE.length;

        // The previous switch has already thrown for any value other than these three, so exactly
        // one parameter byte is always written and index stays in step with the array size.
        switch (underline) {
            case UNDERLINE_CANCEL:
                command[index++] = KANJI_UNDERLINE_DEFAULT[0];
                break;

            case UNDERLINE_1:
                command[index++] = KANJI_UNDERLINE_1[0];
                break;

            case UNDERLINE_2:
                command[index++] = KANJI_UNDERLINE_2[0];
                break;

            default:
                break;
        }

        // DC2 F param
        System.arraycopy(SELECT_FONT_SIZE, 0, command, index, SELECT_FONT_SIZE.length);
        index += SELECT_FONT_SIZE.length;

        // The font byte is the last slot of the array, so index is not advanced; an unlisted font
        // throws after the rest is built, and nothing is returned.
        switch (font) {
            case FONT_A:
                command[index] = FONT_SIZE_24[0];
                break;

            case FONT_B:
                command[index] = FONT_SIZE_16[0];
                break;

            default:
                throw new PrinterException(-9999, "Parameter is invalid.");
        }

        return command;
    }

    /**
     * Without an explicit ratio, the wide-to-narrow ratio defaults to WIDE_WIDTH_3, the same value
     * printBarcode uses.
     */
    @Override
    protected byte[] getPrinterCommandBarcodeModuleSize(final ModuleSize moduleSize)
            throws PrinterException
    {
        return getPrinterCommandBarcodeModuleSize(moduleSize, NwRatio.WIDE_WIDTH_3);
    }

    /**
     * Same encoding as getCommandBarcodeHorizontalSize but from enum values: the module size minus
     * 2 and the ratio minus 1, masked to seven bits.
     */
    @Override
    protected byte[] getPrinterCommandBarcodeModuleSize(final ModuleSize moduleSize,
            final NwRatio nwRatio)
            throws PrinterException
    {
        byte[] command = new byte[BARCODE_HORIZONTAL_SIZE.length + 2];

        System.arraycopy(BARCODE_HORIZONTAL_SIZE, 0, command, 0, BARCODE_HORIZONTAL_SIZE.length);

        int index = 0 + BARCODE_HORIZONTAL_SIZE.length;

        command[index++] = (byte)((moduleSize.getValue() - 2) & 0x7F);
        command[index] = (byte)((nwRatio.getValue() - 1) & 0x7F);

        return command;
    }

    /**
     * Gets Function Send Response Command.
     * 
     * @return The Command.
     */
    private byte[] getCommandFunctionSettingResponse()
    {
        // Returns the static request array itself; its 254-value reply is decoded by
        // checkPrinterResponse case 8.
        return DIP_BATCH_RESPONSE;
    }

    /**
     * Starts a fresh receive buffer for the accumulating response types (6 bytes for types 3 and
     * 7, 508 for type 8) and checks the given bytes once; the boolean result is discarded. Types 1
     * and 2 keep no buffer state.
     */
    @Override
    protected void analyzeReceiveData(final int[] responseData, final byte[] receiveData,
            final int responseType) throws PrinterException
    {
        /**
         * Prepare the receive buffer for the response type.
         */
        switch (responseType) {
            case 3:
            case 7:
                mReceiveData = new byte[6];
                mReceiveOffset = 0;
                break;

            case 8:
                mReceiveData = new byte[DIP_BATCH_RESPONSE_SIZE * 2];
                mReceiveOffset = 0;
                break;

            default:
                break;
        }

        checkPrinterResponse(responseData, receiveData, responseType);
    }

    /**
     * Analyze the response data.
     * 
     * @param responseDataBuffer
     *            Where to store response data.
     * @param responseType
     *            The response type.
     * @param timeout
     *            Timeout.
     * @throws PrinterException
     *             Analysis has failed.
     */
    protected void analyzeReceiveData(final int[] responseDataBuffer, final int responseType,
            final int timeout) throws PrinterException
    {
        /**
         * Prepare the receive buffer for the response type.
         */
        int errorBufferType = 0;
        // Only type 8 starts a fresh buffer here and asks the port for buffer type 1; other types
        // receive with buffer type 0 and continue with whatever mReceiveData and mReceiveOffset
        // already hold, so types 3 and 7 rely on an earlier reset.
        switch (responseType) {
            case 8:
                mReceiveData = new byte[DIP_BATCH_RESPONSE_SIZE * 2];
                mReceiveOffset = 0;
                errorBufferType = 1;
                break;
            default:
                break;

        }

        // The deadline is computed once; each receive call gets only the milliseconds that remain.
        final long currentTick = new Date().getTime();
        final long timeTimeout = currentTick + timeout;

        boolean result;
        // The loop exits only when checkPrinterResponse reports a complete response or a call
        // throws; each pass passes the newly received bytes on to the decoder.
        do {
            result = checkPrinterResponse(responseDataBuffer,
                    mPortManager.receive(errorBufferType, (int) (timeTimeout - new Date().getTime())),
                    responseType);
        } while (!result);
    }

    /**
     * Analyze the response data.
     * 
     * @param responseDataBuffer
     *            Where to store response data.
     * @param responseData
     *            Printer's response.
     * @param responseType
     *            The response type.
     * @return TRUE if verification is successful, or FALSE.
     * @throws PrinterException
     *             Analysis has failed.
     */
    private boolean checkPrinterResponse(final int[] responseDataBuffer, final byte[] responseData,
            final int responseType) throws PrinterException
    {
        boolean result = false;

        // Null or empty input returns false without touching responseDataBuffer or the receive
        // offset.
        if ((null == responseData) || (0 == responseData.length))
            return result;

        int targetData = 0;
        switch (responseType) {
            // Any byte with its top bit set is taken as the status, and the last such byte wins:
            // for 0x81, 0x20, 0x90 the buffer ends up holding 0x90.
            case 1:
                for (int offset = 0; offset < responseData.length; ++offset) {
                    targetData = ((int) responseData[offset] & 0x80);
                    if (targetData > 0) {
                        responseDataBuffer[0] = ((int) responseData[offset] & 0xFF);
                        result = true;
                    }
                }
                break;

            // Accepts bytes 0x50-0x5F whose low nibble matches the low nibble that the caller
            // stored in responseDataBuffer[0] beforehand: with 0x03 stored, a received 0x53
            // matches and replaces it.
            case 2:
                for (int offset = 0; offset < responseData.length; ++offset) {
                    if (((int) responseData[offset] >= 0x50) && ((int) responseData[offset] <= 0x5f)) {
                        if (((responseDataBuffer[0] & 0x0f) == (responseData[offset] & 0x0f))) {
                            responseDataBuffer[0] = ((int) responseData[offset] & 0xFF);
                            result = true;
                        }
                    }
                }
                break;

            // Collects ASCII hex digits into the six-byte mReceiveData. Any other byte zeroes the
            // offset, so only six consecutive digits count. The sixth digit triggers parsing and
            // stops the scan; for example "00FF10" yields 65296.
            case 3:
            case 7:
                int index = 0;

                for (index = 0; index < responseData.length; ++index) {
                    boolean isNum = (0x30 <= responseData[index] && responseData[index] <= 0x39);
                    boolean isAlphaLarge = (0x41 <= responseData[index] && responseData[index] <= 0x46); // A - F
                    boolean isAlphaSmall = (0x61 <= responseData[index] && responseData[index] <= 0x66); // a - f
                    if (!(isNum || isAlphaLarge || isAlphaSmall)) {
                        mReceiveOffset = 0;
                        continue;
                    }

                    mReceiveData[mReceiveOffset] = responseData[index];
                    ++mReceiveOffset;

                    if (mReceiveOffset != 6) {
                        continue;
                    }

                    // The digits are all ASCII hex, so the default charset decodes them unchanged;
                    // six hex digits at most give 0xFFFFFF, which fits in an int.
                    String strhex = new String(mReceiveData);
                    try {
                        responseDataBuffer[0] = Integer.parseInt(strhex, 16);
                    } catch (NumberFormatException e) {
                        responseDataBuffer[0] = 0;
                    }
                    result = true;
                    break;
                }
                break;

            // Bytes with a zero upper nibble each carry one nibble; any other byte zeroes the
            // offset so decoding restarts. The offset survives across calls, letting the 508
            // nibbles arrive over several receives. Pairs combine low nibble first: 0x0A then 0x03
            // give 0x3A.
            case 8:
                final byte FF = 0x0;

                for (int offset = 0; offset < responseData.length; ++offset) {

                    // Each received byte carries one nibble in its low four bits.
                    if ((responseData[offset] & 0xF0) == FF) {

                        mReceiveData[mReceiveOffset++] = (byte)(responseData[offset] & 0x0F);

                        if (mReceiveOffset == (DIP_BATCH_RESPONSE_SIZE * 2)) {
                            result = true;

                            int resIdx = 0;
                            for (int idx = 0; idx < mReceiveOffset; idx += 2, ++resIdx) {
                                // The byte cast stores values of 0x80 and above as negatives in
                                // the int buffer, which is why initializePrinter masks the IDs
                                // with 0xFF.
                                responseDataBuffer[resIdx] = (byte) ((mReceiveData[idx + 1] << 4) + mReceiveData[idx]);
                            }
                            break;
                        }

                    } else {
                        mReceiveOffset = 0;
                    }
                }
                break;

            default:
                break;
        }

        return result;
    }

    /**
     * Returns false for any function other than raster image (200) and stamp registration (10).
     * The limits read fields that stay 0 until the protected setters run, so without them any
     * positive size is rejected.
     */
    @Override
    protected boolean checkImageFileSize(final int functionNo, final int width, final int height)
    {
        boolean ret = true;

        switch (functionNo) {
            // Image print
            case 200:
                // The hard limits come from setRasterBitImageMaxWidth and
                // setRasterBitImageMaxHeight. Past those, an image is rejected only when both
                // sides exceed mMaxPrintSpan; one long side alone passes.
                if (width > mRasterBitImageMaxWidth || height > mRasterBitImageMaxHeight) {
                    ret = false;
                } else if (width > mMaxPrintSpan && height > mMaxPrintSpan) {
                    ret = false;
                }
                break;

            // Stamp Registration
            case 10:
                if (width > REGISTER_STAMP_MAX_WIDTH || height > REGISTER_STAMP_MAX_HEIGHT) {
                    ret = false;
                } else if (width > mMaxPrintSpan && height > mMaxPrintSpan) {
                    ret = false;
                } else {
                    // Calc Stamp Data Size
                    // Each row takes whole bytes, as the stamp command counts its width.
                    if ((((width + 7) / 8) * height) + 11 >= REGISTER_STAMP_MAX_SIZE) {
                        ret = false;
                    }
                }
                break;

            default:
                ret = false;
                break;
        }

        return ret;
    }

    /**
     * Page-mode text is not available in this class, which matches the cleared page mode flag.
     */
    @Override
    public void printPageModeText(final int x, final int y, final String text)
        throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    public void sendTextEx(final String data, 
        final CharacterBold bold,
        final CharacterUnderline underline, 
        final CharacterReverse reverse, 
        final CharacterInversion intensity, 
        final CharacterFont font, 
        final CharacterScale scale, 
        final PrintAlignment alignment) 
            throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void printPageModeTextEx(final int x, final int y, final String data, 
        final CharacterBold bold,
        final CharacterUnderline underline, 
        final CharacterReverse reverse, 
        final CharacterFont font, 
        final CharacterScale scale) 
            throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    /**
     * The null checks come before each switch because switching on a null enum throws a
     * NullPointerException instead of the intended PrinterException -9999.
     */
    @Override
    protected void checkParamSendTextEx(
            final CharacterUnderline underline, 
            final CharacterScale scale) throws PrinterException
    {
        if (underline == null) {
            throw new PrinterException(-9999,
                    String.format("Parameter is invalid.:%s is invalid.", "underline"));
        }

        switch (underline) {
            case UNDERLINE_CANCEL:
            case UNDERLINE_1:
            case UNDERLINE_2:
                break;
            default:
                throw new PrinterException(-9999,
                        String.format("Parameter is invalid.:%s is invalid.", "underline"));
        }

        if (scale == null) {
            throw new PrinterException(-9999,
                    String.format("Parameter is invalid.:%s is invalid.", "scale"));
        }

        // Compares getValue results, so any scale whose value equals one of the four 1x/2x scales
        // is accepted.
        if ((scale.getValue() != CharacterScale.VERTICAL_1_HORIZONTAL_1.getValue())
                && (scale.getValue() != CharacterScale.VERTICAL_2_HORIZONTAL_1.getValue())
                && (scale.getValue() != CharacterScale.VERTICAL_1_HORIZONTAL_2.getValue())
                && (scale.getValue() != CharacterScale.VERTICAL_2_HORIZONTAL_2.getValue())) {
            throw new PrinterException(-9999,
                    String.format("Parameter is invalid.:%s is invalid.", "scale"));
        }
    }

    /**
     * Checks the connection first (-12), then validates with the ratio fixed to WIDE_WIDTH_3, and
     * only then passes on to printBarcodeProcess with zero coordinates.
     */
    @Override
    public void printBarcode(final BarcodeSymbol barcodeSymbol, final String data, final ModuleSize moduleSize, final int height,
            final HriPosition hriPosition, final CharacterFont hriFont, final PrintAlignment alignment)
            throws PrinterException
    {
        if (!isConnect()) {
            throw new PrinterException(-12, "Port closed.");
        }

        NwRatio nwRatio = NwRatio.WIDE_WIDTH_3;

        checkParamPrintBarcode(barcodeSymbol, data, moduleSize, height, nwRatio);

        printBarcodeProcess(0, 0, barcodeSymbol, data, moduleSize, height, hriPosition, hriFont, alignment, nwRatio);
    }

    /**
     * Checks run in order: module width 2-4, height 1-255, ratio, length cap, then per-symbol
     * format, so the first failure decides the error code. A null data string fails on length()
     * before any format check.
     */
    @Override
    protected void checkParamPrintBarcode(
            final BarcodeSymbol barcodeSymbol, 
            final String data, 
            final ModuleSize moduleSize, 
            final int height, 
            final NwRatio nwRatio)
            throws PrinterException
    {
        switch (moduleSize) {
            case BARCODE_MODULE_WIDTH_2:
            case BARCODE_MODULE_WIDTH_3:
            case BARCODE_MODULE_WIDTH_4:
                break;
            default:
                throw new PrinterException(-9999,
                        String.format("Parameter is invalid.:%s is invalid.", "moduleSize"));
        }

        if ((height < 1) || (255 < height)) {
            throw new PrinterException(-9999,
                    String.format("Parameter is invalid.:%s is invalid.", "height"));
        }

        switch (nwRatio) {
            case WIDE_WIDTH_1:
            case WIDE_WIDTH_2:
            case WIDE_WIDTH_3:
            case WIDE_WIDTH_4:
                break;
            default:
                throw new PrinterException(-9999,
                        String.format("Parameter is invalid.:%s is invalid.", "nwRatio"));
        }

        final int LENGTH_MAX = 255;
        final int LENGTH_MAX_SP = 254;
        final int length = data.length();

        // CODE39, ITF and CODABAR allow at most 254 characters, every other symbol 255; going over
        // gives -102 rather than -9999.
        switch (barcodeSymbol) {
            case BARCODE_SYMBOL_CODE39:
            case BARCODE_SYMBOL_ITF:
            case BARCODE_SYMBOL_CODABAR:
                if (LENGTH_MAX_SP < length) {
                    throw new PrinterException(-102,
                            String.format("Barcode data size is over %d bytes.", LENGTH_MAX_SP));
                }
                break;
            default:
                if (LENGTH_MAX < length) {
                    throw new PrinterException(-102,
                            String.format("Barcode data size is over %d bytes.", LENGTH_MAX));
                }
                break;
        }

        Pattern p;

        // Numeric symbols need an exact digit count: UPC-A and UPC-E 11, JAN13/EAN13 12, JAN8/EAN8
        // 7. Any non-digit, such as "12345A78901", fails the pattern. Symbols not listed,
        // including CODE128, are rejected on this string path.
        switch (barcodeSymbol) {
            case BARCODE_SYMBOL_UPC_A:
            case BARCODE_SYMBOL_UPC_E:
                if (length != 11) {
                    throw new PrinterException(-9999,
                            String.format("Parameter is invalid.:%s is invalid.", "data length"));
                }
                p = Pattern.compile("^[0-9]+$");
                if (!p.matcher(data).matches()) {
                    throw new PrinterException(-9999,
                            String.format("Parameter is invalid.:%s is invalid.", "data"));
                }
                break;

            case BARCODE_SYMBOL_JAN13:
            case BARCODE_SYMBOL_EAN13:
                if (length != 12) {
                    throw new PrinterException(-9999,
                            String.format("Parameter is invalid.:%s is invalid.", "data length"));
                }
                p = Pattern.compile("^[0-9]+$");
                if (!p.matcher(data).matches()) {
                    throw new PrinterException(-9999,
                            String.format("Parameter is invalid.:%s is invalid.", "data"));
                }
                break;

            case BARCODE_SYMBOL_JAN8:
            case BARCODE_SYMBOL_EAN8:
                if (length != 7) {
                    throw new PrinterException(-9999,
                            String.format("Parameter is invalid.:%s is invalid.", "data length"));
                }
                p = Pattern.compile("^[0-9]+$");
                if (!p.matcher(data).matches()) {
                    throw new PrinterException(-9999,
                            String.format("Parameter is invalid.:%s is invalid.", "data"));
                }
                break;

            // CODE39 accepts only space, $ % + - . /, digits and upper-case letters; lower-case
            // input such as "abc" is rejected.
            case BARCODE_SYMBOL_CODE39:
                p = Pattern.compile("^[ \\$%\\+\\-\\./0-9A-Z]+$");
                if (!p.matcher(data).matches()) {
                    throw new PrinterException(-9999,
                            String.format("Parameter is invalid.:%s is invalid.", "data"));
                }
                break;

            // ITF data must be digits of even length: "1234" passes and "123" fails.
            case BARCODE_SYMBOL_ITF:
                if (length % 2 != 0) {
                    throw new PrinterException(-9999,
                            String.format("Parameter is invalid.:%s is invalid.", "data length"));
                }
                p = Pattern.compile("^[0-9]+$");
                if (!p.matcher(data).matches()) {
                    throw new PrinterException(-9999,
                            String.format("Parameter is invalid.:%s is invalid.", "data"));
                }
                break;

            // CODABAR needs a start and a stop letter A-D around at least one body character:
            // "A123B" passes, while "AB" and "a123b" fail.
            case BARCODE_SYMBOL_CODABAR:
                p = Pattern.compile("^[A-D][0-9\\+\\./:\\$\\-]+[A-D]$");
                if (!p.matcher(data).matches()) {
                    throw new PrinterException(-9999,
                            String.format("Parameter is invalid.:%s is invalid.", "data"));
                }
                break;

            default:
                throw new PrinterException(-9999,
                        String.format("Parameter is invalid.:%s is invalid.", "barcode Symbol"));
        }
    }

    /**
     * The byte-array path accepts only CODE128 code values: a first byte of 103-105, middle bytes
     * of 0-102, and a last byte of at least 103. For example {104, 33, 34, 106} passes. Values are
     * masked to 0-255 before comparing.
     */
    @Override
    protected void checkParamPrintBarcode(
            final BarcodeSymbol barcodeSymbol, 
            final byte[] data, 
            final ModuleSize moduleSize, 
            final int height)
            throws PrinterException
    {
        switch (moduleSize) {
            case BARCODE_MODULE_WIDTH_2:
            case BARCODE_MODULE_WIDTH_3:
            case BARCODE_MODULE_WIDTH_4:
                break;
            default:
                throw new PrinterException(-9999,
                        String.format("Parameter is invalid.:%s is invalid.", "moduleSize"));
        }

        if ((height < 1) || (255 < height)) {
            throw new PrinterException(-9999,
                    String.format("Parameter is invalid.:%s is invalid.", "height"));
        }

        final int LENGTH_MAX = 255;
        if (LENGTH_MAX < data.length) {
            throw new PrinterException(-102,
                    String.format("Barcode data size is over %d bytes.", LENGTH_MAX));
        }

        switch (barcodeSymbol) {
            case BARCODE_SYMBOL_CODE128:
                
                final int START_A = 103;
                final int START_C = 105;
                
                int offset = data[0] & 0xff;
                if ((START_A > offset) || (offset > START_C)) {
                    throw new PrinterException(-9999,
                            String.format("Parameter is invalid.:%s is invalid.", "data"));
                }
                
                final int STOP = 103;
                
                final int stopIndex = data.length - 1;
                for (int i = 1; i < stopIndex; ++i) {
                    
                    final int min = 0;
                    final int max = 102;
                    
                    offset = data[i] & 0xff;
                    if ((min > offset) || (offset > max)) {
                        throw new PrinterException(-9999,
                                String.format("Parameter is invalid.:%s is invalid.", "data length"));
                    }
                }
                
                if ((data[stopIndex] & 0xff) < STOP) {
                    throw new PrinterException(-9999,
                            "Parameter is invalid.:data is invalid.");
                }
                break;
                
            default:
                throw new PrinterException(-9999,
                        String.format("Parameter is invalid.:%s is invalid.", "barcode Symbol"));
        }
    }

    @Override
    public void printPageModeBarcode(final int x, final int y, final BarcodeSymbol barcodeSymbol,
            final String data, final ModuleSize moduleSize, final int height,
            final HriPosition hriPosition, final CharacterFont hriFont, final NwRatio nwRatio)
                    throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void printPageModeBarcode(final int x, final int y, final BarcodeSymbol barcodeSymbol,
            final byte[] barcodeData, final ModuleSize moduleSize, final int height,
            final HriPosition hriPosition, final CharacterFont hriFont) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void printPageModePDF417(final int x, final int y, final String data,
            final ErrorCorrection correction, final int col, final int row, final ModuleSize moduleSize,
            final int lineHeight, final Pdf417Symbol pdf417Symbol) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void printPageModeQRcode(final int x, final int y, final String data,
            final ErrorCorrection correction, final ModuleSize moduleSize, final QrModel qrModel)
                    throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    /**
     * Model, correction and length checks are shared through
     * checkModelIndependentParamPrintQRcode; only module sizes 2-11 are added here.
     */
    @Override
    protected void checkParamPrintQRcode(final int length, final ErrorCorrection correction,
            final ModuleSize moduleSize, final QrModel qrModel) throws PrinterException
    {
        checkModelIndependentParamPrintQRcode(length, correction, qrModel);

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
                throw new PrinterException(-9999,
                        String.format("Parameter is invalid.:%s is invalid.", "moduleSize"));
        }
    }

    @Override
    public void printPageModeDataMatrix(final int x, final int y, final String data, final DataMatrixModule dataModule, final ModuleSize moduleSize)
            throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    protected void checkParamPrintDataMatrix(final int length, final DataMatrixModule dataModule,
            final ModuleSize moduleSize) throws PrinterException
    {
        // Length and module-type checks are shared; this class adds the DataMatrix module sizes
        // 2-11.
        checkParameterPrintDataMatrix(length, dataModule);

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
                throw new PrinterException(-9999,
                        String.format("Parameter is invalid.:%s is invalid.", "moduleSize"));
        }
    }

    @Override
    protected void checkParamPrintPDF417(final int length, final ErrorCorrection correction,
            final int col, final int row, final ModuleSize moduleSize, final int lineHeight,
            final Pdf417Symbol pdf417Symbol) throws PrinterException
    {
        // The shared check gets this class's limits: at most 1023 data bytes and row heights of
        // 2-85 modules; module widths 2-8 are checked below.
        checkParameterPrintPDF417(length, correction, col, row, lineHeight, pdf417Symbol,
                String.format("PDF417 data size is over %d bytes.", PDF417_DATA_SIZE_MAX), PDF417_DATA_SIZE_MAX,
                PDF417_MODULE_HEIGHT_MIN, PDF417_MODULE_HEIGHT_MAX);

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
                throw new PrinterException(-9999,
                        String.format("Parameter is invalid.:%s is invalid.", "moduleSize"));
        }
    }

    @Override
    public void printPageModeMaxiCode(final int x, final int y, final String data,
            final MaxiCodeMode maxiCodeMode) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void printPageModeImageFile(final int x, final int y, final String fileName,
            final Dithering dithering) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void printPageModeRectangle(final int x, final int y, final int width, final int height,
            final LineStyle lineStyle) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void enterPageMode() throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void exitPageMode() throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void setPageModeArea(final int direction, final int x, final int y, final int width)
            throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void setPageModeLineSpacing(final int dot) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void printPageMode(final CuttingMethod cuttingMethod) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    /**
     * Paper cutting throws -1 here, like the other unsupported operations.
     */
    @Override
    public void cutPaper(final CuttingMethod cuttingMethod) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    /**
     * Drawer, buzzer and external buzzer requests all throw -1 without touching the port.
     */
    @Override
    public void openDrawer(final DrawerNum drawerNum, final PulseWidth pulseWidth)
            throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void buzzer(final int time, final int beatOfTime) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void externalBuzzer(final BuzzerPattern pattern, final int beatOfTime)
            throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void sendPageModeBinary(byte[] commandArray) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    /**
     * Both file-sending variants throw -1; the dithering form behaves the same.
     */
    @Override
    public void sendDataFile(final String fileName, final PrintAlignment alignment)
            throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void sendDataFile(final String fileName, final PrintAlignment alignment, final Dithering dithering)
            throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    /**
     * Logo printing and removal throw -1, while checkLogoId near the end still gives a numeric
     * range test.
     */
    @Override
    public void printLogo(String fileName, final PrintAlignment alignment) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void printPageModeLogo(final int x, final int y, final String fileName) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void unregisterLogo(final String logoId) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void registerStyleSheet(final String fileName, final int styleNo) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void unregisterStyleSheet(final int styleNo) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    /**
     * Checks if correct international characters are set.
     * 
     * @param nValue
     *            International characters.
     * @return TRUE if it is correct, or FALSE.
     */
    private boolean checkInternationalCharacter(final int nValue)
    {
        // Values 0-12 are always valid; 17 is valid only when isCodePageFontPackage holds, so
        // before initializePrinter has stored the IDs (CPU ID 255) 17 is rejected.
        boolean ret = false;

        switch (nValue) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                ret = true;
                break;

            case 17:
                if (isCodePageFontPackage()) {
                    ret = true;
                }
                break;

            default:
                ret = false;
                break;
        }

        return ret;
    }

    /**
     * Sets International Characters.
     * 
     * @param nValue
     *            Inter-national Characters.
     */
    @Override
    public int setInternationalCharacter(final int nValue)
    {
        // Unlike the private check, this setter ignores invalid values instead of reporting them
        // and returns the value now in effect, so a call with 13 returns the previous setting
        // unchanged.
        switch (nValue) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                mInternationalCharacter = nValue;
                break;

            case 17:
                if (isCodePageFontPackage()) {
                    mInternationalCharacter = nValue;
                }
                break;

            default:
                break;
        }

        return mInternationalCharacter;
    }

    /**
     * Checks if a correct code page is set.
     * 
     * @param nValue
     *            Code Page.
     * @return TRUE if it is correct, or FALSE.
     */
    private boolean checkCodePage(final int nValue)
    {
        // Code pages 1 and 16 are always valid; 37 and 45-48 need the font package; every other
        // number is invalid and initializePrinter replaces it with mDefaultCodePage.
        boolean ret = false;

        switch (nValue) {

            case 1:
            case 16:
                ret = true;
                break;

            case 37:
            case 45:
            case 46:
            case 47:
            case 48:
                if (isCodePageFontPackage()) {
                    ret = true;
                }
                break;

            default:
                ret = false;
                break;
        }

        return ret;
    }

    /**
     * Set the maximum width allowed in raster bit image mode.
     * 
     * @param maxWidth
     *            The maximum width.
     */
    protected void setRasterBitImageMaxWidth(final int maxWidth)
    {
        // The raster limits start at 0, so this setter and setRasterBitImageMaxHeight must be
        // called before checkImageFileSize can accept any raster image.
        mRasterBitImageMaxWidth = maxWidth;
    }

    /**
     * Set the maximum height allowed in the raster bit image mode.
     * 
     * @param maxHeight
     *            The maximum height.
     */
    protected void setRasterBitImageMaxHeight(final int maxHeight)
    {
        mRasterBitImageMaxHeight = maxHeight;
    }

    /**
     * Sets the maximum length allowed to print.
     * 
     * @param maxPrintSpan
     *            The maximum length.
     */
    protected void setMaxPrintSpan(final int maxPrintSpan)
    {
        // Shared by the raster and stamp checks, where an image fails only when both its width and
        // height exceed this span.
        this.mMaxPrintSpan = maxPrintSpan;
    }

    /**
     * Sets the CPU-ID.
     * 
     * @param cpuId
     *            The CPU-ID.
     */
    protected void setCpuId(final int cpuId)
    {
        // initializePrinter calls this with the masked value decoded from the setting block; it
        // starts as 255, which isCodePageFontPackage treats as unsupported.
        mCpuId = cpuId;
    }

    /**
     * setMinimumCodePageCpuId, Set CPU ID code page.
     * 
     * @param codePageCpuId
     *            the parameter specify CPU ID to support code page
     */
    protected void setMinimumCodePageCpuId(final int codePageCpuId)
    {
        // Left unset it stays 0, so any CPU ID other than 255 then meets the minimum.
        mMinimumCodePageCpuId = codePageCpuId;
    }

    /**
     * Sets the ROM-ID.
     * 
     * @param romId
     *            The ROM-ID.
     */
    protected void setRomId(final int romId)
    {
        mRomId = romId;
    }

    /**
     * Checks whether the printer has the code page font package.
     * 
     * @return TRUE if the code page fonts are available, or FALSE.
     */
    private boolean isCodePageFontPackage()
    {
        boolean ret = false;

        // Needs a CPU ID other than 255 that is at least the configured minimum, and ROM ID 8; a
        // ROM ID of 8 passes both ROM tests. For example CPU 12 with minimum 10 and ROM 8 gives
        // true, while ROM 0 gives false.
        if ((mCpuId != CPU_ID_UNSUPPORTED) && (mCpuId >= mMinimumCodePageCpuId)
                && (mRomId != ROM_ID_ORIGINAL_FONTS) && (mRomId == ROM_ID_CODE_PAGE_FONTS)) {
            ret = true;
        }

        return ret;
    }

    /**
     * Copies the function setting values into a buffer.
     * 
     * @param receiveBuffer
     *            The destination buffer.
     * @param functionValue
     *            Parameter value of some functions.
     * @throws PrinterException
     *             Specified parameter of the buffer is NULL, or not sufficient.
     */
    @Override
    protected void setFunctionSettingValue(byte[] receiveBuffer, final int[] functionValue)
            throws PrinterException
    {
        // The buffer must hold at least 254 bytes or -9999 is thrown. Each value is copied as its
        // low eight bits, so functionValue also needs at least 254 entries.
        if ((null == receiveBuffer) || (receiveBuffer.length < DIP_BATCH_RESPONSE_SIZE)) {
            throw new PrinterException(-9999,
                    String.format("Parameter is invalid.:buffer size is less than %d.", DIP_BATCH_RESPONSE_SIZE));
        }

        for (int i = 0; i < DIP_BATCH_RESPONSE_SIZE; i++) {
            receiveBuffer[i] = (byte)(functionValue[i] & 0xff);
        }
    }

    @Override
    protected boolean checkFile(final String fileName) throws PrinterException
    {
        // Delegates to the base checkFiles with the flag false.
        return checkFiles(fileName, false);
    }

    /**
     * Memory area maintenance throws -1 for both defragmenting and initializing.
     */
    @Override
    public void defragment(final MemoryArea area) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void initializeMemoryArea(final MemoryArea area) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    /**
     * Template, slide, standby, macro and screen operations throw -1 throughout this stretch.
     */
    @Override
    public void showTemplate(final int templateNo) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void showSlide(final int slideNo, final int contentNo) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void enterStandbyMode() throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void executeMacro(final int macroNo, final int repeatCount) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void turnOnScreen(final boolean instantly) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void selectTemplate(final int templateNo, final int addSlideNo) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void selectTemplate(final int templateNo) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void setTemplateImageData(final int objectNo, final int imageNo) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void selectTemplateTextObject(final int objectNo) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void setTemplateTextAlignment(final PrintAlignment alignment) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void setTemplateTextLeftMargin(final int leftMargin) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void setTemplateTextLineSpacing(final int spacing) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void setTemplateTextBold(final CharacterBold bold) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void setTemplateTextUnderline(final CharacterUnderline underline) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void setTemplateTextSize(final CharacterScale scale) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void setTemplateTextFont(final CharacterFont font) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void setTemplateTextRegisteredFont(final RegisteredFont registeredFont)
            throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void setTemplateTextRightSpacing(final int spacing) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void setTemplateTextColor(final int color) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void setTemplateTextData(final String textData) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void setTemplateBarcodeData(final int objectNo, final String code) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void setTemplateBarcodeData(final int objectNo, final byte[] data) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void setTemplateQrCodeData(final int objectNo, final ModuleSize moduleSize,
            final ErrorCorrection errorLevel, final QrDataMode dataMode, final QrQuietZone quietZone,
            final String code) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void setTemplateQrCodeData(final int objectNo, final String code) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void setTemplateQrCodeData(final int objectNo, final ModuleSize moduleSize,
            final ErrorCorrection errorLevel, final QrDataMode dataMode, final QrQuietZone quietZone,
            final byte[] data) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void setTemplateQrCodeData(final int objectNo, final byte[] data) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    /**
     * Registration and unregistration of templates, images, slides, user-defined characters and
     * option fonts throw -1.
     */
    @Override
    public void registerTemplate(final int templateNo, final String fileName, final String imageFileName)
            throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void unregisterTemplate(final int templateNo) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void registerImageData(final int imageNo, final String fileName, final String imageFileName)
            throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void unregisterImageData(final int imageNo) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void registerSlideData(final int slideNo, final String fileName, final String contentNo)
            throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void unregisterSlideData(final int slideNo) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void registerUserDefinedCharacter(final String fileName) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void unregisterUserDefinedCharacter() throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void registerOptionFont(final int width, final int height, final int charCodeLow,
            final int charCodeHigh, final String fileName) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void unregisterOptionFont() throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void controlMacroRegistration(final int userId,
            final MacroRegistrationFunction functionCode) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void getDisplayResponse(final int displayDeviceCode, final int responseType, final Object target)
            throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    /**
     * The ID queries throw -1, so base-class paths that need a printer, user-character or
     * option-font ID cannot use this class.
     */
    @Override
    protected byte getPrinterId() throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    protected int getUserDefinedCharacterID() throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    protected int getOptionFontID() throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    protected int getDisplayRomID() throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    protected int getDisplayIDResponse(final byte[] receiveBuffer) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    protected int getDisplayPrinterID() throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    protected int getDisplayFwVersionID() throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public byte[] getMacroData(final int macroNo) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    protected boolean checkUriFile(final String fileUri) throws PrinterException
    {
        // The URI form delegates to checkUriFiles with the same false flag used by checkFile.
        return checkUriFiles(fileUri, false);
    }

    /**
     * The URI-based registration and image methods throw -1, matching their file-name
     * counterparts.
     */
    @Override
    public void registerUriStyleSheet(final String fileUri, final int styleNo) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void printPageModeUriImageFile(final int x, final int y, final String fileUri,
            final Dithering dithering) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void registerUriTemplate(final int templateNo, final String fileUri,
            final String imageFileUri) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void registerUriImageData(final int imageNo, final String fileUri,
            final String imageFileUri) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void registerUriSlideData(final int slideNo, final String fileUri,
            final String imageFileUri) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void registerUriUserDefinedCharacter(final String fileUri) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    @Override
    public void registerUriOptionFont(final int width, final int height, final int charCodeLow,
            final int charCodeHigh, final String fileUri) throws PrinterException
    {
        throw new PrinterException(-1, " The function is not supported.");
    }

    /**
     * Maps the code page numbers that checkCodePage accepts onto Java charset names, e.g. 1 to
     * SJIS and 16 to Cp1252; any other number leaves the initial empty name.
     */
    private String convertCharsetName(int codePage)
    {
        String charsetName = ""; 
        switch (codePage) {
            case 1:
                charsetName = "SJIS";
                break;
            case 16:
                charsetName = "Cp1252";
                break;
            case 37:
                charsetName = "Cp864";
                break;
            case 45:
                charsetName = "Cp1250";
                break;
            case 46:
                charsetName = "Cp1251";
                break;
            case 47:
                charsetName = "Cp1253";
                break;
            case 48:
                charsetName = "Cp1254";
                break;
            default:
                break;
        }
        
        return charsetName;
    }

    @Override
    public boolean checkLogoId(int logoId)
    {
        // Accepts 0 to 127 inclusive, the same upper bound as REGISTER_STAMP_MAX_NUM; 128 or -1
        // return false.
        return (logoId >= 0 && logoId <= 127);
    }

    @Override
    protected boolean isStatusError(int target, int status)
    {
        // Returns false only when the masked bits equal exactly 128: target 0xC0 with status 0x80
        // gives 0x80 and no error, while status 0x00 gives 0 and reports an error.
        return (target & status) != 128;
    }
}
