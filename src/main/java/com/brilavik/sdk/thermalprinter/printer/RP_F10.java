package com.brilavik.sdk.thermalprinter.printer;

import android.content.Context;

/**
 * For a RP-F10 information class.
 */
public class RP_F10 extends EscPosPrinter {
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
     *              MOBILE_PRINTER:50000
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
     *              MOBILE_PRINTER:20000
     * @param applicationContext
     *      : Application context.
     *      If a printer that uses Bluetooth is used, Null pointer is not allowed. 
     */
   public RP_F10(int portType, int periodicMonitoringInterval, int reconnectingInterval, int portInterval, int monitoringTimeOutInterval, Context applicationContext) {
       // The super constructor runs first; every value below overrides the base class setting for
       // this model.
       super(portType, periodicMonitoringInterval, reconnectingInterval,
       portInterval, monitoringTimeOutInterval, applicationContext);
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
