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
     * @param portType
     *            : Port type to connect to the device. <br>
     *            ex. External Access Accessory... PortInfo.PROTOCOL_MFI <br>
     *            ex. Bluetooth................... PortInfo.PROTOCOL_BLUETOOTH
     * @param periodicMonitoringInterval
     *            : Monitoring interval (unit:msec)<br>
     *            &lt; 0 : Not create monitoring thread.<br>
     *            0 &lt; : Create monitoring interval automatically.
     * @param reconnectingInterval
     *            : The interval of reconnect process when connection error is occurred.(msec)
     *              0: off Reconnect process
     *              &gt;0: on Reconnect process.
     *              The value set because of printer reset time by applying the 
     *              Reconnect process. 
     *              When 5000 is set: 5 seconds is Reconnect process interval.
     *              e.g.  
     *              one-conversion:50000
     * @param portInterval
     *            : The communication thread continues to run for the specified communication interval.
     * @param monitoringTimeOutInterval
     *            : The monitoring thread is to detect communication error when transmission time-out occurs by 
     *              Realtime-command-transmission, the Intermittent-status-monitoring command transmission time-out 
     *              by the Non-clocking-print-button set a byte Thread Sleep.(unit:msec)
     *             When 20000 is set: 20 seconds is Thread Sleep time.
     *              The value set because of printer reset time by applying the 
     *              Reconnect process.
     *              e.g.  
     *              one-conversion:20000
     * @param interfaceType
     *      :Setting of printer interface display mode<br>
     *      0 selects printer ID 0x1E, any other value 0x1C.
     * @param applicationContext
     *      : Application context. 
     *		If a printer that uses Bluetooth is used, Null pointer is not allowed.
     */
    public RP_D10(int portType, int periodicMonitoringInterval, int reconnectingInterval, int portInterval, int monitoringTimeOutInterval, int interfaceType,
                  Context applicationContext) {
        // The super constructor runs first; every value below overrides the base class setting for
        // this model.
        super(portType, periodicMonitoringInterval, reconnectingInterval,
                portInterval, monitoringTimeOutInterval, applicationContext);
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
