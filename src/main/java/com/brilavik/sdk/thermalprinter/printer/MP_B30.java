package com.brilavik.sdk.thermalprinter.printer;

import android.content.Context;

/**
 * For a printer information class.
 * 
 */
public class MP_B30 extends EscPosPrinter {
    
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
     *      : Application context.
     *      If a printer that uses Bluetooth is used, Null pointer is not allowed. 
     */
    public MP_B30(int sendTimeout, int receiveTimeout, int socketKeepingTime, int internationalCharacter, int codePage, Context applicationContext) {
       // The super constructor runs first; every value below overrides the base class setting for
       // this model.
       super(sendTimeout, receiveTimeout, socketKeepingTime,
       internationalCharacter, codePage, applicationContext);
        // initialize members.
        PRINTER_ID = 0x24;
        // Unlike MP_B20, the real-time setting way here is 0x00DC and the paper width is 576.
        REAL_TIME_COMMAND_SETTING_WAY = 0x00DC;
        BARCODE_SCANNER_AUTO_STATUS_SETTING_WAY = 0;
        PAPER_WIDTH_VARIABILITY = 576;
        DRAWER_OPEN_CAPABILITY = false;
        BUZZER_CAPABILITY = false;
        EXTERNAL_BUZZER_CAPABILITY = false;
        REGISTER_STYLE_SHEET_CAPABILITY = false;
        UNREGISTER_STYLE_SHEET_CAPABILITY = false;
        BATTERY_EQUIPPED = true;
        HTML_FILE_CAPABILITY = false;
        RLE_CAPABILITY = true;
        BARCODE_PARAMETER_TYPE = 2;
        QRCODE_PARAMETER_TYPE = 2;
        PDF417_PARAMETER_TYPE = 2;
        DATAMATRIX_PARAMETER_TYPE = 2;
        GS1_STACKED_PARAMETER_TYPE = 2;
        GS1_STACKED_OMNI_DIRECTIONAL_PARAMETER_TYPE = 2;
        GS1_EXPANDED_STACKED_PARAMETER_TYPE = 2;
        AZTECCODE_PRINT_CAPABILITY = false;
        // Includes bit 0x80 in addition to the 0x17 bits that MP_B20 and DSP_A01 use, so one more
        // status bit counts as an error.
        STATUS_ERROR_MASK = 0x97;
        PRINT_CAPABILITY = true;
        DISPLAY_CAPABILITY = false;
        // PAGEMODE_CAPABILITY is not assigned here, so this model keeps the base class value.
        MARK_FEED_CAPABILITY = false;
        MARK_FEED_COMMAND_SETTING_WAY = 0;
    }

} // end MP_B30
