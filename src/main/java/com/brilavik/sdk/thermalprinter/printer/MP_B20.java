package com.brilavik.sdk.thermalprinter.printer;

import android.content.Context;

/**
 * For a printer information class.
 * 
 */
public class MP_B20 extends EscPosPrinter {
    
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
    public MP_B20(int sendTimeout, int receiveTimeout, int socketKeepingTime, int internationalCharacter, int codePage, Context applicationContext) {
       // The super constructor runs first; every value below overrides the base class setting for
       // this model.
       super(sendTimeout, receiveTimeout, socketKeepingTime,
       internationalCharacter, codePage, applicationContext);
        // Set before the model fields, but the order does not matter since it is a plain field
        // assignment after super.
        MAX_QRCODE_SIZE   = 1725;
        // initialize members.
        PRINTER_ID = 0x21;
        REAL_TIME_COMMAND_SETTING_WAY = 0x014A;
        BARCODE_SCANNER_AUTO_STATUS_SETTING_WAY = 0;
        PAPER_WIDTH_VARIABILITY = 384;
        DRAWER_OPEN_CAPABILITY = false;
        BUZZER_CAPABILITY = false;
        EXTERNAL_BUZZER_CAPABILITY = false;
        REGISTER_STYLE_SHEET_CAPABILITY = false;
        UNREGISTER_STYLE_SHEET_CAPABILITY = false;
        // Battery-equipped, and it uses 384 paper width with RLE enabled, unlike the display-only
        // DSP_A01 which shares the same ID range.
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
        STATUS_ERROR_MASK = 0x17;
        PRINT_CAPABILITY = true;
        DISPLAY_CAPABILITY = false;
        PAGEMODE_CAPABILITY = false;
        MARK_FEED_CAPABILITY = false;
        // Mark feed is disabled, so the setting way value 0 is not used for it here.
        MARK_FEED_COMMAND_SETTING_WAY = 0;
    }
} // end MP_B20
