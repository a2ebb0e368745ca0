package com.brilavik.sdk.thermalprinter.printer;

import android.content.Context;

/**
 * For a RP-D10 information class.
 *
 */
public class RP_D10 extends EscPosPrinter {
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
     * @param interfaceType
     *      :Setting of printer interface display mode<br>
     *      0 selects printer ID 0x1E, any other value 0x1C.
     * @param applicationContext
     *      : Application context. 
     *		If a printer that uses Bluetooth is used, Null pointer is not allowed.
     */
    public RP_D10(int sendTimeout, int receiveTimeout, int socketKeepingTime, int internationalCharacter, int codePage, int interfaceType,
                  Context applicationContext) {
        // The super constructor runs first; every value below overrides the base class setting for
        // this model.
        super(sendTimeout, receiveTimeout, socketKeepingTime,
                internationalCharacter, codePage, applicationContext);
        // One model with two IDs: any nonzero interfaceType gives 0x1C and only 0 gives 0x1E, so
        // identification must match the chosen mode.
        if (interfaceType != 0) {
            PRINTER_ID = 0x1C;
        } else {
            PRINTER_ID = 0x1E;
        }
        REAL_TIME_COMMAND_SETTING_WAY = 0x0533;
        BARCODE_SCANNER_AUTO_STATUS_SETTING_WAY = 0;
        // A paper width of 1 here, unlike 384 or 576 on the mobile models, so this field is read
        // as a setting type rather than a dot count.
        PAPER_WIDTH_VARIABILITY = 1;
        DRAWER_OPEN_CAPABILITY = true;
        BUZZER_CAPABILITY = true;
        EXTERNAL_BUZZER_CAPABILITY = false;
        REGISTER_STYLE_SHEET_CAPABILITY = true;
        UNREGISTER_STYLE_SHEET_CAPABILITY = true;
        BATTERY_EQUIPPED = false;
        HTML_FILE_CAPABILITY = true;
        RLE_CAPABILITY = false;
        // Parameter type 1 for every symbology, where the mobile models use type 2.
        BARCODE_PARAMETER_TYPE = 1;
        QRCODE_PARAMETER_TYPE = 1;
        PDF417_PARAMETER_TYPE = 1;
        DATAMATRIX_PARAMETER_TYPE = 1;
        GS1_STACKED_PARAMETER_TYPE = 1;
        GS1_STACKED_OMNI_DIRECTIONAL_PARAMETER_TYPE = 1;
        GS1_EXPANDED_STACKED_PARAMETER_TYPE = 1;

        AZTECCODE_PRINT_CAPABILITY = false;
        // Error mask 0x9F, which adds bit 0x08 to the MP_B30 mask of 0x97.
        STATUS_ERROR_MASK = 0x9F;
        PRINT_CAPABILITY = true;
        DISPLAY_CAPABILITY = false;
        MARK_FEED_CAPABILITY = false;
        MARK_FEED_COMMAND_SETTING_WAY = 0;
    }

} // end RP_D10
