package com.brilavik.sdk.thermalprinter.printer;

import android.content.Context;

/**
 * For a printer information class.
 */
public class SLP720RT extends EscPosPrinter {
	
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
	public SLP720RT(int sendTimeout, int receiveTimeout, int socketKeepingTime, int internationalCharacter, int codePage, Context applicationContext) {
		// The super constructor runs first; every value below overrides the base class setting for
		// this model.
		super(sendTimeout, receiveTimeout, socketKeepingTime,
		internationalCharacter, codePage, applicationContext);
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
