package com.brilavik.sdk.thermalprinter.printer;

import android.content.Context;

import com.brilavik.sdk.thermalprinter.PrinterException;
import com.brilavik.sdk.thermalprinter.port.UsbManager;
import com.brilavik.sdk.thermalprinter.util.LogCatUtil;

/**
 * For a printer information class.
 * 
 * 
 */
public class DSP_A01 extends EscPosPrinter {
    /**
     * For a class name.
     */
    private static final String CLASS_NAME = "DSP_A01";

    /**
     * A display ID.
     */
    public static final int DISPLAY_ID = 0x26;

    /** Display ID Byte size. */
    protected static final int DISPLAY_ID_SIZE = 1;
    /** Command for checking existence of a display. */
    protected static final byte[] SEND_DISPLAY_ID = new byte[] {
            0x1f, 0x4c, 0x44, 0x31, // '[US] L D 1'
            0x04, 0x00, 0x00, 0x00, // Parameter count, Area parameter
            0x49, 0x44, 0x54, 0x01, // ID(1 byte)
    };

    /**
     * A constructor.
     * 
     * @param sendTimeout
     *            : Send timeout (unit:msec)
     * @param receiveTimeout
     *            : Receive timeout (unit:msec)
     * @param socketKeepingTime
     *            : TCP socket keeping time (unit:msec)
     * @param internationalCharacter
     *            : International character set
     * @param codePage
     *            : Code page
     * @param applicationContext
     *            : Application context.
     */
    public DSP_A01(int sendTimeout, int receiveTimeout, int socketKeepingTime, int internationalCharacter, int codePage, Context applicationContext) {
        // The super constructor runs first, so every model value assigned below overrides whatever
        // the base class set; assigning before it would not compile.
        super(sendTimeout, receiveTimeout, socketKeepingTime, internationalCharacter, codePage, applicationContext);
        // initialize members.
        PRINTER_ID = 0x26;
        // The capability flags below mark this model as a display-only device: printing, page
        // mode, mark feed, drawer and buzzers are all switched off.
        REAL_TIME_COMMAND_SETTING_WAY = 0x014A;
        BARCODE_SCANNER_AUTO_STATUS_SETTING_WAY = 0;
        PAPER_WIDTH_VARIABILITY = 384;
        DRAWER_OPEN_CAPABILITY = false;
        BUZZER_CAPABILITY = false;
        EXTERNAL_BUZZER_CAPABILITY = false;
        REGISTER_STYLE_SHEET_CAPABILITY = false;
        UNREGISTER_STYLE_SHEET_CAPABILITY = false;
        BATTERY_EQUIPPED = false;
        HTML_FILE_CAPABILITY = false;
        RLE_CAPABILITY = false;
        BARCODE_PARAMETER_TYPE = 2;
        QRCODE_PARAMETER_TYPE = 2;
        PDF417_PARAMETER_TYPE = 2;
        DATAMATRIX_PARAMETER_TYPE = 2;
        GS1_STACKED_PARAMETER_TYPE = 2;
        GS1_STACKED_OMNI_DIRECTIONAL_PARAMETER_TYPE = 2;
        GS1_EXPANDED_STACKED_PARAMETER_TYPE = 2;
        AZTECCODE_PRINT_CAPABILITY = false;
        STATUS_ERROR_MASK = 0x17;
        PRINT_CAPABILITY = false;
        DISPLAY_CAPABILITY = true;
        PAGEMODE_CAPABILITY = false;
        MARK_FEED_CAPABILITY = false;
    }

    /**
     * Sends the display ID query and checks that the reply carries PRINTER_ID. On any
     * PrinterException the whole exchange is tried exactly once more, and a second failure
     * propagates to the caller.
     */
    @Override
    public void initializePrinter(int monitoringTimeOutInterval, int transmissionTimeOutInterval)
            throws PrinterException {
        // The ID is returned through a one-element array because analyzeReceiveData fills it in
        // place.
        byte[] receivedData = null; // Response data
        int[] printerId = new int[1]; // Printer ID
        try {
            // Send command for identifying printer and receive response.
            receivedData = writeAndWaitResponse(
                    SEND_DISPLAY_ID, (byte)0x10, (byte)0x00, 3000, 3000);
            // A null response skips the ID check entirely, so initialization then succeeds without
            // the model being confirmed.
            if (receivedData != null) {
                analyzeReceiveData(printerId, receivedData, 1200); // Check printer ID
                LogCatUtil.debug(CLASS_NAME, "initializePrinter", 2,
                        "analyzeReceiveData End");
                // A mismatch throws PrinterException, which the catch below also takes, so a wrong
                // model is retried once before the error reaches the caller.
                if (printerId[0] != PRINTER_ID) { // Check response result
                    // If no matches IDs.
                    throw new PrinterException(-9999,
                            "Parameter is invalid.:Printer model does not match.");
                }
            }
        }catch (PrinterException e){
            // Reset the USB port and retry once.
            if(mPortManager != null && mPortManager instanceof UsbManager){
                // Only a USB port is reset before the retry; other port types retry on the
                // existing connection.
                mPortManager.reset(mSendTimeout);
            }

            try {
                // Short pause so the reset port can settle before the command is resent; an
                // interruption is logged and the retry goes ahead anyway.
                Thread.sleep(50);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }

            // Send command for identifying printer and receive response.
            receivedData = writeAndWaitResponse(
                    SEND_DISPLAY_ID, (byte)0x10, (byte)0x00, 3000, 3000);
            // Same check as the first attempt, but any exception here leaves the method, with no
            // further retry.
            if (receivedData != null) {
                analyzeReceiveData(printerId, receivedData, 1200); // Check printer ID
                LogCatUtil.debug(CLASS_NAME, "initializePrinter", 2,
                        "analyzeReceiveData End");
                if (printerId[0] != PRINTER_ID) { // Check response result
                    // If no matches IDs.
                    throw new PrinterException(-9999,
                            "Parameter is invalid.:Printer model does not match.");
                }
            }
        }
    }

} // end DSP_A01
