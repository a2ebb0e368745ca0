package com.brilavik.sdk.thermalprinter.printer;

import android.content.Context;

/**
 * For a printer information class.
 */
public class SLP720RT extends EscPosPrinter {
	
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
	public SLP720RT(int portType, int periodicMonitoringInterval, int reconnectingInterval, int portInterval, int monitoringTimeOutInterval, Context applicationContext) {
		// The super constructor runs first; every value below overrides the base class setting for
		// this model.
		super(portType, periodicMonitoringInterval, reconnectingInterval,
		portInterval, monitoringTimeOutInterval, applicationContext);
		// Same QR size limit as MP_B20, 1725; other models keep the base class value.
		MAX_QRCODE_SIZE   = 1725;
		
		// initialize members.
		PRINTER_ID                                      = 0x28;
		// Real-time setting way 0x0529, distinct from the 0x0533 used by RP_D10 and RP_F10.
		REAL_TIME_COMMAND_SETTING_WAY                   = 0x0529;
		BARCODE_SCANNER_AUTO_STATUS_SETTING_WAY         = 0;
		// Paper width setting type 2 is used only by this model among those here.
		PAPER_WIDTH_VARIABILITY                         = 2;
		DRAWER_OPEN_CAPABILITY                          = false;
		BUZZER_CAPABILITY                               = false;
		EXTERNAL_BUZZER_CAPABILITY                      = false;
		REGISTER_STYLE_SHEET_CAPABILITY                 = false;
		UNREGISTER_STYLE_SHEET_CAPABILITY               = false;
		BATTERY_EQUIPPED                                = false;
		HTML_FILE_CAPABILITY                            = false;
		RLE_CAPABILITY                                  = true;
		BARCODE_PARAMETER_TYPE                          = 2;
		QRCODE_PARAMETER_TYPE                           = 2;
		PDF417_PARAMETER_TYPE                           = 2;
		DATAMATRIX_PARAMETER_TYPE                       = 2;
		GS1_STACKED_PARAMETER_TYPE                      = 2;
		GS1_STACKED_OMNI_DIRECTIONAL_PARAMETER_TYPE     = 2;
		GS1_EXPANDED_STACKED_PARAMETER_TYPE             = 2;
		AZTECCODE_PRINT_CAPABILITY                      = false;
		// Same 0x9F error mask as RP_D10 and RP_F10.
		STATUS_ERROR_MASK                               = 0x9F;
		PRINT_CAPABILITY                                = true;
		DISPLAY_CAPABILITY                              = false;
		PAGEMODE_CAPABILITY                             = false;
		// Mark feed is enabled with setting way 2; MP_B30L uses way 1, so the two models select
		// different mark feed commands.
		MARK_FEED_CAPABILITY                      = true;
		MARK_FEED_COMMAND_SETTING_WAY             = 2;
	}

	
}
