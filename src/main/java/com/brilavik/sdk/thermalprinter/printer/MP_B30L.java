/*
 * Describes one printer model: the constructor hands the timeouts, character settings and context
 * to EscPosPrinter, then overwrites the inherited model fields, matching MP_B30 except for the ID,
 * Aztec and mark-feed values.
 */
package com.brilavik.sdk.thermalprinter.printer;

import android.content.Context;

public class MP_B30L extends EscPosPrinter {
	public MP_B30L(int sendTimeout, int receiveTimeout, int socketKeepingTime, int internationalCharacter, int codePage, Context applicationContext) {
	   // The assignments below must follow super, so they replace whatever values the superclass
	   // constructor set.
	   super(sendTimeout, receiveTimeout, socketKeepingTime,
	   internationalCharacter, codePage, applicationContext);
		// 0x27 separates this model from MP_B30, which uses 0x24.
		PRINTER_ID = 0x27;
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
		AZTECCODE_PRINT_CAPABILITY = true;
		STATUS_ERROR_MASK = 0x97;
		PRINT_CAPABILITY = true;
		DISPLAY_CAPABILITY = false;
		// Mark feed is enabled with setting way 1, unlike SLP720RT's 2.
		MARK_FEED_CAPABILITY = true;
		MARK_FEED_COMMAND_SETTING_WAY = 1;
	}
}
