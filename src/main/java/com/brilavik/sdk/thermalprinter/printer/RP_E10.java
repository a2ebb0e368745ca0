package com.brilavik.sdk.thermalprinter.printer;

import android.content.Context;

/**
 * For a printer information class.
 */
public class RP_E10 extends EscPosPrinter {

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
    public RP_E10(int sendTimeout, int receiveTimeout, int socketKeepingTime, int internationalCharacter, int codePage, Context applicationContext) {
        // The super constructor runs first; every value below overrides the base class setting for
        // this model.
        super(sendTimeout, receiveTimeout, socketKeepingTime, internationalCharacter, codePage, applicationContext);
        // initialize members.
        PRINTER_ID = 0x1A;
        // The real-time setting way is 0x0001 here, distinct from every other model in this
        // package.
        REAL_TIME_COMMAND_SETTING_WAY = 0x0001;
        BARCODE_SCANNER_AUTO_STATUS_SETTING_WAY = 0;
        PAPER_WIDTH_VARIABILITY = 1;
        DRAWER_OPEN_CAPABILITY = true;
        BUZZER_CAPABILITY = true;
        EXTERNAL_BUZZER_CAPABILITY = false;
        REGISTER_STYLE_SHEET_CAPABILITY = true ;
        UNREGISTER_STYLE_SHEET_CAPABILITY = true;
        BATTERY_EQUIPPED = false;
        // HTML files, style sheets, drawer and internal buzzer are all enabled on this model,
        // matching RP_D10.
        HTML_FILE_CAPABILITY = true;
        RLE_CAPABILITY = false;
        BARCODE_PARAMETER_TYPE = 1;
        QRCODE_PARAMETER_TYPE = 1;
        PDF417_PARAMETER_TYPE = 1;
        DATAMATRIX_PARAMETER_TYPE = 1;
        GS1_STACKED_PARAMETER_TYPE = 1;
        GS1_STACKED_OMNI_DIRECTIONAL_PARAMETER_TYPE = 1;
        GS1_EXPANDED_STACKED_PARAMETER_TYPE = 1;
        AZTECCODE_PRINT_CAPABILITY = false;
        // The widest error mask here, 0xDF, which adds bit 0x40 to the 0x9F used by RP_D10 and
        // RP_F10.
        STATUS_ERROR_MASK = 0xDF;
        PRINT_CAPABILITY = true;
        DISPLAY_CAPABILITY = false;
        MARK_FEED_CAPABILITY = false;
        MARK_FEED_COMMAND_SETTING_WAY = 0;
    }
} // end RP-E10
