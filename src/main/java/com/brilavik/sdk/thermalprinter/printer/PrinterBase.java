package com.brilavik.sdk.thermalprinter.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.brilavik.sdk.thermalprinter.BarcodeScannerListener;
import com.brilavik.sdk.thermalprinter.CallbackFunctionListener;
import com.brilavik.sdk.thermalprinter.PrinterConstants;
import com.brilavik.sdk.thermalprinter.PrinterException;
import com.brilavik.sdk.thermalprinter.PrinterManager;
import com.brilavik.sdk.thermalprinter.port.ManagerBase;
import com.brilavik.sdk.thermalprinter.printerenum.AztecSymbol;
import com.brilavik.sdk.thermalprinter.printerenum.BarcodeSymbol;
import com.brilavik.sdk.thermalprinter.printerenum.BuzzerPattern;
import com.brilavik.sdk.thermalprinter.printerenum.CharacterBold;
import com.brilavik.sdk.thermalprinter.printerenum.CharacterFont;
import com.brilavik.sdk.thermalprinter.printerenum.CharacterInversion;
import com.brilavik.sdk.thermalprinter.printerenum.CharacterReverse;
import com.brilavik.sdk.thermalprinter.printerenum.CharacterScale;
import com.brilavik.sdk.thermalprinter.printerenum.CharacterUnderline;
import com.brilavik.sdk.thermalprinter.printerenum.CuttingMethod;
import com.brilavik.sdk.thermalprinter.printerenum.DataMatrixModule;
import com.brilavik.sdk.thermalprinter.printerenum.Direction;
import com.brilavik.sdk.thermalprinter.printerenum.Dithering;
import com.brilavik.sdk.thermalprinter.printerenum.DrawerNum;
import com.brilavik.sdk.thermalprinter.printerenum.ErrorCorrection;
import com.brilavik.sdk.thermalprinter.printerenum.FeedPosition;
import com.brilavik.sdk.thermalprinter.printerenum.HriPosition;
import com.brilavik.sdk.thermalprinter.printerenum.LineStyle;
import com.brilavik.sdk.thermalprinter.printerenum.MacroRegistrationFunction;
import com.brilavik.sdk.thermalprinter.printerenum.MaxiCodeMode;
import com.brilavik.sdk.thermalprinter.printerenum.MemoryArea;
import com.brilavik.sdk.thermalprinter.printerenum.ModuleSize;
import com.brilavik.sdk.thermalprinter.printerenum.NwRatio;
import com.brilavik.sdk.thermalprinter.printerenum.OutputPendingData;
import com.brilavik.sdk.thermalprinter.printerenum.Pdf417Symbol;
import com.brilavik.sdk.thermalprinter.printerenum.PrintAlignment;
import com.brilavik.sdk.thermalprinter.printerenum.PulseWidth;
import com.brilavik.sdk.thermalprinter.printerenum.QrDataMode;
import com.brilavik.sdk.thermalprinter.printerenum.QrModel;
import com.brilavik.sdk.thermalprinter.printerenum.QrQuietZone;
import com.brilavik.sdk.thermalprinter.printerenum.RegisteredFont;
import com.brilavik.sdk.thermalprinter.printerenum.TransactionFunction;
import com.brilavik.sdk.thermalprinter.util.DitheringTool;
import com.brilavik.sdk.thermalprinter.util.FileUtil;
import com.brilavik.sdk.thermalprinter.util.LogCatUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Base class of all printers. It owns the port manager and the common command flows; the ESC/POS
 * (EscPosPrinter) and ESC/P (EscPPrinter) families supply the command tables and the hooks.
 */
public abstract class PrinterBase {

	/**
	 * Tag passed as the first argument of every LogCatUtil.debug call made by this class.
	 */
	private static final String CLASS_NAME = "PrinterBase";

	/** Command type passed to the port manager for everything sent on the print port. */
	private static final int COMMAND_TYPE_PRINT = 1;

	/** Code pages (ESC t n) and the charsets their text is encoded in. */
	private static final int[] CODE_PAGES = { 0, 1, 2, 3, 4, 5, 13, 14, 16, 17, 18, 19, 34, 37, 45, 46, 47, 48 };
	/**
	 * Parallel to CODE_PAGES: the charset at index i encodes text for the code page at index i, so
	 * both arrays must keep the same length and order. getTextBinaryData falls back to Cp1252 for
	 * a code page missing from the list.
	 */
	private static final String[] CODE_PAGE_CHARSETS = { "Cp437", "SJIS", "Cp850", "Cp860", "Cp863", "Cp865", "Cp857",
			"Cp737", "Cp1252", "Cp866", "Cp852", "Cp858", "Cp855", "Cp864", "Cp1250", "Cp1251", "Cp1253", "Cp1254" };

	/** Page mode commands: ESC L, ESC W, ESC T, ESC 3, FF, ESC $, GS $, GS ( Q */
	private static final byte[] SELECT_PAGE_MODE = { 0x1b, 0x4c };
	/**
	 * Followed in setPageModeArea by four little-endian words: x, y, width and height.
	 */
	private static final byte[] SET_PAGE_MODE_AREA = { 0x1b, 0x57 };
	private static final byte[] SET_PAGE_MODE_DIRECTION = { 0x1b, 0x54 };
	private static final byte[] SET_LINE_SPACING = { 0x1b, 0x33 };
	/**
	 * Appended once by printPageMode after the whole page buffer and before the cutting command.
	 */
	private static final byte[] PRINT_PAGE_MODE = { 0x0c };
	/**
	 * SET_ABSOLUTE_POSITION and the next array frame the x and y words that
	 * getPrinterCommandSetAbsolutePosition places before each page mode item.
	 */
	private static final byte[] SET_ABSOLUTE_POSITION = { 0x1b, 0x24 };
	private static final byte[] SET_ABSOLUTE_VERTICAL_POSITION = { 0x1d, 0x24 };
	/**
	 * The fixed bytes already hold pL pH = 0x0b 0x00, that is 11 parameter bytes: function, 1, x1,
	 * y1, x2, y2 as two bytes each, and the line style (1 + 1 + 8 + 1 = 11). drawPageModeFigure
	 * must append exactly that many.
	 */
	private static final byte[] DRAW_PAGE_MODE_FIGURE = { 0x1d, 0x28, 0x51, 0x0b, 0x00 };
	/** Transaction control: DC2 t n */
	private static final byte[] CONTROL_TRANSACTION = { 0x12, 0x74 };

	/** Display long frame: US L D 1, then the 4-byte little-endian length of command and parameters. */
	private static final byte[] DISPLAY_FRAME_HEAD = { 0x1f, 0x4c, 0x44, 0x31 };
	/** Display command codes: the same codes as the app's DisplayCommand, and the codes of this SDK for the rest. */
	private static final byte[] DISPLAY_EXECUTION_RESPONSE = { 0x45, 0x58, 0x52 };			// EXR n
	/**
	 * Unlike the other display codes, this one carries its single parameter byte (0) in the array,
	 * so callers add nothing.
	 */
	private static final byte[] DISPLAY_USER_AREA_CAPACITY = { 0x55, 0x41, 0x43, 0x00 };	// UAC 0
	private static final byte[] DISPLAY_USER_AREA_ARRANGEMENT = { 0x55, 0x41, 0x41 };		// UAA area
	private static final byte[] DISPLAY_MEMORY_INITIALIZATION = { 0x55, 0x41, 0x49 };		// UAI area
	private static final byte[] DISPLAY_SLIDE_ID_LIST = { 0x53, 0x4c, 0x49 };				// SLI
	private static final byte[] DISPLAY_SLIDE_NAME = { 0x53, 0x4c, 0x4e };					// SLN id
	/**
	 * registerDisplayData appends the ID byte, the UTF-8 name, a NUL and the file data to this
	 * code; TPD and IMD below are built the same way.
	 */
	private static final byte[] DISPLAY_SLIDE_REGISTRATION = { 0x53, 0x4c, 0x44 };			// SLD id name 0 data
	private static final byte[] DISPLAY_SLIDE_DELETE = { 0x53, 0x4c, 0x58 };				// SLX id
	private static final byte[] DISPLAY_SLIDE_SELECTION = { 0x53, 0x4c, 0x52 };				// SLR id
	private static final byte[] DISPLAY_SCREEN_UPDATE = { 0x44, 0x50, 0x55 };				// DPU time
	private static final byte[] DISPLAY_MACRO_REGISTRATION = { 0x4d, 0x43, 0x43 };			// MCC id function
	private static final byte[] DISPLAY_MACRO_EXECUTION = { 0x4d, 0x43, 0x50 };				// MCP id repeat
	private static final byte[] DISPLAY_MACRO_DATA = { 0x4d, 0x43, 0x51 };					// MCQ id
	private static final byte[] DISPLAY_MACRO_MODE = { 0x4d, 0x43, 0x53 };					// MCS
	private static final byte[] DISPLAY_TEMPLATE_SHOW = { 0x54, 0x50, 0x53 };				// TPS id
	private static final byte[] DISPLAY_TEMPLATE_SELECTION = { 0x54, 0x50, 0x4c };			// TPL id type
	private static final byte[] DISPLAY_TEMPLATE_REGISTRATION = { 0x54, 0x50, 0x44 };		// TPD id name 0 data
	private static final byte[] DISPLAY_TEMPLATE_DELETE = { 0x54, 0x50, 0x58 };			// TPX id
	private static final byte[] DISPLAY_TEMPLATE_ID_LIST = { 0x54, 0x50, 0x49 };			// TPI
	private static final byte[] DISPLAY_TEMPLATE_NAME = { 0x54, 0x50, 0x4e };				// TPN id
	private static final byte[] DISPLAY_TEMPLATE_DATA = { 0x54, 0x50, 0x51 };				// TPQ
	private static final byte[] DISPLAY_TEMPLATE_IMAGE = { 0x54, 0x4f, 0x49 };				// TOI object image
	private static final byte[] DISPLAY_TEMPLATE_TEXT_OBJECT = { 0x54, 0x4f, 0x54 };		// TOT object
	private static final byte[] DISPLAY_TEMPLATE_BARCODE = { 0x54, 0x4f, 0x42 };			// TOB object data
	/**
	 * Followed by five setting bytes and then the data. The short setTemplateQrCodeData overload
	 * sends all five settings as 0.
	 */
	private static final byte[] DISPLAY_TEMPLATE_QRCODE = { 0x54, 0x4f, 0x51 };			// TOQ object size ecc mode zone data
	private static final byte[] DISPLAY_TEXT_ALIGNMENT = { 0x54, 0x54, 0x41 };				// TTA n
	/**
	 * The margin follows as a little-endian word from toWord, so it is limited to 0..0xffff.
	 */
	private static final byte[] DISPLAY_TEXT_LEFT_MARGIN = { 0x54, 0x54, 0x4d };			// TTM nL nH
	private static final byte[] DISPLAY_TEXT_LINE_SPACING = { 0x54, 0x54, 0x4c };			// TTL n
	private static final byte[] DISPLAY_TEXT_BOLD = { 0x54, 0x54, 0x42 };					// TTB n
	private static final byte[] DISPLAY_TEXT_UNDERLINE = { 0x54, 0x54, 0x55 };				// TTU n
	private static final byte[] DISPLAY_TEXT_SIZE = { 0x54, 0x54, 0x53 };					// TTS n
	private static final byte[] DISPLAY_TEXT_FONT = { 0x54, 0x54, 0x46 };					// TTF n
	private static final byte[] DISPLAY_TEXT_REGISTERED_FONT = { 0x54, 0x54, 0x52 };		// TTR n
	private static final byte[] DISPLAY_TEXT_RIGHT_SPACING = { 0x54, 0x54, 0x50 };			// TTP n
	/**
	 * setTemplateTextColor splits a 0xRRGGBB value into these three bytes.
	 */
	private static final byte[] DISPLAY_TEXT_COLOR = { 0x54, 0x54, 0x43 };					// TTC r g b
	private static final byte[] DISPLAY_TEXT_DATA = { 0x54, 0x54, 0x44 };					// TTD text
	private static final byte[] DISPLAY_IMAGE_REGISTRATION = { 0x49, 0x4d, 0x44 };			// IMD id name 0 data
	private static final byte[] DISPLAY_IMAGE_DELETE = { 0x49, 0x4d, 0x58 };				// IMX id
	private static final byte[] DISPLAY_IMAGE_ID_LIST = { 0x49, 0x4d, 0x49 };				// IMI
	private static final byte[] DISPLAY_IMAGE_NAME = { 0x49, 0x4d, 0x4e };					// IMN id
	private static final byte[] DISPLAY_CHARACTER_REGISTRATION = { 0x55, 0x43, 0x44 };		// UCD data
	private static final byte[] DISPLAY_CHARACTER_DELETE = { 0x55, 0x43, 0x58 };			// UCX
	private static final byte[] DISPLAY_CHARACTER_ID = { 0x55, 0x43, 0x49 };				// UCI
	/**
	 * registerOptionFontData appends height, width and type as single bytes, then the character
	 * count as a little-endian word, then the font data.
	 */
	private static final byte[] DISPLAY_FONT_REGISTRATION = { 0x4f, 0x46, 0x44 };			// OFD h w type nL nH data
	private static final byte[] DISPLAY_FONT_DELETE = { 0x4f, 0x46, 0x58 };				// OFX
	private static final byte[] DISPLAY_FONT_ID = { 0x4f, 0x46, 0x49 };					// OFI
	private static final byte[] DISPLAY_STANDBY = { 0x53, 0x42, 0x59 };					// SBY
	/**
	 * The parameter is 1 to turn the screen on and 0 to turn it off.
	 */
	private static final byte[] DISPLAY_SCREEN = { 0x53, 0x43, 0x4e };						// SCN on
	/** Display reply: DLE, type, data, NUL. Hex data bytes are E(low nibble) F(high nibble). */
	private static final byte DISPLAY_RESPONSE_START = 0x10;
	/**
	 * Used as the stop byte of every display reply. Hex data in those replies is coded as 0xEn and
	 * 0xFn bytes, so a data byte can never be taken for this NUL.
	 */
	private static final byte DISPLAY_RESPONSE_END = 0x00;

	/** Data size limits of the 2D symbols */
	private static final int MAX_DATAMATRIX_SIZE = 1556;
	/**
	 * Checked by getMaxiCodeData against the UTF-8 byte length: mode 2 allows at most 16 bytes and
	 * mode 3 at most 13, and other modes get no length check here.
	 */
	private static final int MAX_MAXICODE_MODE2_SIZE = 16;
	private static final int MAX_MAXICODE_MODE3_SIZE = 13;

	/** Port manager of the current connection */
	protected ManagerBase mPortManager;
	/** Application context */
	protected Context mContext;
	/** Send timeout (ms) */
	protected int mSendTimeout;
	/** Receive timeout (ms) */
	protected int mReceiveTimeout;
	/** International character set (ESC R n) */
	protected int mInternationalCharacter;
	/** Code page (ESC t n) */
	protected int mCodePage;
	/** Printable width (dot) */
	protected int mMaxPrintSpan;
	/** Receive buffer of the response parsers */
	protected byte[] mReceiveData;
	/** Write position in mReceiveData */
	protected int mReceiveOffset;
	/** true between enterPageMode and printPageMode / exitPageMode */
	protected boolean mIsPageMode = false;

	/** Model ID answered by the printer */
	protected int PRINTER_ID;
	/** Status bits that mean an error */
	protected int STATUS_ERROR_MASK;
	/** Model capabilities */
	protected boolean PRINT_CAPABILITY = true;
	/**
	 * Capability defaults that subclasses may change: isDisplayCapability reports
	 * DISPLAY_CAPABILITY and enterPageMode refuses to start when PAGEMODE_CAPABILITY is false.
	 */
	protected boolean DISPLAY_CAPABILITY = false;
	protected boolean PAGEMODE_CAPABILITY = true;
	/** Data size limits (bytes) */
	protected int MAX_QRCODE_SIZE = 2953;
	/**
	 * Default limit for subclasses; MAX_QRCODE_SIZE above is the one that
	 * checkModelIndependentParamPrintQRcode compares with the UTF-8 byte length.
	 */
	protected int MAX_AZTECCODE_SIZE = 1914;

	/** Page buffer, printed by printPageMode */
	private byte[] mPageData;
	/** Page mode area set by setPageModeArea (0 = not set) */
	private int mPageAreaWidth;
	/**
	 * Both stay 0 until setPageModeArea runs, and while they are 0
	 * checkAbsolutePositionIsWithinRange skips its range checks.
	 */
	private int mPageAreaHeight;

	/**
	 * Constructor.
	 * @param sendTimeout send timeout (ms)
	 * @param receiveTimeout receive timeout (ms)
	 * @param socketKeepingTime socket keeping time (used by the TCP port manager)
	 * @param internationalCharacter international character set
	 * @param codePage code page
	 */
	public PrinterBase(int sendTimeout, int receiveTimeout, int socketKeepingTime, int internationalCharacter, int codePage) {
		// With a null context, every URI-based method later fails in readUri with "Context is not
		// set.".
		this(sendTimeout, receiveTimeout, socketKeepingTime, internationalCharacter, codePage, null);
	}

	/**
	 * Constructor.
	 * @param context application context
	 */
	public PrinterBase(int sendTimeout, int receiveTimeout, int socketKeepingTime, int internationalCharacter, int codePage,
			Context context) {
		// socketKeepingTime is not stored by this class; only the timeouts, character settings and
		// context are kept.
		mSendTimeout = sendTimeout;
		mReceiveTimeout = receiveTimeout;
		mInternationalCharacter = internationalCharacter;
		mCodePage = codePage;
		mContext = context;
	}

	//============================================================================
	// Hooks of the printer families
	//============================================================================

	public abstract void initializePrinter(int monitoringTimeOutInterval, int transmissionTimeOutInterval) throws PrinterException;

	/**
	 * Returns the family's command bytes for a function number. An empty array means the family
	 * has no such command, which getSupportedCommand turns into a NOT_SUPPORTED error.
	 */
	public abstract byte[] getPrinterCommand(int functionNo, int param1, int param2, int param3, int param4);

	public abstract byte[] getPrinterCommandTextDecoration(CharacterBold bold, CharacterUnderline underline,
			CharacterReverse reverse, CharacterInversion inversion, CharacterFont font, CharacterScale scale,
			PrintAlignment alignment, OutputPendingData pendingData) throws PrinterException;

	protected abstract byte[] getPrinterCommandBarcodeModuleSize(ModuleSize moduleSize) throws PrinterException;

	protected abstract byte[] getPrinterCommandBarcodeModuleSize(ModuleSize moduleSize, NwRatio nwRatio) throws PrinterException;

	/**
	 * Decodes a reply into responseData; responseType is the function number used to request it,
	 * such as 2 for the execution response or 8 for the function settings.
	 */
	protected abstract void analyzeReceiveData(int[] responseData, byte[] receiveData, int responseType) throws PrinterException;

	/**
	 * Called with function 200 for raster images and 10 for logos, with the bitmap's pixel size;
	 * false makes the caller throw -312.
	 */
	protected abstract boolean checkImageFileSize(int functionNo, int width, int height);

	protected abstract void checkParamPrintBarcode(BarcodeSymbol symbol, String data, ModuleSize moduleSize, int height,
			NwRatio nwRatio) throws PrinterException;

	protected abstract void checkParamPrintBarcode(BarcodeSymbol symbol, byte[] data, ModuleSize moduleSize, int height)
			throws PrinterException;

	protected abstract void checkParamPrintQRcode(int dataLength, ErrorCorrection level, ModuleSize moduleSize, QrModel model)
			throws PrinterException;

	protected abstract void checkParamPrintDataMatrix(int dataLength, DataMatrixModule module, ModuleSize moduleSize)
			throws PrinterException;

	protected abstract void checkParamPrintPDF417(int dataLength, ErrorCorrection level, int column, int row,
			ModuleSize moduleSize, int moduleHeight, Pdf417Symbol option) throws PrinterException;

	/**
	 * Gets the 254 values decoded from the function setting reply and fills the caller's byte
	 * buffer with them.
	 */
	protected abstract void setFunctionSettingValue(byte[] data, int[] values) throws PrinterException;

	/**
	 * Checks a file to print.
	 * @return true when the file holds an image, false for a data file sent as it is
	 */
	protected abstract boolean checkFile(String fileName) throws PrinterException;

	protected abstract boolean checkUriFile(String fileUri) throws PrinterException;

	protected abstract byte getPrinterId() throws PrinterException;

	protected abstract boolean isStatusError(int status, int errorMask);

	public abstract void printBarcode(BarcodeSymbol symbol, String data, ModuleSize moduleSize, int height,
			HriPosition hriPosition, CharacterFont hriFont, PrintAlignment alignment) throws PrinterException;

	/**
	 * The short overloads pad the missing parameters with 0.
	 */
	public byte[] getPrinterCommand(int functionNo) {
		return getPrinterCommand(functionNo, 0, 0, 0, 0);
	}

	public byte[] getPrinterCommand(int functionNo, int param1) {
		return getPrinterCommand(functionNo, param1, 0, 0, 0);
	}

	public byte[] getPrinterCommand(int functionNo, int param1, int param2, int param3) {
		return getPrinterCommand(functionNo, param1, param2, param3, 0);
	}

	/**
	 * keepTime is ignored here; the call goes to the three-argument overload.
	 */
	protected void analyzeReceiveData(int[] responseData, byte[] receiveData, int responseType, int keepTime) throws PrinterException {
		analyzeReceiveData(responseData, receiveData, responseType);
	}

	/**
	 * The list and char[] decoders are only used for key codes and the Bluetooth device name, and
	 * are rejected unless a family overrides them.
	 */
	protected void analyzeReceiveData(ArrayList<String> textList, byte[] receiveData, int responseType) throws PrinterException {
		throw new PrinterException(-1, PrinterConstants.NOT_SUPPORTED);
	}

	protected void analyzeReceiveData(char[] text, byte[] receiveData, int responseType) throws PrinterException {
		throw new PrinterException(-1, PrinterConstants.NOT_SUPPORTED);
	}

	/**
	 * Only nulls are rejected here; families that need range checks override this method.
	 */
	protected void checkParamSendTextEx(CharacterUnderline underline, CharacterScale scale) throws PrinterException {
		if (underline == null) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_INVALID, "underline"));
		}
		if (scale == null) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_INVALID, "scale"));
		}
	}

	protected void checkParamPrintGS1DataBarStacked(byte[] data, ModuleSize moduleSize) throws PrinterException {
		throw new PrinterException(-1, PrinterConstants.NOT_SUPPORTED);
	}

	protected void checkParamPrintGS1DataBarStackedOmnidirectional(byte[] data, int moduleHeight, ModuleSize moduleSize)
			throws PrinterException {
		throw new PrinterException(-1, PrinterConstants.NOT_SUPPORTED);
	}

	protected void checkParamPrintGS1DataBarExpandedStacked(byte[] data, int column, ModuleSize moduleSize) throws PrinterException {
		throw new PrinterException(-1, PrinterConstants.NOT_SUPPORTED);
	}

	protected void checkParamPrintAztecCode(int dataLength, int layer, int errorCorrection, ModuleSize moduleSize,
			AztecSymbol symbol) throws PrinterException {
		throw new PrinterException(-1, PrinterConstants.NOT_SUPPORTED);
	}

	protected void checkModelIndependentParamPrintAztecCode(int dataLength, int layer, int errorCorrection, AztecSymbol symbol)
			throws PrinterException {
		throw new PrinterException(-1, PrinterConstants.NOT_SUPPORTED);
	}

	protected void checkParamFeedPosition(FeedPosition position) throws PrinterException {
		throw new PrinterException(-1, PrinterConstants.NOT_SUPPORTED);
	}

	/**
	 * The count becomes a parameter of function 20 in registerStyleSheet.
	 */
	protected int countStyleNum(File file) throws PrinterException {
		return FileUtil.countStyleNum(file);
	}

	protected int countUriStyleNum(Uri uri) throws PrinterException {
		return FileUtil.countUriStyleNum(mContext, uri);
	}

	protected void getBatteryStatus(int[] results) throws PrinterException {
		throw new PrinterException(-1, PrinterConstants.NOT_SUPPORTED);
	}

	/**
	 * Prints an image file (without compression).
	 */
	protected void sendImageFile(String fileName, PrintAlignment alignment, Dithering dithering) throws PrinterException {
		// decodeFile returns null for a missing or non-image file, which is reported as
		// FILE_INVALID instead of failing later on a null bitmap.
		Bitmap bitmap = BitmapFactory.decodeFile(fileName);
		if (bitmap == null) {
			throw new PrinterException(-303, PrinterConstants.FILE_INVALID);
		}
		byte[] data = getRasterBitImage(dithering, bitmap, bitmap.getWidth(), bitmap.getHeight());
		// The same width and height go to sendRasterBitImage, which checks them against the
		// family's image limit before anything is sent.
		sendRasterBitImage(data, alignment, bitmap.getWidth(), bitmap.getHeight(), 128);
	}

	/**
	 * Prints an image given by URI (without compression).
	 */
	protected void sendUriImageFile(Uri uri, PrintAlignment alignment, Dithering dithering) throws PrinterException {
		// decodeUriBitmap already throws for undecodable data, so no null check is needed here.
		Bitmap bitmap = decodeUriBitmap(uri.toString());
		byte[] data = getRasterBitImage(dithering, bitmap, bitmap.getWidth(), bitmap.getHeight());
		sendRasterBitImage(data, alignment, bitmap.getWidth(), bitmap.getHeight(), 128);
	}

	protected int getUserDefinedCharacterID() throws PrinterException {
		// The hex reply is decoded and read as a little-endian number, so a reply holding the
		// single byte 0x05 gives 5.
		return toInt(getDisplayHexData(getDisplayFrame(DISPLAY_CHARACTER_ID)));
	}

	protected int getOptionFontID() throws PrinterException {
		return toInt(getDisplayHexData(getDisplayFrame(DISPLAY_FONT_ID)));
	}

	/** Checks a logo key code pair; families with key-code logos override it. */
	protected boolean checkLogoId(int key, int keyCodeMax) {
		// Returns false so that key-code logo calls fail with an invalid parameter error unless
		// the family overrides it.
		return false;
	}

	/** Checks a logo number; families with numbered logos override it. */
	public boolean checkLogoId(int logoId) {
		return false;
	}

	/** Checks a style sheet number; families with style sheets override it. */
	protected boolean checkStyleSheetNum(int styleNum) {
		return false;
	}

	//============================================================================
	// Connection
	//============================================================================

	/**
	 * Opens the port and initializes the printer (which checks the model).
	 */
	public void connect(int printerModel, ManagerBase portManager, String address) throws PrinterException {
		// A null reconnect flag selects the port manager's connect overload that takes the model.
		openPort(portManager, address, printerModel, null);
		initialize();
	}

	/**
	 * Opens the Bluetooth port with reboot recovery on or off and initializes the printer.
	 */
	public void connect(int printerModel, ManagerBase portManager, String address, boolean reconnect) throws PrinterException {
		// The Boolean flag selects the three-argument connect used for Bluetooth reboot recovery.
		openPort(portManager, address, printerModel, reconnect);
		initialize();
	}

	/**
	 * Opens the port only; the printer is not initialized.
	 */
	public void openConnection(int printerModel, ManagerBase portManager, String address) throws PrinterException {
		openPort(portManager, address, printerModel, null);
	}

	/**
	 * Opens the Bluetooth port only, with reboot recovery on or off.
	 */
	public void openConnection(int printerModel, ManagerBase portManager, String address, boolean reconnect)
			throws PrinterException {
		openPort(portManager, address, printerModel, reconnect);
	}

	private void openPort(ManagerBase portManager, String address, int printerModel, Boolean reconnect) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "openPort", 0, address);
		// The manager is stored before connect, so after a failed connect it stays set; isConnect
		// still reports false because its state is not STATE_CONNECTED.
		mPortManager = portManager;
		// Page state from an earlier connection is dropped, so a new connection always starts in
		// standard mode.
		mIsPageMode = false;
		mPageData = null;
		// ESC/POS models decode the nibble-encoded status, ESC/P models a single status byte
		if (reconnect == null) {
			portManager.connect(address, printerModel, isEscPos());
		} else {
			portManager.connect(address, isEscPos(), reconnect.booleanValue());
		}
		LogCatUtil.debug(CLASS_NAME, "openPort", 1);
	}

	private void initialize() throws PrinterException {
		try {
			initializePrinter(mReceiveTimeout, mSendTimeout);
		} catch (PrinterException e) {
			try {
				// An error while closing is swallowed so that the caller sees the initialization
				// error and not the close error.
				mPortManager.close(false);
			} catch (PrinterException ignored) {
			}
			throw e;
		}
	}

	public void disconnect() throws PrinterException {
		// Page state is cleared first, so it is gone even when close throws.
		mIsPageMode = false;
		mPageData = null;
		if (mPortManager != null) {
			mPortManager.close(false);
		}
	}

	public boolean isConnect() {
		// The Bluetooth manager's recovery sets STATE_CONNECTING while it reconnects, so during
		// that time every checked call fails with -12.
		return mPortManager != null && mPortManager.getConnectState() == ManagerBase.STATE_CONNECTED;
	}

	public boolean isPrintCapability() {
		return PRINT_CAPABILITY;
	}

	public boolean isDisplayCapability() {
		return DISPLAY_CAPABILITY;
	}

	public void setSendTimeout(int sendTimeout) {
		mSendTimeout = sendTimeout;
	}

	public void setReceiveTimeout(int receiveTimeout) {
		mReceiveTimeout = receiveTimeout;
	}

	public int setInternationalCharacter(int internationalCharacter) {
		// Only the field changes; no command is sent, but the next getTextBinaryData call uses the
		// new code page through mCodePage.
		mInternationalCharacter = internationalCharacter;
		return mInternationalCharacter;
	}

	public int setCodePage(int codePage) {
		mCodePage = codePage;
		return mCodePage;
	}

	public void setNoReconnection(boolean noReconnection) {
		// Without a port manager the call does nothing, so these settings and listeners only take
		// effect after connect or openConnection.
		if (mPortManager != null) {
			mPortManager.setNoReconnection(noReconnection);
		}
	}

	public void setCallbackFunctionListener(CallbackFunctionListener listener) throws PrinterException {
		if (mPortManager != null) {
			mPortManager.setCallbackFunctionListener(listener);
		}
	}

	public void setBarcodeScannerListener(BarcodeScannerListener listener) throws PrinterException {
		if (mPortManager != null) {
			mPortManager.setBarcodeScannerListener(listener);
		}
	}

	//============================================================================
	// Transport
	//============================================================================

	public byte[] read(boolean isForSync) throws PrinterException {
		if (mPortManager == null) {
			throw new PrinterException(-12, PrinterConstants.PORT_CLOSE);
		}
		// isForSync is passed through unchanged to choose which read position the manager uses.
		return mPortManager.read(isForSync);
	}

	public void sendBinary(byte[] data) throws PrinterException {
		// Sends the bytes unchanged; only the connection is checked, so this also works in page
		// mode, outside the page buffer.
		checkConnect();
		sendCommand(data);
	}

	public byte[] writeAndWaitResponse(byte[] data, byte startOfResponse, byte endOfResponse) throws PrinterException {
		return writeAndWaitResponse(data, startOfResponse, endOfResponse, mSendTimeout, mReceiveTimeout);
	}

	/**
	 * Sends data and returns the reply from the start byte to the end byte.
	 */
	protected byte[] writeAndWaitResponse(byte[] data, byte startOfResponse, byte endOfResponse, int writeTimeout,
			int readTimeout) throws PrinterException {
		// preprocessor and postprocessor always run as a pair; postprocessor(false) logs its own
		// error, so the original Throwable is the one rethrown.
		checkConnect();
		byte[] response;
		try {
			preprocessor(COMMAND_TYPE_PRINT);
			response = mPortManager.writeAndWaitResponse(COMMAND_TYPE_PRINT, data, startOfResponse, endOfResponse,
					writeTimeout, readTimeout);
		} catch (Throwable th) {
			postprocessor(COMMAND_TYPE_PRINT, false);
			throw th;
		}
		postprocessor(COMMAND_TYPE_PRINT, true);
		return response;
	}

	/**
	 * Sends data and returns a reply of the given size whose bytes match the pattern under the mask.
	 */
	protected byte[] writeAndWaitResponse(byte[] data, byte responseMask, byte responsePattern, int responseSize,
			int writeTimeout, int readTimeout) throws PrinterException {
		// The port manager returns responseSize bytes whose values equal responsePattern after
		// masking with responseMask.
		checkConnect();
		byte[] response;
		try {
			preprocessor(COMMAND_TYPE_PRINT);
			response = mPortManager.writeAndWaitResponse(COMMAND_TYPE_PRINT, data, responseMask, responsePattern,
					responseSize, writeTimeout, readTimeout);
		} catch (Throwable th) {
			postprocessor(COMMAND_TYPE_PRINT, false);
			throw th;
		}
		postprocessor(COMMAND_TYPE_PRINT, true);
		return response;
	}

	/**
	 * Prepares the port for a command (TCP: reconnects an expired socket).
	 * @return true when the port was reconnected
	 */
	protected boolean preprocessor(int commandType) throws PrinterException {
		if (mPortManager == null) {
			throw new PrinterException(-12, PrinterConstants.PORT_CLOSE);
		}
		// The return value tells sendCommand that the port was just reconnected, so
		// sendAndReconnect does not reconnect a second time.
		return mPortManager.preprocessor(commandType);
	}

	/**
	 * Finishes a command. After a failure the port manager's own error does not hide the first one.
	 */
	protected void postprocessor(int commandType, boolean succeeded) throws PrinterException {
		if (mPortManager == null) {
			return;
		}
		try {
			// A postprocessor error after a success is rethrown; after a failure it is only
			// logged.
			mPortManager.postprocessor(commandType);
		} catch (PrinterException e) {
			if (succeeded) {
				throw e;
			}
			LogCatUtil.debug(CLASS_NAME, "postprocessor", 2, e.getMessage());
		}
	}

	/**
	 * Sends data; when the port turns out closed and the command has not just reconnected, the port is
	 * reconnected once and the data sent again.
	 */
	protected void sendAndReconnect(int commandType, boolean reconnected, byte[] data, int timeout) throws PrinterException {
		try {
			// Only a -12 (port closed) error leads to a retry, and only once: a second failure
			// propagates from the retried send.
			mPortManager.send(commandType, data, timeout);
		} catch (PrinterException e) {
			if (reconnected || e.getErrorCode() != -12) {
				throw e;
			}
			LogCatUtil.debug(CLASS_NAME, "sendAndReconnect", 2, "reconnect");
			// The second argument true asks the manager to reconnect before the retry.
			mPortManager.preprocessor(commandType, true);
			mPortManager.send(commandType, data, timeout);
		}
	}

	/** Sends a command on the print port. */
	private void sendCommand(byte[] data) throws PrinterException {
		boolean reconnected = false;
		try {
			// If preprocessor throws, reconnected stays false, but the catch block still runs
			// postprocessor(false) and rethrows.
			reconnected = preprocessor(COMMAND_TYPE_PRINT);
			sendAndReconnect(COMMAND_TYPE_PRINT, reconnected, data, mSendTimeout);
		} catch (Throwable th) {
			postprocessor(COMMAND_TYPE_PRINT, false);
			throw th;
		}
		postprocessor(COMMAND_TYPE_PRINT, true);
	}

	//============================================================================
	// Status and responses
	//============================================================================

	public void getStatus(int[] returnBuffer) throws PrinterException {
		checkConnect();
		returnBuffer[0] = mPortManager.getStatus();
	}

	public void getExecutionResponseRequest(int[] buffer, int timeout) throws PrinterException {
		// ESC/POS answers 0x8n, ESC/P 0x5n, n = the requested value
		byte response = (byte) ((isEscPos() ? 0x80 : 0x50) | (buffer[0] & 0x0f));
		byte[] data = writeAndWaitResponse(getPrinterCommand(2, buffer[0]), (byte) 0xff, response, 1, mSendTimeout, timeout);
		analyzeReceiveData(buffer, data, 2);
	}

	@SuppressWarnings("unchecked")
	public void getPrinterResponse(int request, Object buffer) throws PrinterException {
		// The connection is checked before the request is dispatched, so a wrong request on a
		// closed port fails with -12 rather than an invalid parameter.
		checkConnect();
		switch (request) {
			case PrinterManager.PRINTER_RESPONSE_REQUEST:
				getExecutionResponseRequest(toIntBuffer(buffer), mReceiveTimeout);
				break;
			case PrinterManager.PRINTER_RESPONSE_USER_AREA:
			case PrinterManager.PRINTER_RESPONSE_ARRANGE_USER_AREA:
			case PrinterManager.PRINTER_RESPONSE_NV_GRAPHICS:
				// The function number is the request value plus 2; the external RAM capacity uses
				// function 7 directly.
				getCapacity(request + 2, toIntBuffer(buffer));
				break;
			case PrinterManager.PRINTER_RESPONSE_EXTERNAL_RAM:
				getCapacity(7, toIntBuffer(buffer));
				break;
			case PrinterManager.PRINTER_RESPONSE_KEY_CODE:
				if (!(buffer instanceof ArrayList)) {
					throw new PrinterException(-9999, PrinterConstants.INVALID_PARAM_BUFFER_NOT_ARRAY_LIST);
				}
				// Function 6 is sent and the reply is read from byte 0x02 to byte 0x00; the list
				// decoder must be supplied by the family.
				analyzeReceiveData((ArrayList<String>) buffer, writeAndWaitResponse(getSupportedCommand(6), (byte) 0x02,
						(byte) 0x00), 6);
				break;
			case PrinterManager.PRINTER_RESPONSE_BATTERY_STATUS:
				getBatteryStatus(toIntBuffer(buffer));
				break;
			case PrinterManager.PRINTER_RESPONSE_BLUETOOTH_DEVICE_NAME:
				if (!(buffer instanceof char[])) {
					throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_INVALID, "buffer"));
				}
				// Function 13 is sent, and 0x0d is 13, so the response type matches the command
				// number as in the other requests.
				analyzeReceiveData((char[]) buffer, writeAndWaitResponse(getSupportedCommand(13), (byte) 0x02,
						(byte) 0x00), 0x0d);
				break;
			case PrinterManager.PRINTER_RESPONSE_PRINTER_MODEL_ID:
				// Only the first slot of the caller's int array is written.
				toIntBuffer(buffer)[0] = getPrinterId();
				break;
			default:
				throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_INVALID, "request"));
		}
	}

	/** Requests a remaining capacity (ESC/POS: 0E hex 00, ESC/P: 6 hexadecimal characters). */
	private void getCapacity(int functionNo, int[] buffer) throws PrinterException {
		// getSupportedCommand throws NOT_SUPPORTED before any bytes leave when the family has no
		// command for this function.
		byte[] command = getSupportedCommand(functionNo);
		byte[] data;
		if (isEscPos()) {
			// ESC/POS capacity replies run from 0x0e to 0x00.
			data = writeAndWaitResponse(command, (byte) 0x0e, (byte) 0x00);
		} else {
			checkConnect();
			try {
				preprocessor(COMMAND_TYPE_PRINT);
				// ESC/P bypasses writeAndWaitResponse, so the same pre/post pairing is repeated
				// here; the manager reads 6 hexadecimal characters.
				data = mPortManager.writeAndWaitResponse_hexToInt(COMMAND_TYPE_PRINT, command, 6, mSendTimeout, mReceiveTimeout);
			} catch (Throwable th) {
				postprocessor(COMMAND_TYPE_PRINT, false);
				throw th;
			}
			postprocessor(COMMAND_TYPE_PRINT, true);
		}
		// functionNo is passed as the response type, so the family decodes each capacity by its
		// own request number.
		analyzeReceiveData(buffer, data, functionNo);
	}

	public void getFunctionSetting(byte[] returnBuffer) throws PrinterException {
		checkConnect();
		// Fixed at 254 entries; for ESC/P this also sets the expected reply size to 254 * 2 = 508
		// bytes, each with a high nibble of 0 under mask 0xf0.
		int[] values = new int[254];
		byte[] command = getSupportedCommand(8);
		byte[] data;
		if (isEscPos()) {
			data = writeAndWaitResponse(command, (byte) 0x0e, (byte) 0x00);
		} else {
			// 254 values, one nibble a byte
			data = writeAndWaitResponse(command, (byte) 0xf0, (byte) 0x00, values.length * 2, mSendTimeout, mReceiveTimeout);
		}
		analyzeReceiveData(values, data, 8);
		// The decoded values are copied into the caller's byte buffer by the family hook.
		setFunctionSettingValue(returnBuffer, values);
	}

	/**
	 * Resets the printer and, if asked, waits until it reports its status again.
	 */
	public void resetPrinter(boolean reconnect) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "resetPrinter", 0);
		checkConnect();
		try {
			// The manager's reset is given the send timeout; Bluetooth only reports offline here
			// and relies on its receive thread to reopen the link.
			mPortManager.reset(mSendTimeout);
			if (reconnect) {
				// The wait is never shorter than 20 s: a receive timeout of 5000 ms gives 20000
				// ms, and one of 30000 ms stays 30000 ms.
				int resetTimeout = mReceiveTimeout < 20000 ? 20000 : mReceiveTimeout;
				long start = new Date().getTime();
				// The loop keeps waiting while the link is still recovering or the status is 0 or
				// Integer.MIN_VALUE, and polls every 100 ms.
				while (mPortManager.isResetting() || mPortManager.getStatus() == 0
						|| mPortManager.getStatus() == Integer.MIN_VALUE) {
					if (new Date().getTime() - start >= resetTimeout) {
						throw new PrinterException(-201, "Response has not been gotten.");
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException ignored) {
					}
				}
			}
		} finally {
			// The resetting flag is cleared even after a timeout, so later sends are no longer
			// cancelled.
			mPortManager.setmIsResetting(false);
			LogCatUtil.debug(CLASS_NAME, "resetPrinter", 1);
		}
	}

	/**
	 * Cancels the data being sent and drops the unread replies.
	 */
	public void abort() throws PrinterException {
		checkConnect();
		// The resetting flag is only raised while a send is still running; the Bluetooth manager
		// then cancels sends with -202.
		if (!mPortManager.isSendProcessComplete()) {
			mPortManager.setmIsResetting(true);
		}
		// read(false) takes whatever is unread, so earlier replies cannot be mistaken for the
		// answer to the next request.
		mPortManager.read(false);
	}

	//============================================================================
	// Page mode
	//============================================================================

	public void enterPageMode() throws PrinterException {
		checkConnect();
		// The capability is checked before the mode flag, so on a model without page mode the
		// error is always NOT_SUPPORTED.
		if (!PAGEMODE_CAPABILITY) {
			throw new PrinterException(-1, PrinterConstants.NOT_SUPPORTED);
		}
		if (mIsPageMode) {
			throw new PrinterException(-511, "Page mode is selected.");
		}
		// joinByteArrays always returns a new array, so appending to this shared constant never
		// changes it.
		mPageData = SELECT_PAGE_MODE;
		mPageAreaWidth = 0;
		mPageAreaHeight = 0;
		mIsPageMode = true;
	}

	public void exitPageMode() throws PrinterException {
		checkConnect();
		// The buffered page is discarded without being sent.
		checkPageModeSet(0, 0);
		mPageData = null;
		mIsPageMode = false;
	}

	public void setPageModeArea(int x, int y, int width, int height) throws PrinterException {
		checkConnect();
		checkPageModeSet(x, y);
		if (width <= 0 || height <= 0) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_INVALID, width <= 0 ? "width" : "height"));
		}
		// Example: x 0, y 0, width 384, height 200 gives 1B 57 00 00 00 00 80 01 C8 00.
		addPageData(joinByteArrays(SET_PAGE_MODE_AREA, joinByteArrays(toWord(x), joinByteArrays(toWord(y),
				joinByteArrays(toWord(width), toWord(height))))));
		// Stored so that later positions must fall inside the area; a second call replaces both
		// values.
		mPageAreaWidth = width;
		mPageAreaHeight = height;
	}

	public void setPageModeLineSpacing(int lineSpacing) throws PrinterException {
		checkConnect();
		checkPageModeSet(0, 0);
		// Spacing must fit one byte, 0..255.
		checkByte(lineSpacing, PrinterConstants.INVALID_PARAM_SPACING);
		addPageData(joinByteArrays(SET_LINE_SPACING, new byte[] { (byte) lineSpacing }));
	}

	public void setPageModeDirection(Direction direction) throws PrinterException {
		checkConnect();
		checkPageModeSet(0, 0);
		addPageData(joinByteArrays(SET_PAGE_MODE_DIRECTION, new byte[] { (byte) direction.getValue() }));
	}

	public void printPageMode(CuttingMethod cuttingMethod) throws PrinterException {
		checkConnect();
		checkPageModeSet(0, 0);
		// The buffer, then the page print byte, then function 800 with the cutting method go out
		// as one send.
		byte[] data = joinByteArrays(mPageData, PRINT_PAGE_MODE);
		sendCommand(joinByteArrays(data, getPrinterCommand(800, cuttingMethod.getValue())));
		// The page state is cleared only after a successful send; if sendCommand throws, the page
		// stays buffered and page mode stays on.
		mPageData = null;
		mIsPageMode = false;
	}

	public void sendPageModeBinary(byte[] data) throws PrinterException {
		checkConnect();
		checkPageModeSet(0, 0);
		// Empty data is rejected because it would add nothing to the page.
		if (data == null || data.length == 0) {
			throw new PrinterException(-101, PrinterConstants.DATA_SIZE_ZERO);
		}
		addPageData(data);
	}

	public void printPageModeRectangle(int x1, int y1, int x2, int y2, LineStyle lineStyle) throws PrinterException {
		// Function 0x31 draws a rectangle and 0x30 draws a line, between the two corner points.
		drawPageModeFigure(0x31, x1, y1, x2, y2, lineStyle);
	}

	public void printPageModeLine(int x1, int y1, int x2, int y2, LineStyle lineStyle) throws PrinterException {
		drawPageModeFigure(0x30, x1, y1, x2, y2, lineStyle);
	}

	/** GS ( Q pL pH fn 1 x1 y1 x2 y2 style: fn 0x30 line, 0x31 rectangle */
	private void drawPageModeFigure(int function, int x1, int y1, int x2, int y2, LineStyle lineStyle) throws PrinterException {
		checkConnect();
		// x1 and y1 must lie within 0..0xffff; all four coordinates must also fall inside the page
		// area once one has been set.
		checkPageModeSet(x1, y1);
		checkAbsolutePositionIsWithinRange(x1, y1);
		checkAbsolutePositionIsWithinRange(x2, y2);
		byte[] buff = joinByteArrays(DRAW_PAGE_MODE_FIGURE, new byte[] { (byte) function, 0x01 });
		buff = joinByteArrays(buff, joinByteArrays(toWord(x1), toWord(y1)));
		buff = joinByteArrays(buff, joinByteArrays(toWord(x2), toWord(y2)));
		// The style byte completes the 11 parameter bytes declared in DRAW_PAGE_MODE_FIGURE.
		addPageData(joinByteArrays(buff, new byte[] { (byte) lineStyle.getValue() }));
	}

	//============================================================================
	// Text
	//============================================================================

	public void sendText(String data) throws PrinterException {
		// Standard mode only: page mode gives -511, and empty text gives -101 before encoding.
		checkPrintReady();
		checkString(data);
		sendCommand(getTextBinaryData(data));
	}

	public void sendTextEx(String data, CharacterBold bold, CharacterUnderline underline, CharacterFont font,
			CharacterScale scale) throws PrinterException {
		// Defaults: no reverse, no inversion, left alignment and no pending data setting.
		sendTextEx(data, bold, underline, CharacterReverse.REVERSE_CANCEL, CharacterInversion.INVERSION_CANCEL, font, scale,
				PrintAlignment.ALIGNMENT_LEFT, null);
	}

	public void sendTextEx(String data, CharacterBold bold, CharacterUnderline underline, CharacterReverse reverse,
			CharacterInversion inversion, CharacterFont font, CharacterScale scale, PrintAlignment alignment,
			OutputPendingData pendingData) throws PrinterException {
		checkPrintReady();
		checkString(data);
		// Underline and scale are checked here because the decoration builder needs them.
		checkParamSendTextEx(underline, scale);
		// The decoration commands go in front of the encoded text in the same send.
		byte[] buff = getPrinterCommandTextDecoration(bold, underline, reverse, inversion, font, scale, alignment, pendingData);
		sendCommand(joinByteArrays(buff, getTextBinaryData(data)));
	}

	public void printPageModeText(int x, int y, String data) throws PrinterException {
		checkConnect();
		checkPageModeSet(x, y);
		checkString(data);
		checkAbsolutePositionIsWithinRange(x, y);
		// The position command goes in front of the text, so each page text item sets its own
		// place.
		addPageData(joinByteArrays(getPrinterCommandSetAbsolutePosition(x, y), getTextBinaryData(data)));
	}

	public void printPageModeTextEx(int x, int y, String data, CharacterBold bold, CharacterUnderline underline,
			CharacterReverse reverse, CharacterFont font, CharacterScale scale) throws PrinterException {
		checkConnect();
		checkPageModeSet(x, y);
		checkString(data);
		checkParamSendTextEx(underline, scale);
		checkAbsolutePositionIsWithinRange(x, y);
		// Page mode text always uses left alignment and no inversion.
		byte[] buff = joinByteArrays(getPrinterCommandSetAbsolutePosition(x, y), getPrinterCommandTextDecoration(bold,
				underline, reverse, CharacterInversion.INVERSION_CANCEL, font, scale, PrintAlignment.ALIGNMENT_LEFT, null));
		addPageData(joinByteArrays(buff, getTextBinaryData(data)));
	}

	//============================================================================
	// Barcodes and 2D symbols
	//============================================================================

	public void printBarcode(BarcodeSymbol symbol, String data, ModuleSize moduleSize, int height, HriPosition hriPosition,
			CharacterFont hriFont, PrintAlignment alignment, NwRatio nwRatio) throws PrinterException {
		checkPrintReady();
		// The family checks the symbol, data, size, height and ratio before the alignment is
		// checked.
		checkParamPrintBarcode(symbol, data, moduleSize, height, nwRatio);
		checkAlignment(alignment);
		printBarcodeProcess(0, 0, symbol, data, moduleSize, height, hriPosition, hriFont, alignment, nwRatio);
	}

	public void printBarcode(BarcodeSymbol symbol, byte[] data, ModuleSize moduleSize, int height, HriPosition hriPosition,
			CharacterFont hriFont, PrintAlignment alignment) throws PrinterException {
		checkPrintReady();
		checkParamPrintBarcode(symbol, data, moduleSize, height);
		checkAlignment(alignment);
		// Byte data uses the module size without a wide/narrow ratio and is sent without text
		// encoding.
		printBarcodeData(0, 0, symbol, data, getPrinterCommandBarcodeModuleSize(moduleSize), height, hriPosition, hriFont, alignment);
	}

	public void printPageModeBarcode(int x, int y, BarcodeSymbol symbol, String data, ModuleSize moduleSize, int height,
			HriPosition hriPosition, CharacterFont hriFont) throws PrinterException {
		// The shorter overload uses a 1:2.5 narrow to wide ratio.
		printPageModeBarcode(x, y, symbol, data, moduleSize, height, hriPosition, hriFont, NwRatio.NWRATIO_1TO2_5);
	}

	public void printPageModeBarcode(int x, int y, BarcodeSymbol symbol, String data, ModuleSize moduleSize, int height,
			HriPosition hriPosition, CharacterFont hriFont, NwRatio nwRatio) throws PrinterException {
		// Checks connection, page mode, coordinates, non-empty data and page area before the
		// barcode parameters.
		checkPageModeSymbol(x, y, data);
		checkParamPrintBarcode(symbol, data, moduleSize, height, nwRatio);
		printBarcodeProcess(x, y, symbol, data, moduleSize, height, hriPosition, hriFont, PrintAlignment.ALIGNMENT_LEFT, nwRatio);
	}

	public void printPageModeBarcode(int x, int y, BarcodeSymbol symbol, byte[] data, ModuleSize moduleSize, int height,
			HriPosition hriPosition, CharacterFont hriFont) throws PrinterException {
		checkConnect();
		checkPageModeSet(x, y);
		checkParamPrintBarcode(symbol, data, moduleSize, height);
		checkAbsolutePositionIsWithinRange(x, y);
		printBarcodeData(x, y, symbol, data, getPrinterCommandBarcodeModuleSize(moduleSize), height, hriPosition, hriFont,
				PrintAlignment.ALIGNMENT_LEFT);
	}

	/**
	 * Prints a barcode: sent with its alignment in standard mode, put at (x, y) into the page buffer in
	 * page mode.
	 */
	protected void printBarcodeProcess(int x, int y, BarcodeSymbol symbol, String data, ModuleSize moduleSize, int height,
			HriPosition hriPosition, CharacterFont hriFont, PrintAlignment alignment, NwRatio nwRatio) throws PrinterException {
		// String data is encoded with the current code page, not UTF-8 as the 2D symbols are.
		printBarcodeData(x, y, symbol, getTextBinaryData(data), getPrinterCommandBarcodeModuleSize(moduleSize, nwRatio), height,
				hriPosition, hriFont, alignment);
	}

	private void printBarcodeData(int x, int y, BarcodeSymbol symbol, byte[] data, byte[] moduleSizeCommand, int height,
			HriPosition hriPosition, CharacterFont hriFont, PrintAlignment alignment) throws PrinterException {
		// Command order: module size, height (502), HRI font (505), HRI position (506), then the
		// print command and the data.
		byte[] buff = joinByteArrays(moduleSizeCommand, getPrinterCommand(502, height));
		buff = joinByteArrays(buff, getPrinterCommand(505, hriFont.getValue()));
		buff = joinByteArrays(buff, getPrinterCommand(506, hriPosition.getValue()));
		// The data length goes to the family, which may put it in the print command; a 3-byte
		// command instead needs the NUL terminator added below.
		byte[] print = getPrinterCommand(500, symbol.getValue(), data.length, 0);
		buff = joinByteArrays(joinByteArrays(buff, print), data);
		// GS k m d1...dk NUL, unless the command carries the data length (GS k m n d1...dn)
		if (print.length == 3) {
			buff = joinByteArrays(buff, new byte[] { 0x00 });
		}
		outputSymbol(x, y, alignment, buff);
	}

	public void printPDF417(String data, ErrorCorrection level, int column, int row, ModuleSize moduleSize, int moduleHeight,
			PrintAlignment alignment, Pdf417Symbol option) throws PrinterException {
		checkPrintReady();
		// The PDF417 check uses the UTF-8 byte length, so "é" counts as 2.
		byte[] bytes = getUtf8Data(data);
		checkParamPrintPDF417(bytes.length, level, column, row, moduleSize, moduleHeight, option);
		checkAlignment(alignment);
		outputSymbol(0, 0, alignment, getPdf417Command(bytes, level, column, row, moduleSize, moduleHeight, option));
	}

	public void printPageModePDF417(int x, int y, String data, ErrorCorrection level, int column, int row,
			ModuleSize moduleSize, int moduleHeight, Pdf417Symbol option) throws PrinterException {
		checkPageModeSymbol(x, y, data);
		byte[] bytes = getUtf8Data(data);
		checkParamPrintPDF417(bytes.length, level, column, row, moduleSize, moduleHeight, option);
		// Alignment is null because outputSymbol ignores it in page mode.
		outputSymbol(x, y, null, getPdf417Command(bytes, level, column, row, moduleSize, moduleHeight, option));
	}

	private byte[] getPdf417Command(byte[] data, ErrorCorrection level, int column, int row, ModuleSize moduleSize,
			int moduleHeight, Pdf417Symbol option) throws PrinterException {
		// Order: module height (601), module size (602), then 600 with columns, rows, level and
		// option, then the data length and the data.
		byte[] buff = joinByteArrays(getPrinterCommand(601, moduleHeight), getPrinterCommand(602, moduleSize.getValue()));
		buff = joinByteArrays(buff, getPrinterCommand(600, column, row, level.getValue(), option.getValue()));
		// The length is a little-endian word: 300 bytes give 2C 01.
		return joinByteArrays(buff, joinByteArrays(toWord(data.length), data));
	}

	public void printQRcode(String data, ErrorCorrection level, ModuleSize moduleSize, PrintAlignment alignment)
			throws PrinterException {
		// Model 2 is the default.
		printQRcode(data, level, moduleSize, alignment, QrModel.QR_MODEL_2);
	}

	public void printQRcode(String data, ErrorCorrection level, ModuleSize moduleSize, PrintAlignment alignment, QrModel model)
			throws PrinterException {
		checkPrintReady();
		byte[] bytes = getUtf8Data(data);
		checkParamPrintQRcode(bytes.length, level, moduleSize, model);
		checkAlignment(alignment);
		outputSymbol(0, 0, alignment, getQrCodeCommand(bytes, level, moduleSize, model));
	}

	public void printPageModeQRcode(int x, int y, String data, ErrorCorrection level, ModuleSize moduleSize, QrModel model)
			throws PrinterException {
		checkPageModeSymbol(x, y, data);
		byte[] bytes = getUtf8Data(data);
		checkParamPrintQRcode(bytes.length, level, moduleSize, model);
		outputSymbol(x, y, null, getQrCodeCommand(bytes, level, moduleSize, model));
	}

	private byte[] getQrCodeCommand(byte[] data, ErrorCorrection level, ModuleSize moduleSize, QrModel model) throws PrinterException {
		// QR codes share function 701 for the module size with Data Matrix; function 700 carries
		// the model and error correction.
		byte[] buff = joinByteArrays(getPrinterCommand(701, moduleSize.getValue()), getPrinterCommand(700, model.getValue(),
				level.getValue(), 0));
		return joinByteArrays(buff, joinByteArrays(toWord(data.length), data));
	}

	public void printDataMatrix(String data, DataMatrixModule module, ModuleSize moduleSize, PrintAlignment alignment)
			throws PrinterException {
		checkPrintReady();
		byte[] bytes = getUtf8Data(data);
		checkParamPrintDataMatrix(bytes.length, module, moduleSize);
		checkAlignment(alignment);
		outputSymbol(0, 0, alignment, getDataMatrixCommand(bytes, module, moduleSize));
	}

	public void printPageModeDataMatrix(int x, int y, String data, DataMatrixModule module, ModuleSize moduleSize)
			throws PrinterException {
		checkPageModeSymbol(x, y, data);
		byte[] bytes = getUtf8Data(data);
		checkParamPrintDataMatrix(bytes.length, module, moduleSize);
		outputSymbol(x, y, null, getDataMatrixCommand(bytes, module, moduleSize));
	}

	private byte[] getDataMatrixCommand(byte[] data, DataMatrixModule module, ModuleSize moduleSize) throws PrinterException {
		// The same module size function (701) is followed by function 900 with the module value.
		byte[] buff = joinByteArrays(getPrinterCommand(701, moduleSize.getValue()), getPrinterCommand(900, module.getValue()));
		return joinByteArrays(buff, joinByteArrays(toWord(data.length), data));
	}

	public void printMaxiCode(String data, MaxiCodeMode mode, PrintAlignment alignment) throws PrinterException {
		checkPrintReady();
		byte[] bytes = getMaxiCodeData(data, mode);
		checkAlignment(alignment);
		// The mode goes to function 1000, then the data length as a word, then the data.
		outputSymbol(0, 0, alignment, joinByteArrays(getPrinterCommand(1000, mode.getValue()),
				joinByteArrays(toWord(bytes.length), bytes)));
	}

	public void printPageModeMaxiCode(int x, int y, String data, MaxiCodeMode mode) throws PrinterException {
		checkPageModeSymbol(x, y, data);
		byte[] bytes = getMaxiCodeData(data, mode);
		outputSymbol(x, y, null, joinByteArrays(getPrinterCommand(1000, mode.getValue()), joinByteArrays(toWord(bytes.length), bytes)));
	}

	private byte[] getMaxiCodeData(String data, MaxiCodeMode mode) throws PrinterException {
		// The mode is checked before the data is encoded, so a null mode is reported even when the
		// data is also bad.
		if (mode == null) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_INVALID, "mode"));
		}
		byte[] bytes = getUtf8Data(data);
		// Example: 17 bytes in mode 2 fail with -102, while the same 17 bytes in any mode other
		// than 2 and 3 are accepted here.
		if (mode.getValue() == 2 && bytes.length > MAX_MAXICODE_MODE2_SIZE) {
			throw new PrinterException(-102, PrinterConstants.MAXICODE_MODE2_SIZE_OVER);
		}
		if (mode.getValue() == 3 && bytes.length > MAX_MAXICODE_MODE3_SIZE) {
			throw new PrinterException(-102, PrinterConstants.MAXICODE_MODE3_SIZE_OVER);
		}
		return bytes;
	}

	public void printGS1DataBarStacked(String data, ModuleSize moduleSize, PrintAlignment alignment) throws PrinterException {
		// Families that support GS1 DataBar or Aztec override these; here they always throw
		// NOT_SUPPORTED.
		throw new PrinterException(-1, PrinterConstants.NOT_SUPPORTED);
	}

	public void printPageModeGS1DataBarStacked(int x, int y, String data, ModuleSize moduleSize) throws PrinterException {
		throw new PrinterException(-1, PrinterConstants.NOT_SUPPORTED);
	}

	public void printGS1DataBarStackedOmnidirectional(String data, int moduleHeight, ModuleSize moduleSize,
			PrintAlignment alignment) throws PrinterException {
		throw new PrinterException(-1, PrinterConstants.NOT_SUPPORTED);
	}

	public void printPageModeGS1DataBarStackedOmnidirectional(int x, int y, String data, int moduleHeight,
			ModuleSize moduleSize) throws PrinterException {
		throw new PrinterException(-1, PrinterConstants.NOT_SUPPORTED);
	}

	public void printGS1DataBarExpandedStacked(String data, int column, ModuleSize moduleSize, PrintAlignment alignment)
			throws PrinterException {
		throw new PrinterException(-1, PrinterConstants.NOT_SUPPORTED);
	}

	public void printPageModeGS1DataBarExpandedStacked(int x, int y, String data, int column, ModuleSize moduleSize)
			throws PrinterException {
		throw new PrinterException(-1, PrinterConstants.NOT_SUPPORTED);
	}

	public void printAztecCode(String data, int layer, int errorCorrection, ModuleSize moduleSize, AztecSymbol symbol,
			PrintAlignment alignment) throws PrinterException {
		throw new PrinterException(-1, PrinterConstants.NOT_SUPPORTED);
	}

	public void printPageModeAztecCode(int x, int y, String data, int layer, int errorCorrection, ModuleSize moduleSize,
			AztecSymbol symbol) throws PrinterException {
		throw new PrinterException(-1, PrinterConstants.NOT_SUPPORTED);
	}

	/** Sends a symbol command framed by its alignment, or puts it at (x, y) into the page buffer. */
	private void outputSymbol(int x, int y, PrintAlignment alignment, byte[] command) throws PrinterException {
		// In page mode the symbol is placed at (x, y) and nothing is sent yet.
		if (mIsPageMode) {
			addPageData(joinByteArrays(getPrinterCommandSetAbsolutePosition(x, y), command));
		} else {
			// The symbol is sent between function 503 with the requested alignment and function
			// 503 with ALIGNMENT_LEFT, so output after it returns to left alignment.
			byte[] buff = joinByteArrays(getPrinterCommand(503, alignment.getValue()), command);
			sendCommand(joinByteArrays(buff, getPrinterCommand(503, PrintAlignment.ALIGNMENT_LEFT.getValue())));
		}
	}

	private void checkPageModeSymbol(int x, int y, String data) throws PrinterException {
		// The shared entry check of the page mode symbol calls; every failure throws before any
		// bytes are built.
		checkConnect();
		checkPageModeSet(x, y);
		checkString(data);
		checkAbsolutePositionIsWithinRange(x, y);
	}

	protected void checkModelIndependentParamPrintQRcode(int dataLength, ErrorCorrection level, QrModel model)
			throws PrinterException {
		// dataLength is the UTF-8 byte count passed by the callers above.
		if (MAX_QRCODE_SIZE < dataLength) {
			throw new PrinterException(-102, String.format(PrinterConstants.QRCODE_SIZE_OVER, MAX_QRCODE_SIZE));
		}
		if (level == null) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_INVALID, "errorCorrection"));
		}
		if (model == null) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_INVALID, "model"));
		}
	}

	protected void checkParameterPrintDataMatrix(int dataLength, DataMatrixModule module) throws PrinterException {
		// Example: 1557 bytes exceed MAX_DATAMATRIX_SIZE (1556) and fail with -102.
		if (MAX_DATAMATRIX_SIZE < dataLength) {
			throw new PrinterException(-102, String.format(PrinterConstants.DATAMATRIX_SIZE_OVER, MAX_DATAMATRIX_SIZE));
		}
		if (module == null) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_INVALID, "module"));
		}
	}

	protected void checkParameterPrintPDF417(int dataLength, ErrorCorrection level, int column, int row, int moduleHeight,
			Pdf417Symbol option, String sizeOverMessage, int dataSizeMax, int moduleHeightMin, int moduleHeightMax)
			throws PrinterException {
		// The maximum data size and module height range come from the family, so each model keeps
		// its own PDF417 limits.
		if (dataSizeMax < dataLength) {
			throw new PrinterException(-102, sizeOverMessage);
		}
		if (level == null) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_INVALID, "errorCorrection"));
		}
		// 0 = automatic; otherwise 1-30 columns and 3-90 rows
		if (column < 0 || column > 30) {
			// Columns 0..30 pass, so 31 is rejected.
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_INVALID, "column"));
		}
		// Example: 0 passes, 2 and 91 are rejected, and 3 through 90 pass.
		if (row != 0 && (row < 3 || row > 90)) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_INVALID, "row"));
		}
		if (moduleHeight < moduleHeightMin || moduleHeight > moduleHeightMax) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_INVALID, "moduleHeight"));
		}
		if (option == null) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_INVALID, "option"));
		}
	}

	//============================================================================
	// Paper, drawer, buzzer, transaction
	//============================================================================

	public void feedPosition(FeedPosition position) throws PrinterException {
		// Families that can feed to a position override this.
		throw new PrinterException(-1, PrinterConstants.NOT_SUPPORTED);
	}

	public void cutPaper(CuttingMethod cuttingMethod) throws PrinterException {
		checkPrintReady();
		// getSupportedCommand makes a family without this command fail with NOT_SUPPORTED instead
		// of sending empty data.
		sendCommand(getSupportedCommand(800, cuttingMethod.getValue(), 0));
	}

	public void openDrawer(DrawerNum drawerNum, PulseWidth pulseWidth) throws PrinterException {
		checkPrintReady();
		// The drawer number and pulse width become the two table parameters.
		sendCommand(getSupportedCommand(801, drawerNum.getValue(), pulseWidth.getValue()));
	}

	public void buzzer(int count, int cycle) throws PrinterException {
		checkPrintReady();
		// count and cycle go to the family unchecked; any range checks belong to its table.
		sendCommand(getSupportedCommand(802, count, cycle));
	}

	public void externalBuzzer(BuzzerPattern pattern, int count) throws PrinterException {
		checkPrintReady();
		sendCommand(getSupportedCommand(803, pattern.getValue(), count));
	}

	public void controlTransaction(TransactionFunction function) throws PrinterException {
		checkPrintReady();
		if (function == null) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_NULL, "function"));
		}
		// DC2 t n is built here and not from a family table, so both families send the same bytes.
		sendCommand(joinByteArrays(CONTROL_TRANSACTION, new byte[] { (byte) function.getValue() }));
	}

	//============================================================================
	// Images and data files
	//============================================================================

	public void sendDataFile(String fileName) throws PrinterException {
		// The overloads fill in left alignment and no dithering where the caller gives none.
		sendDataFileProcess(fileName, PrintAlignment.ALIGNMENT_LEFT, Dithering.DITHERING_DISABLE);
	}

	public void sendDataFile(String fileName, PrintAlignment alignment) throws PrinterException {
		sendDataFileProcess(fileName, alignment, Dithering.DITHERING_DISABLE);
	}

	public void sendDataFile(String fileName, Dithering dithering) throws PrinterException {
		sendDataFileProcess(fileName, PrintAlignment.ALIGNMENT_LEFT, dithering);
	}

	public void sendDataFile(String fileName, PrintAlignment alignment, Dithering dithering) throws PrinterException {
		sendDataFileProcess(fileName, alignment, dithering);
	}

	public void sendUriDataFile(String fileUri) throws PrinterException {
		sendUriDataFileProcess(fileUri, PrintAlignment.ALIGNMENT_LEFT, Dithering.DITHERING_DISABLE);
	}

	public void sendUriDataFile(String fileUri, PrintAlignment alignment) throws PrinterException {
		sendUriDataFileProcess(fileUri, alignment, Dithering.DITHERING_DISABLE);
	}

	public void sendUriDataFile(String fileUri, Dithering dithering) throws PrinterException {
		sendUriDataFileProcess(fileUri, PrintAlignment.ALIGNMENT_LEFT, dithering);
	}

	public void sendUriDataFile(String fileUri, PrintAlignment alignment, Dithering dithering) throws PrinterException {
		sendUriDataFileProcess(fileUri, alignment, dithering);
	}

	private void sendDataFileProcess(String fileName, PrintAlignment alignment, Dithering dithering) throws PrinterException {
		checkPrintReady();
		checkAlignment(alignment);
		// The family's checkFile decides: an image is rasterized and printed, while any other file
		// is read and sent as raw bytes.
		if (checkFile(fileName)) {
			sendImageFile(fileName, alignment, dithering);
		} else {
			sendFileData(fileName, readFile(fileName));
		}
	}

	private void sendUriDataFileProcess(String fileUri, PrintAlignment alignment, Dithering dithering) throws PrinterException {
		checkPrintReady();
		checkAlignment(alignment);
		// The URI is read once to check it and again to print it.
		if (checkUriFile(fileUri)) {
			sendUriImageFile(Uri.parse(fileUri), alignment, dithering);
		} else {
			sendFileData(fileUri, readUri(fileUri));
		}
	}

	/** Sends a data file; tagged (HTML) files go after the start of tag processing. */
	private void sendFileData(String name, byte[] data) throws PrinterException {
		// An empty file is rejected with -101.
		if (data.length == 0) {
			throw new PrinterException(-101, PrinterConstants.DATA_SIZE_ZERO);
		}
		// For a .html or .htm name, function 300 goes in front of the file bytes.
		sendCommand(isHtmlFile(name) ? joinByteArrays(getPrinterCommand(300), data) : data);
	}

	public void printPageModeImageFile(int x, int y, String fileName, Dithering dithering) throws PrinterException {
		checkConnect();
		checkPageModeSet(x, y);
		checkAbsolutePositionIsWithinRange(x, y);
		// A file that is not an image is rejected with -303, since only images can be placed on a
		// page.
		if (!checkFile(fileName)) {
			throw new PrinterException(-303, PrinterConstants.FILE_INVALID);
		}
		addPageImage(x, y, BitmapFactory.decodeFile(fileName), dithering);
	}

	public void printPageModeUriImageFile(int x, int y, String fileUri, Dithering dithering) throws PrinterException {
		checkConnect();
		checkPageModeSet(x, y);
		checkAbsolutePositionIsWithinRange(x, y);
		if (!checkUriFile(fileUri)) {
			throw new PrinterException(-303, PrinterConstants.FILE_INVALID);
		}
		addPageImage(x, y, decodeUriBitmap(fileUri), dithering);
	}

	private void addPageImage(int x, int y, Bitmap bitmap, Dithering dithering) throws PrinterException {
		// A null bitmap from decodeFile is caught here for the file path.
		if (bitmap == null) {
			throw new PrinterException(-303, PrinterConstants.FILE_INVALID);
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The page image uses the same function 200 size limit as a standard mode raster image.
		if (!checkImageFileSize(200, width, height)) {
			throw new PrinterException(-312, PrinterConstants.IMAGE_DATA_OVER);
		}
		// Function 200 gets the width, height and 128, the raw (uncompressed) type named in
		// sendRasterBitImage.
		byte[] buff = joinByteArrays(getPrinterCommandSetAbsolutePosition(x, y), getPrinterCommand(200, width, height, 128));
		addPageData(joinByteArrays(buff, getRasterBitImage(dithering, bitmap, width, height)));
	}

	/**
	 * Converts a bitmap into 1-bit raster data, rows byte aligned, leftmost pixel in the MSB.
	 */
	protected byte[] getRasterBitImage(Dithering dithering, Bitmap bitmap, int width, int height) throws PrinterException {
		try {
			// width * height pixels are held at once; an OutOfMemoryError is reported as -311.
			int[] pixels = new int[width * height];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			if (dithering != null && dithering != Dithering.DITHERING_DISABLE) {
				// Any dithering other than DITHERING_DISABLE goes to DitheringTool, and the
				// threshold loop below is skipped.
				return new DitheringTool(width, height, pixels).dither();
			}
			// Each row is padded to whole bytes: width 10 gives 2 bytes a row, with 6 unused bits
			// at the end.
			int rowBytes = (width + 7) / 8;
			byte[] data = new byte[rowBytes * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					int pixel = pixels[y * width + x];
					// Weighted brightness out of 1000: pure red (255, 0, 0) gives 255 * 299 / 1000
					// = 76, which is below 128, so it is printed when opaque.
					int brightness = (((pixel >> 16) & 0xff) * 299 + ((pixel >> 8) & 0xff) * 587 + (pixel & 0xff) * 114) / 1000;
					// opaque dark pixels are printed
					if ((pixel >>> 24) >= 0x80 && brightness < 128) {
						// Example: x = 9 goes to byte 1 of the row with mask 0x80 >> 1 = 0x40.
						data[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
					}
				}
			}
			return data;
		} catch (OutOfMemoryError e) {
			throw new PrinterException(-311, PrinterConstants.LOW_MEMORY);
		}
	}

	/**
	 * Prints raster data (GS v 0) with the given alignment.
	 * @param compressionType 128 raw, 64 run-length encoded
	 */
	protected void sendRasterBitImage(byte[] data, PrintAlignment alignment, int width, int height, int compressionType)
			throws PrinterException {
		// The size is checked before anything is sent, so an oversized image sends nothing.
		if (!checkImageFileSize(200, width, height)) {
			throw new PrinterException(-312, PrinterConstants.IMAGE_DATA_OVER);
		}
		byte[] buff = joinByteArrays(getPrinterCommand(503, alignment.getValue()), getPrinterCommand(200, width, height,
				compressionType));
		buff = joinByteArrays(buff, data);
		// The raster data sits between function 503 with the alignment and function 503 with
		// ALIGNMENT_LEFT, as in outputSymbol.
		sendCommand(joinByteArrays(buff, getPrinterCommand(503, PrintAlignment.ALIGNMENT_LEFT.getValue())));
	}

	/**
	 * Checks a file.
	 * @return true when the file holds an image
	 */
	protected boolean checkFiles(String fileName, boolean isHtmlCapable) throws PrinterException {
		// Errors come in order: empty name -9999, not a file -301, unreadable -302, HTML on a
		// model without HTML -303.
		if (fileName == null || fileName.length() == 0) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_NULL_OR_ZERO, "fileName"));
		}
		File file = new File(fileName);
		if (!file.isFile()) {
			throw new PrinterException(-301, PrinterConstants.FILE_NOT_FOUND);
		}
		if (!file.canRead()) {
			throw new PrinterException(-302, PrinterConstants.FILE_USED);
		}
		if (isHtmlFile(fileName)) {
			if (!isHtmlCapable) {
				throw new PrinterException(-303, PrinterConstants.FILE_INVALID);
			}
			// HTML files count as data files and are not images.
			return false;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the header is decoded, so no pixels are loaded; outWidth stays at or below 0 when
		// the file is not an image.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, options);
		return options.outWidth > 0;
	}

	/**
	 * Checks a file given by URI (file: or content:).
	 * @return true when the file holds an image
	 */
	protected boolean checkUriFiles(String fileUri, boolean isHtmlCapable) throws PrinterException {
		// The whole content is read into memory only to test whether it is an image.
		byte[] data = readUri(fileUri);
		if (isHtmlFile(fileUri)) {
			if (!isHtmlCapable) {
				throw new PrinterException(-303, PrinterConstants.FILE_INVALID);
			}
			return false;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		return options.outWidth > 0;
	}

	private static boolean isHtmlFile(String name) {
		// The check ignores case, so "A.HTM" counts as HTML.
		String lower = name.toLowerCase();
		return lower.endsWith(".html") || lower.endsWith(".htm");
	}

	private byte[] readFile(String fileName) throws PrinterException {
		if (fileName == null || fileName.length() == 0) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_NULL_OR_ZERO, "fileName"));
		}
		try {
			// readStream closes the stream; a missing file surfaces as an IOException and becomes
			// -301.
			return readStream(new FileInputStream(fileName));
		} catch (IOException e) {
			throw new PrinterException(-301, PrinterConstants.FILE_NOT_FOUND);
		}
	}

	private byte[] readUri(String fileUri) throws PrinterException {
		if (fileUri == null || fileUri.length() == 0) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_NULL_OR_ZERO, "fileUri"));
		}
		// URI reads need the application context for its ContentResolver.
		if (mContext == null) {
			throw new PrinterException(-9999, "Context is not set.");
		}
		try {
			InputStream in = mContext.getContentResolver().openInputStream(Uri.parse(fileUri));
			if (in == null) {
				throw new PrinterException(-301, PrinterConstants.FILE_NOT_FOUND);
			}
			return readStream(in);
		} catch (IOException | SecurityException e) {
			throw new PrinterException(-301, PrinterConstants.FILE_NOT_FOUND);
		}
	}

	private static byte[] readStream(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int size;
			// Reads 4 KB at a time until read stops returning data; the finally block closes the
			// stream on both success and error.
			while ((size = in.read(buffer)) > 0) {
				out.write(buffer, 0, size);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private Bitmap decodeUriBitmap(String fileUri) throws PrinterException {
		byte[] data = readUri(fileUri);
		// The whole URI content is decoded from memory.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null) {
			throw new PrinterException(-303, PrinterConstants.FILE_INVALID);
		}
		return bitmap;
	}

	//============================================================================
	// Logos and style sheets
	//============================================================================

	public void registerLogo(String fileName, int logoNumber, Dithering dithering) throws PrinterException {
		checkPrintReady();
		// The logo number is checked before the file is read, so a bad number fails without any
		// file access.
		if (!checkLogoId(logoNumber)) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_INVALID, "logoNumber"));
		}
		// -1 as key2 selects the numbered form of the logo command in registerLogoImage.
		registerLogoImage(logoFile(fileName), logoNumber, -1, dithering);
	}

	public void registerLogo(String fileName, byte key1, byte key2, Dithering dithering) throws PrinterException {
		checkPrintReady();
		// The two key bytes are checked by the family before the file is read.
		if (!checkLogoId(key1, key2)) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_INVALID, "key"));
		}
		registerLogoImage(logoFile(fileName), key1, key2, dithering);
	}

	public void registerUriLogo(String fileUri, int logoNumber, Dithering dithering) throws PrinterException {
		checkPrintReady();
		if (!checkLogoId(logoNumber)) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_INVALID, "logoNumber"));
		}
		registerLogoImage(decodeUriBitmap(fileUri), logoNumber, -1, dithering);
	}

	public void registerUriLogo(String fileUri, byte key1, byte key2, Dithering dithering) throws PrinterException {
		checkPrintReady();
		if (!checkLogoId(key1, key2)) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_INVALID, "key"));
		}
		registerLogoImage(decodeUriBitmap(fileUri), key1, key2, dithering);
	}

	private Bitmap logoFile(String fileName) throws PrinterException {
		// A data file is not decoded at all; both that and an undecodable file end as -303.
		Bitmap bitmap = checkFile(fileName) ? BitmapFactory.decodeFile(fileName) : null;
		if (bitmap == null) {
			throw new PrinterException(-303, PrinterConstants.FILE_INVALID);
		}
		return bitmap;
	}

	/** Registers a logo: by number (key2 < 0) or by its two key codes. */
	private void registerLogoImage(Bitmap bitmap, int key1, int key2, Dithering dithering) throws PrinterException {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Function 10 has its own size limit in the family's checkImageFileSize.
		if (!checkImageFileSize(10, width, height)) {
			throw new PrinterException(-312, PrinterConstants.IMAGE_DATA_OVER);
		}
		// Function 10 gets either the number, width and height or the two keys, width and height.
		byte[] command = key2 < 0 ? getPrinterCommand(10, key1, width, height) : getPrinterCommand(10, key1, key2, width, height);
		// The 1-bit raster data follows the command in the same send.
		sendCommand(joinByteArrays(command, getRasterBitImage(dithering, bitmap, width, height)));
	}

	public void printLogo(int logoNumber) throws PrinterException {
		checkPrintReady();
		if (!checkLogoId(logoNumber)) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_INVALID, "logoNumber"));
		}
		// Function 12 with only the number; the key-code form below passes two keys and 0.
		sendCommand(getPrinterCommand(12, logoNumber));
	}

	public void printLogo(String id, PrintAlignment alignment) throws PrinterException {
		checkPrintReady();
		checkAlignment(alignment);
		byte[] key = getLogoKey(id);
		// Standard mode logos are framed by alignment commands like any symbol.
		outputSymbol(0, 0, alignment, getPrinterCommand(12, key[0], key[1], 0));
	}

	public void printPageModeLogo(int x, int y, String id) throws PrinterException {
		// checkPageModeSymbol rejects a null or empty id before getLogoKey.
		checkPageModeSymbol(x, y, id);
		byte[] key = getLogoKey(id);
		outputSymbol(x, y, null, getPrinterCommand(12, key[0], key[1], 0));
	}

	public void unregisterLogo(int logoNumber) throws PrinterException {
		checkPrintReady();
		if (!checkLogoId(logoNumber)) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_INVALID, "logoNumber"));
		}
		sendCommand(getPrinterCommand(11, logoNumber));
	}

	public void unregisterLogo(String id) throws PrinterException {
		checkPrintReady();
		byte[] key = getLogoKey(id);
		sendCommand(getPrinterCommand(11, key[0], key[1], 0));
	}

	/** A logo ID is two key code characters. */
	private byte[] getLogoKey(String id) throws PrinterException {
		// A null id becomes an empty array and fails the length check; "A1" gives two bytes, which
		// the family then checks.
		byte[] key = id == null ? new byte[0] : getUtf8Data(id);
		if (key.length != 2 || !checkLogoId(key[0], key[1])) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_INVALID, "id"));
		}
		return key;
	}

	public void registerStyleSheet(String fileName, int number) throws PrinterException {
		checkPrintReady();
		if (!checkStyleSheetNum(number)) {
			throw new PrinterException(-501, PrinterConstants.INVALID_NUM);
		}
		byte[] data = readFile(fileName);
		// Function 20 gets the sheet number and the style count of the file, then the file bytes.
		sendCommand(joinByteArrays(getPrinterCommand(20, number, countStyleNum(new File(fileName)), 0), data));
	}

	public void registerUriStyleSheet(String fileUri, int number) throws PrinterException {
		checkPrintReady();
		if (!checkStyleSheetNum(number)) {
			throw new PrinterException(-501, PrinterConstants.INVALID_NUM);
		}
		byte[] data = readUri(fileUri);
		// The URI is opened twice: once for the data and once by countUriStyleNum.
		sendCommand(joinByteArrays(getPrinterCommand(20, number, countUriStyleNum(Uri.parse(fileUri)), 0), data));
	}

	public void unregisterStyleSheet(int number) throws PrinterException {
		checkPrintReady();
		if (!checkStyleSheetNum(number)) {
			throw new PrinterException(-501, PrinterConstants.INVALID_NUM);
		}
		// Function 21 with the sheet number; the file is not needed.
		sendCommand(getPrinterCommand(21, number));
	}

	//============================================================================
	// Display
	//============================================================================

	public void defragment(MemoryArea area) throws PrinterException {
		if (area == null) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_NULL, "area"));
		}
		// The area value is sent as one byte in a UAA frame.
		sendDisplayCommand(DISPLAY_USER_AREA_ARRANGEMENT, (byte) area.getValue());
	}

	public void initializeMemoryArea(MemoryArea area) throws PrinterException {
		if (area == null) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_NULL, "area"));
		}
		sendDisplayCommand(DISPLAY_MEMORY_INITIALIZATION, (byte) area.getValue());
	}

	public void showTemplate(int templateNo) throws PrinterException {
		// Template IDs must fit one byte, 0..255.
		checkByte(templateNo, PrinterConstants.INVALID_PARAM_TEMPLATE_ID);
		sendDisplayCommand(DISPLAY_TEMPLATE_SHOW, (byte) templateNo);
	}

	/** Selects a slide and updates the screen with the given transition. */
	public void showSlide(int slideNo, int transition) throws PrinterException {
		checkByte(slideNo, PrinterConstants.INVALID_PARAM_SLIDE_ID);
		checkByte(transition, String.format(PrinterConstants.INVALID_PARAM_INVALID, "transition"));
		checkConnect();
		// Slide selection and screen update go in one send, so the update always follows the
		// selection.
		sendCommand(joinByteArrays(getDisplayFrame(DISPLAY_SLIDE_SELECTION, (byte) slideNo),
				getDisplayFrame(DISPLAY_SCREEN_UPDATE, (byte) transition)));
	}

	public void enterStandbyMode() throws PrinterException {
		sendDisplayCommand(DISPLAY_STANDBY);
	}

	public void executeMacro(int macroNo, int repeatCount) throws PrinterException {
		checkByte(macroNo, PrinterConstants.INVALID_PARAM_MACRO_ID);
		checkByte(repeatCount, PrinterConstants.INVALID_PARAM_REPEAT_COUNT);
		// Both values must fit one byte before the MCP frame is built.
		sendDisplayCommand(DISPLAY_MACRO_EXECUTION, (byte) macroNo, (byte) repeatCount);
	}

	public void turnOnScreen(boolean on) throws PrinterException {
		sendDisplayCommand(DISPLAY_SCREEN, (byte) (on ? 1 : 0));
	}

	public void selectTemplate(int templateNo, int type) throws PrinterException {
		checkByte(templateNo, PrinterConstants.INVALID_PARAM_TEMPLATE_ID);
		sendDisplayCommand(DISPLAY_TEMPLATE_SELECTION, (byte) templateNo, (byte) type);
	}

	public void selectTemplate(int templateNo) throws PrinterException {
		// The -1 type is sent as the byte 0xFF.
		selectTemplate(templateNo, -1);
	}

	public void setTemplateImageData(int objectNo, int imageNo) throws PrinterException {
		checkByte(imageNo, PrinterConstants.INVALID_PARAM_IMAGE_ID);
		// Only the image number is range checked; objectNo is cast to a byte.
		sendDisplayCommand(DISPLAY_TEMPLATE_IMAGE, (byte) objectNo, (byte) imageNo);
	}

	public void selectTemplateTextObject(int objectNo) throws PrinterException {
		sendDisplayCommand(DISPLAY_TEMPLATE_TEXT_OBJECT, (byte) objectNo);
	}

	public void setTemplateTextAlignment(PrintAlignment alignment) throws PrinterException {
		checkAlignment(alignment);
		sendDisplayCommand(DISPLAY_TEXT_ALIGNMENT, (byte) alignment.getValue());
	}

	public void setTemplateTextLeftMargin(int leftMargin) throws PrinterException {
		// The margin must fit the two bytes that toWord writes.
		if (leftMargin < 0 || leftMargin > 0xffff) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_MARGIN, leftMargin));
		}
		sendDisplayCommand(DISPLAY_TEXT_LEFT_MARGIN, toWord(leftMargin));
	}

	public void setTemplateTextLineSpacing(int spacing) throws PrinterException {
		checkByte(spacing, PrinterConstants.INVALID_PARAM_SPACING);
		sendDisplayCommand(DISPLAY_TEXT_LINE_SPACING, (byte) spacing);
	}

	public void setTemplateTextBold(CharacterBold bold) throws PrinterException {
		if (bold == null) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_NULL, "bold"));
		}
		// A null bold setting is rejected with INVALID_PARAM_NULL.
		sendDisplayCommand(DISPLAY_TEXT_BOLD, (byte) bold.getValue());
	}

	public void setTemplateTextUnderline(CharacterUnderline underline) throws PrinterException {
		sendDisplayCommand(DISPLAY_TEXT_UNDERLINE, (byte) underline.getValue());
	}

	public void setTemplateTextSize(CharacterScale scale) throws PrinterException {
		sendDisplayCommand(DISPLAY_TEXT_SIZE, (byte) scale.getValue());
	}

	public void setTemplateTextFont(CharacterFont font) throws PrinterException {
		if (font == null) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_NULL, "font"));
		}
		sendDisplayCommand(DISPLAY_TEXT_FONT, (byte) font.getValue());
	}

	public void setTemplateTextRegisteredFont(RegisteredFont font) throws PrinterException {
		if (font == null) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_NULL, "font"));
		}
		sendDisplayCommand(DISPLAY_TEXT_REGISTERED_FONT, (byte) font.getValue());
	}

	public void setTemplateTextRightSpacing(int spacing) throws PrinterException {
		checkByte(spacing, PrinterConstants.INVALID_PARAM_SPACING);
		sendDisplayCommand(DISPLAY_TEXT_RIGHT_SPACING, (byte) spacing);
	}

	/** Sets the text colour, 0xRRGGBB. */
	public void setTemplateTextColor(int color) throws PrinterException {
		if (color < 0 || color > 0xffffff) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_COLOR, color));
		}
		// Example: 0x336699 is sent as 33 66 99.
		sendDisplayCommand(DISPLAY_TEXT_COLOR, (byte) (color >> 16), (byte) (color >> 8), (byte) color);
	}

	public void setTemplateTextData(String textData) throws PrinterException {
		checkString(textData);
		// Template text is sent as UTF-8 and not in the printer code page.
		sendDisplayCommand(DISPLAY_TEXT_DATA, getUtf8Data(textData));
	}

	public void setTemplateBarcodeData(int objectNo, String data) throws PrinterException {
		checkString(data);
		setTemplateBarcodeData(objectNo, getUtf8Data(data));
	}

	public void setTemplateBarcodeData(int objectNo, byte[] data) throws PrinterException {
		checkData(data);
		// The object number byte goes in front of the barcode data in one TOB frame.
		sendDisplayData(DISPLAY_TEMPLATE_BARCODE, new byte[] { (byte) objectNo }, data);
	}

	public void setTemplateQrCodeData(int objectNo, ModuleSize moduleSize, ErrorCorrection level, QrDataMode mode,
			QrQuietZone quietZone, String data) throws PrinterException {
		checkString(data);
		setTemplateQrCodeData(objectNo, moduleSize, level, mode, quietZone, getUtf8Data(data));
	}

	/** QR code with the display's own settings (all setting bytes 0). */
	public void setTemplateQrCodeData(int objectNo, String data) throws PrinterException {
		checkString(data);
		setTemplateQrCodeData(objectNo, getUtf8Data(data));
	}

	public void setTemplateQrCodeData(int objectNo, ModuleSize moduleSize, ErrorCorrection level, QrDataMode mode,
			QrQuietZone quietZone, byte[] data) throws PrinterException {
		checkData(data);
		// Only level, mode and quiet zone are checked for null here.
		if (level == null || mode == null || quietZone == null) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_NULL, "parameter"));
		}
		// The settings go in the order object, module size, error correction, data mode, quiet
		// zone.
		sendDisplayData(DISPLAY_TEMPLATE_QRCODE, new byte[] { (byte) objectNo, (byte) moduleSize.getValue(),
				(byte) level.getValue(), (byte) mode.getValue(), (byte) quietZone.getValue() }, data);
	}

	public void setTemplateQrCodeData(int objectNo, byte[] data) throws PrinterException {
		checkData(data);
		// The four zero bytes after the object number match the five-byte layout of the full
		// overload.
		sendDisplayData(DISPLAY_TEMPLATE_QRCODE, new byte[] { (byte) objectNo, 0, 0, 0, 0 }, data);
	}

	public void registerTemplate(int templateNo, String name, String fileName) throws PrinterException {
		// The file is read before the ID and name are checked, since it is an argument; a missing
		// file fails first.
		registerDisplayData(DISPLAY_TEMPLATE_REGISTRATION, templateNo, PrinterConstants.INVALID_PARAM_TEMPLATE_ID, name,
				readFile(fileName));
	}

	public void registerUriTemplate(int templateNo, String name, String fileUri) throws PrinterException {
		registerDisplayData(DISPLAY_TEMPLATE_REGISTRATION, templateNo, PrinterConstants.INVALID_PARAM_TEMPLATE_ID, name,
				readUri(fileUri));
	}

	public void unregisterTemplate(int templateNo) throws PrinterException {
		checkByte(templateNo, PrinterConstants.INVALID_PARAM_TEMPLATE_ID);
		sendDisplayCommand(DISPLAY_TEMPLATE_DELETE, (byte) templateNo);
	}

	public void registerImageData(int imageNo, String name, String fileName) throws PrinterException {
		registerDisplayData(DISPLAY_IMAGE_REGISTRATION, imageNo, PrinterConstants.INVALID_PARAM_IMAGE_ID, name, readFile(fileName));
	}

	public void registerUriImageData(int imageNo, String name, String fileUri) throws PrinterException {
		registerDisplayData(DISPLAY_IMAGE_REGISTRATION, imageNo, PrinterConstants.INVALID_PARAM_IMAGE_ID, name, readUri(fileUri));
	}

	public void unregisterImageData(int imageNo) throws PrinterException {
		checkByte(imageNo, PrinterConstants.INVALID_PARAM_IMAGE_ID);
		sendDisplayCommand(DISPLAY_IMAGE_DELETE, (byte) imageNo);
	}

	public void registerSlideData(int slideNo, String name, String fileName) throws PrinterException {
		registerDisplayData(DISPLAY_SLIDE_REGISTRATION, slideNo, PrinterConstants.INVALID_PARAM_SLIDE_ID, name, readFile(fileName));
	}

	public void registerUriSlideData(int slideNo, String name, String fileUri) throws PrinterException {
		registerDisplayData(DISPLAY_SLIDE_REGISTRATION, slideNo, PrinterConstants.INVALID_PARAM_SLIDE_ID, name, readUri(fileUri));
	}

	public void unregisterSlideData(int slideNo) throws PrinterException {
		checkByte(slideNo, PrinterConstants.INVALID_PARAM_SLIDE_ID);
		sendDisplayCommand(DISPLAY_SLIDE_DELETE, (byte) slideNo);
	}

	/** command id name NUL data */
	private void registerDisplayData(byte[] command, int id, String idMessage, String name, byte[] data) throws PrinterException {
		// ID, name and data are checked in that order before the frame is built.
		checkByte(id, idMessage);
		checkString(name);
		checkData(data);
		// The NUL ends the name, so the data can follow it directly.
		sendDisplayData(command, new byte[] { (byte) id }, getUtf8Data(name), new byte[] { 0x00 }, data);
	}

	public void registerUserDefinedCharacter(String fileName) throws PrinterException {
		// The file must not be empty; its bytes go out unchanged in a UCD frame.
		byte[] data = readFile(fileName);
		checkData(data);
		sendDisplayCommand(DISPLAY_CHARACTER_REGISTRATION, data);
	}

	public void registerUriUserDefinedCharacter(String fileUri) throws PrinterException {
		byte[] data = readUri(fileUri);
		checkData(data);
		sendDisplayCommand(DISPLAY_CHARACTER_REGISTRATION, data);
	}

	public void unregisterUserDefinedCharacter() throws PrinterException {
		sendDisplayCommand(DISPLAY_CHARACTER_DELETE);
	}

	public void registerOptionFont(int height, int width, int type, int characters, String fileName) throws PrinterException {
		registerOptionFontData(height, width, type, characters, readFile(fileName));
	}

	public void registerUriOptionFont(int height, int width, int type, int characters, String fileUri) throws PrinterException {
		registerOptionFontData(height, width, type, characters, readUri(fileUri));
	}

	/** OFD height width type characters(2 bytes) data */
	private void registerOptionFontData(int height, int width, int type, int characters, byte[] data) throws PrinterException {
		checkData(data);
		// The character count is a little-endian word: 94 gives 5E 00.
		sendDisplayData(DISPLAY_FONT_REGISTRATION, new byte[] { (byte) height, (byte) width, (byte) type },
				toWord(characters), data);
	}

	public void unregisterOptionFont() throws PrinterException {
		sendDisplayCommand(DISPLAY_FONT_DELETE);
	}

	public void controlMacroRegistration(int userId, MacroRegistrationFunction function) throws PrinterException {
		// The ID is checked before the function, so both errors cannot come together.
		checkByte(userId, PrinterConstants.INVALID_PARAM_MACRO_ID);
		if (function == null) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_NULL, "function"));
		}
		sendDisplayCommand(DISPLAY_MACRO_REGISTRATION, (byte) userId, (byte) function.getValue());
	}

	public byte[] getMacroData(int macroNo) throws PrinterException {
		checkByte(macroNo, PrinterConstants.INVALID_PARAM_MACRO_ID);
		// The reply is decoded from its nibble pairs and returned as raw bytes.
		return getDisplayHexData(getDisplayFrame(DISPLAY_MACRO_DATA, (byte) macroNo));
	}

	public byte[] getTemplateData() throws PrinterException {
		return getDisplayHexData(getDisplayFrame(DISPLAY_TEMPLATE_DATA));
	}

	public boolean isMacroMode() throws PrinterException {
		// Any non-zero decoded value means macro mode.
		return toInt(getDisplayHexData(getDisplayFrame(DISPLAY_MACRO_MODE))) != 0;
	}

	@SuppressWarnings("unchecked")
	public void getDisplayResponse(int request, int id, Object buffer) throws PrinterException {
		switch (request) {
			case PrinterManager.DISPLAY_RESPONSE_REQUEST: {
				int[] result = toIntBuffer(buffer);
				// The reply's second byte is stored: with the DLE (0x40 | n) NUL form, n = 5 gives
				// 0x45.
				checkConnect();
				// DLE (0x40 | n) NUL
				result[0] = writeAndWaitResponse(getDisplayFrame(DISPLAY_EXECUTION_RESPONSE, (byte) result[0]),
						DISPLAY_RESPONSE_START, DISPLAY_RESPONSE_END)[1] & 0xff;
				break;
			}
			case PrinterManager.DISPLAY_RESPONSE_USER_AREA:
				// The decoded hex reply is read as a little-endian number.
				toIntBuffer(buffer)[0] = toInt(getDisplayHexData(getDisplayFrame(DISPLAY_USER_AREA_CAPACITY)));
				break;
			case PrinterManager.DISPLAY_RESPONSE_TEMPLATE_ID_LIST:
			case PrinterManager.DISPLAY_RESPONSE_IMAGE_ID_LIST:
			case PrinterManager.DISPLAY_RESPONSE_SLIDE_ID_LIST: {
				if (!(buffer instanceof ArrayList)) {
					throw new PrinterException(-9999, PrinterConstants.INVALID_PARAM_BUFFER_NOT_ARRAY_LIST);
				}
				byte[] command = request == PrinterManager.DISPLAY_RESPONSE_TEMPLATE_ID_LIST ? DISPLAY_TEMPLATE_ID_LIST
						: (request == PrinterManager.DISPLAY_RESPONSE_IMAGE_ID_LIST ? DISPLAY_IMAGE_ID_LIST : DISPLAY_SLIDE_ID_LIST);
				ArrayList<Integer> list = (ArrayList<Integer>) buffer;
				// Old entries are removed first, so the list holds only the IDs of this reply, one
				// per decoded byte, in the range 0..255.
				list.clear();
				for (byte b : getDisplayHexData(getDisplayFrame(command))) {
					list.add(b & 0xff);
				}
				break;
			}
			case PrinterManager.DISPLAY_RESPONSE_TEMPLATE_LABEL:
			case PrinterManager.DISPLAY_RESPONSE_IMAGE_LABEL:
			case PrinterManager.DISPLAY_RESPONSE_SLIDE_LABEL: {
				if (!(buffer instanceof char[])) {
					throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_INVALID, "buffer"));
				}
				// The ID must fit one byte and is checked only after the buffer type.
				checkByte(id, PrinterConstants.INVALID_PARAM_INDEX);
				byte[] command = request == PrinterManager.DISPLAY_RESPONSE_TEMPLATE_LABEL ? DISPLAY_TEMPLATE_NAME
						: (request == PrinterManager.DISPLAY_RESPONSE_IMAGE_LABEL ? DISPLAY_IMAGE_NAME : DISPLAY_SLIDE_NAME);
				checkConnect();
				// DLE 0x32 name NUL
				byte[] response = writeAndWaitResponse(getDisplayFrame(command, (byte) id), DISPLAY_RESPONSE_START,
						DISPLAY_RESPONSE_END);
				char[] text = (char[]) buffer;
				int i;
				// The copy stops before the final NUL and at the end of the buffer: a reply 10 32
				// 41 42 43 00 fills "ABC".
				for (i = 0; i < text.length && i + 2 < response.length - 1; i++) {
					text[i] = (char) (response[i + 2] & 0xff);
				}
				if (i < text.length) {
					// A NUL is added after the name only when the buffer has room for it.
					text[i] = 0;
				}
				break;
			}
			case PrinterManager.DISPLAY_RESPONSE_USER_DEFINED_CHARACTER_ID:
				// The user-defined character and option font IDs use the same hex decoding as the
				// capacity reply.
				toIntBuffer(buffer)[0] = getUserDefinedCharacterID();
				break;
			case PrinterManager.DISPLAY_RESPONSE_OPTION_FONT_ID:
				toIntBuffer(buffer)[0] = getOptionFontID();
				break;
			default:
				throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_INVALID, "request"));
		}
	}

	/** Builds a display long frame: head, length (4 bytes, little endian), command, parameters. */
	private byte[] getDisplayFrame(byte[] command, byte... params) {
		// A single parameter array becomes the one-element form of the general builder.
		return getDisplayFrame(command, new byte[][] { params });
	}

	private byte[] getDisplayFrame(byte[] command, byte[][] params) {
		byte[] body = command;
		for (byte[] param : params) {
			body = joinByteArrays(body, param);
		}
		int length = body.length;
		// Example: a 3-byte code plus 1 parameter gives length 4, so the frame starts 1F 4C 44 31
		// 04 00 00 00.
		byte[] head = joinByteArrays(DISPLAY_FRAME_HEAD, new byte[] { (byte) length, (byte) (length >> 8),
				(byte) (length >> 16), (byte) (length >> 24) });
		return joinByteArrays(head, body);
	}

	private void sendDisplayCommand(byte[] command, byte... params) throws PrinterException {
		checkConnect();
		// Display commands go through the same print port path as printer commands, including the
		// reconnect retry.
		sendCommand(getDisplayFrame(command, params));
	}

	private void sendDisplayData(byte[] command, byte[]... params) throws PrinterException {
		checkConnect();
		sendCommand(getDisplayFrame(command, params));
	}

	/**
	 * Sends a display request and decodes its hex reply: DLE 0x3E [EE|EF FF] data NUL, each data byte as
	 * E(low nibble) F(high nibble).
	 */
	private byte[] getDisplayHexData(byte[] frame) throws PrinterException {
		checkConnect();
		byte[] response = writeAndWaitResponse(frame, DISPLAY_RESPONSE_START, DISPLAY_RESPONSE_END);
		int start = 2;
		// A reply starting EE FF or EF FF after DLE and type has those two bytes skipped, since
		// 0xEF & 0xfe equals 0xee.
		if (response.length > 3 && (response[2] & 0xfe) == 0xee && response[3] == (byte) 0xff) {
			start = 4;
		}
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		int low = -1;
		for (int i = start; i < response.length; i++) {
			// A 0xEn byte stores the low nibble; the following 0xFn byte adds the high nibble, so
			// E5 F3 gives 0x35.
			if ((response[i] & 0xf0) == 0xe0) {
				low = response[i] & 0x0f;
			} else if ((response[i] & 0xf0) == 0xf0 && low >= 0) {
				data.write(low | ((response[i] & 0x0f) << 4));
				low = -1;
			}
		}
		return data.toByteArray();
	}

	/** Little-endian value of up to 4 bytes. */
	private static int toInt(byte[] data) {
		int value = 0;
		// At most 4 bytes are used, the last one highest: {0x34, 0x12} gives 0x1234, and an empty
		// array gives 0.
		for (int i = Math.min(data.length, 4) - 1; i >= 0; i--) {
			value = (value << 8) | (data[i] & 0xff);
		}
		return value;
	}

	//============================================================================
	// Helpers of the subclasses
	//============================================================================

	/**
	 * Joins two arrays into a new one; a null array counts as empty.
	 */
	protected byte[] joinByteArrays(byte[] head, byte[] tail) {
		// The result is always a new array, so neither input is changed by later appends.
		if (head == null) {
			head = new byte[0];
		}
		if (tail == null) {
			tail = new byte[0];
		}
		byte[] buff = new byte[head.length + tail.length];
		System.arraycopy(head, 0, buff, 0, head.length);
		System.arraycopy(tail, 0, buff, head.length, tail.length);
		return buff;
	}

	protected void patternCheck(String data, String regex) throws PrinterException {
		// matches() needs the whole string to fit the pattern, not just a part of it.
		if (!Pattern.compile(regex).matcher(data).matches()) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_INVALID, "data"));
		}
	}

	protected void checkString(String data) throws PrinterException {
		if (data == null || data.length() == 0) {
			throw new PrinterException(-101, PrinterConstants.DATA_SIZE_ZERO);
		}
	}

	protected void checkPageModeSet(int x, int y) throws PrinterException {
		// The mode is checked first, so outside page mode bad coordinates still give -512.
		if (!mIsPageMode) {
			throw new PrinterException(-512, "Page mode is not selected.");
		}
		if (x < 0 || x > 0xffff) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_INVALID, "x"));
		}
		if (y < 0 || y > 0xffff) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_INVALID, "y"));
		}
	}

	protected void checkAbsolutePositionIsWithinRange(int x, int y) throws PrinterException {
		// Example: with a width of 384, x = 383 passes and x = 384 fails, while with a width of 0
		// any x passes here.
		if (mPageAreaWidth > 0 && (x < 0 || x >= mPageAreaWidth)) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_INVALID, "x"));
		}
		if (mPageAreaHeight > 0 && (y < 0 || y >= mPageAreaHeight)) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_INVALID, "y"));
		}
	}

	protected void checkAlignment(PrintAlignment alignment) throws PrinterException {
		// A null alignment fails here, as does any value other than left, center or right.
		if (alignment != PrintAlignment.ALIGNMENT_LEFT && alignment != PrintAlignment.ALIGNMENT_CENTER
				&& alignment != PrintAlignment.ALIGNMENT_RIGHT) {
			throw new PrinterException(-9999, String.format(PrinterConstants.INVALID_PARAM_INVALID, "alignment"));
		}
	}

	/**
	 * Encodes text in the charset of the current code page.
	 */
	protected byte[] getTextBinaryData(String data) throws PrinterException {
		String charsetName = "Cp1252";
		// Example: code page 16 picks Cp1252, and an unknown code page keeps the Cp1252 default.
		for (int i = 0; i < CODE_PAGES.length; i++) {
			if (CODE_PAGES[i] == mCodePage) {
				charsetName = CODE_PAGE_CHARSETS[i];
			}
		}
		try {
			return data.getBytes(charsetName);
		} catch (UnsupportedEncodingException e) {
			throw new PrinterException(-111, PrinterConstants.FAILED_ENCODE);
		}
	}

	/** Page mode position: ESC $ xL xH, GS $ yL yH */
	protected byte[] getPrinterCommandSetAbsolutePosition(int x, int y) throws PrinterException {
		byte[] buff = joinByteArrays(SET_ABSOLUTE_POSITION, toWord(x));
		// Example: (10, 300) gives 1B 24 0A 00 1D 24 2C 01.
		return joinByteArrays(buff, joinByteArrays(SET_ABSOLUTE_VERTICAL_POSITION, toWord(y)));
	}

	/** Appends data to the page buffer. */
	protected void addPageData(byte[] data) throws PrinterException {
		// Every page mode add checks the mode again, so no call outside page mode can grow the
		// buffer.
		checkPageModeSet(0, 0);
		mPageData = joinByteArrays(mPageData, data);
	}

	//============================================================================
	// Internal helpers
	//============================================================================

	/** The ESC/P family frames its status as one byte, ESC/POS as nibbles. */
	private boolean isEscPos() {
		// Every class outside the EscPPrinter family counts as ESC/POS; DPU_S245 and DPU_S445 are
		// ESC/P.
		return !(this instanceof EscPPrinter);
	}

	private void checkConnect() throws PrinterException {
		// A missing manager and a state other than STATE_CONNECTED both give -12.
		if (!isConnect()) {
			throw new PrinterException(-12, PrinterConstants.PORT_CLOSE);
		}
	}

	private void checkPrintReady() throws PrinterException {
		checkConnect();
		// Standard mode output is refused while a page is being built, so it cannot mix with the
		// page buffer.
		if (mIsPageMode) {
			throw new PrinterException(-511, "Page mode is selected.");
		}
	}

	private static void checkData(byte[] data) throws PrinterException {
		if (data == null || data.length == 0) {
			throw new PrinterException(-101, PrinterConstants.DATA_SIZE_ZERO);
		}
	}

	/** Checks that a value fits one parameter byte; the message format takes the value. */
	private static void checkByte(int value, String format) throws PrinterException {
		// Example: 256 fails and 255 passes; the message format receives the bad value.
		if (value < 0 || value > 0xff) {
			throw new PrinterException(-9999, String.format(format, value));
		}
	}

	/** A command of the family's table; an empty one means the family has no such command. */
	private byte[] getSupportedCommand(int functionNo, int param1, int param2) throws PrinterException {
		byte[] command = getPrinterCommand(functionNo, param1, param2, 0, 0);
		// Both params go to the family table and the other two are 0.
		if (command.length == 0) {
			throw new PrinterException(-1, PrinterConstants.NOT_SUPPORTED);
		}
		return command;
	}

	private byte[] getSupportedCommand(int functionNo) throws PrinterException {
		return getSupportedCommand(functionNo, 0, 0);
	}

	private static int[] toIntBuffer(Object buffer) throws PrinterException {
		// Null, non-int arrays and empty arrays are all rejected, so index 0 always exists for the
		// callers.
		if (!(buffer instanceof int[]) || ((int[]) buffer).length == 0) {
			throw new PrinterException(-9999, PrinterConstants.INVALID_PARAM_BUFFER_NOT_ARRAY);
		}
		return (int[]) buffer;
	}

	private static byte[] getUtf8Data(String data) throws PrinterException {
		try {
			// UTF-8 is always present on the Java platform, so the catch branch is not expected to
			// run.
			return data.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new PrinterException(-111, PrinterConstants.FAILED_ENCODE);
		}
	}

	/** 2 bytes, little endian */
	private static byte[] toWord(int value) {
		// Only the low 16 bits are kept: 0x12345 gives 45 23.
		return new byte[] { (byte) (value & 0xff), (byte) ((value >> 8) & 0xff) };
	}
}
