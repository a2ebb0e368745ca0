package com.brilavik.sdk.thermalprinter.printer;

import android.content.Context;

/**
 * For a RP-F10 information class.
 */
public class RP_F10 extends EscPosPrinter {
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
   public RP_F10(int sendTimeout, int receiveTimeout, int socketKeepingTime, int internationalCharacter, int codePage, Context applicationContext) {
       // The super constructor runs first; every value below overrides the base class setting for
       // this model.
       super(sendTimeout, receiveTimeout, socketKeepingTime,
       internationalCharacter, codePage, applicationContext);
        // initialize members.
        PRINTER_ID = 0x25;
        REAL_TIME_COMMAND_SETTING_WAY = 0x0533;
        // The only model here with a nonzero barcode scanner auto status setting way.
        BARCODE_SCANNER_AUTO_STATUS_SETTING_WAY = 0x0EE2;
        PAPER_WIDTH_VARIABILITY = 1;
        DRAWER_OPEN_CAPABILITY = true;
        // The internal buzzer is off but the external buzzer is on, the reverse of RP_D10 and
        // RP_E10.
        BUZZER_CAPABILITY = false;
        EXTERNAL_BUZZER_CAPABILITY = true;
        REGISTER_STYLE_SHEET_CAPABILITY = false;
        UNREGISTER_STYLE_SHEET_CAPABILITY = false;
        BATTERY_EQUIPPED = false;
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
        STATUS_ERROR_MASK = 0x9F;
        PRINT_CAPABILITY = true;
        // Both print and display flags are true, so this model takes both printing and display
        // operations.
        DISPLAY_CAPABILITY = true;
        MARK_FEED_CAPABILITY = false;
        MARK_FEED_COMMAND_SETTING_WAY = 0;
    }
    
} // end RP-F10
