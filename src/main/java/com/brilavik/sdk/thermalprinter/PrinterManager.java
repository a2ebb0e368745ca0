/*
 * Gives an app one object for driving a thermal printer or a customer display. The caller connects
 * with a model id plus an address or Android Context, then issues print, page-mode, logo, status
 * and display-template calls, which are forwarded to a model-specific PrinterBase object. The
 * connect and openConnection methods pick Bluetooth, USB or TCP from the shape of the address.
 * They build that object in createPrinterClass from the stored timeouts and character settings,
 * keep one ManagerBase per transport and release the other two. Most forwarding methods start with
 * checkData, which needs both mOpenFlag and a non-null mPrinter, so a successful connect must come
 * before them, and disconnect ends the session by nulling mPrinter. Discovery reuses the same port
 * managers and remembers the last one in mDiscoveryPortManager, which cancel and the found-list
 * queries use.
 */
package com.brilavik.sdk.thermalprinter;

import android.content.Context;
import android.os.Build;

import com.brilavik.sdk.thermalprinter.port.BluetoothManager;
import com.brilavik.sdk.thermalprinter.port.ManagerBase;
import com.brilavik.sdk.thermalprinter.port.TcpManager;
import com.brilavik.sdk.thermalprinter.port.UsbManager;
import com.brilavik.sdk.thermalprinter.printer.DPU_S245;
import com.brilavik.sdk.thermalprinter.printer.DPU_S445;
import com.brilavik.sdk.thermalprinter.printer.DSP_A01;
import com.brilavik.sdk.thermalprinter.printer.MP_B20;
import com.brilavik.sdk.thermalprinter.printer.MP_B30;
import com.brilavik.sdk.thermalprinter.printer.MP_B30L;
import com.brilavik.sdk.thermalprinter.printer.PrinterBase;
import com.brilavik.sdk.thermalprinter.printer.RP_D10;
import com.brilavik.sdk.thermalprinter.printer.RP_E10;
import com.brilavik.sdk.thermalprinter.printer.RP_F10;
import com.brilavik.sdk.thermalprinter.printer.SLP720RT;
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
import com.brilavik.sdk.thermalprinter.printerenum.LogLevel;
import com.brilavik.sdk.thermalprinter.printerenum.LogSizeMax;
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
import com.brilavik.sdk.thermalprinter.util.ConfigFileReader;
import com.brilavik.sdk.thermalprinter.util.LogCatUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Printer Management Class<br>
 * PrinterManager is the main class.<br>
 * The user creates an instance of this class and uses it for all operations.<br>
 */
public class PrinterManager {

	/** Class name */
	private static final String CLASS_NAME = "PrinterManager";

	/** DPU-S445 */
	public static final int PRINTER_MODEL_DPU_S445 = 281;
	/** RP-E10 */
	public static final int PRINTER_MODEL_RP_E10 = 291;
	/** RP-D10 */
	public static final int PRINTER_MODEL_RP_D10 = 295;
	/** MP-B20 */
	public static final int PRINTER_MODEL_MP_B20 = 298;
	/** DPU-S245 */
	public static final int PRINTER_MODEL_DPU_S245 = 284;
	/** The Printer Model when not set by the user. */
	public static final int PRINTER_MODEL_DEFAULT = PRINTER_MODEL_DPU_S245;
	/** RP-F10 */
	public static final int PRINTER_MODEL_RP_F10 = 301;
	/** RP-FG10 */
	public static final int PRINTER_MODEL_RP_FG10 = PRINTER_MODEL_RP_F10;
	/** MP-B30 */
	public static final int PRINTER_MODEL_MP_B30  = 302;
	/** DSP-A01 */
	public static final int DISPLAY_MODEL_DSP_A01 = 303;
	/** MP-B30L */
	public static final int PRINTER_MODEL_MP_B30L  = 304;
	/** SLP720RT */
	public static final int PRINTER_MODEL_SLP_720RT  = 305;
	/** Printer Model Id list */
	public static final int PRINTER_MODEL_LIST[] = {
			PRINTER_MODEL_DPU_S245, PRINTER_MODEL_DPU_S445, PRINTER_MODEL_RP_E10, PRINTER_MODEL_RP_D10,
			PRINTER_MODEL_MP_B20,
			PRINTER_MODEL_RP_F10, PRINTER_MODEL_MP_B30, PRINTER_MODEL_MP_B30L,
			PRINTER_MODEL_SLP_720RT
	};
	/** Device Model Id list */
	public static final int DEVICE_MODEL_LIST[] = {
			DISPLAY_MODEL_DSP_A01
	};

	/** Bluetooth */
	public static final int PRINTER_TYPE_BLUETOOTH = 0;
	/** USB */
	public static final int PRINTER_TYPE_USB = 1;
	/** TCP */
	public static final int PRINTER_TYPE_TCP = 2;

	/* Printer Response identifiers used by getPrinterResponse method */
	public static final int PRINTER_RESPONSE_REQUEST = 0;
	/**
	 * These ids are passed unchanged as the request argument of getPrinterResponse.
	 * PRINTER_RESPONSE_REQUEST is the only one handled specially here: on success, the first int
	 * of its buffer is remembered in mDisconnectPrinterResponseRequest for disconnect(int).
	 */
	public static final int PRINTER_RESPONSE_USER_AREA = 1;
	public static final int PRINTER_RESPONSE_ARRANGE_USER_AREA = 2;
	public static final int PRINTER_RESPONSE_NV_GRAPHICS = 3;
	public static final int PRINTER_RESPONSE_KEY_CODE = 4;
	public static final int PRINTER_RESPONSE_BATTERY_STATUS = 5;
	public static final int PRINTER_RESPONSE_EXTERNAL_RAM = 6;
	/* Display Response identifiers used by getDisplayResponse method */
	public static final int DISPLAY_RESPONSE_REQUEST = 300;
	/**
	 * The display ids go to getDisplayResponse, which forwards them to the model object with no
	 * per-value handling in this class. The numbers start at 300, so none of them equals a
	 * PRINTER_RESPONSE_ value.
	 */
	public static final int DISPLAY_RESPONSE_USER_AREA = 301;
	public static final int DISPLAY_RESPONSE_TEMPLATE_ID_LIST = 302;
	public static final int DISPLAY_RESPONSE_IMAGE_ID_LIST = 303;
	public static final int DISPLAY_RESPONSE_SLIDE_ID_LIST = 304;
	public static final int DISPLAY_RESPONSE_TEMPLATE_LABEL = 305;
	public static final int DISPLAY_RESPONSE_IMAGE_LABEL = 306;
	public static final int DISPLAY_RESPONSE_SLIDE_LABEL = 307;
	public static final int DISPLAY_RESPONSE_USER_DEFINED_CHARACTER_ID = 308;
	public static final int DISPLAY_RESPONSE_OPTION_FONT_ID = 309;

	/** Bluetooth device name */
	public static final int PRINTER_RESPONSE_BLUETOOTH_DEVICE_NAME = 0x0100;

	/** Printer model name */
	public static final int PRINTER_RESPONSE_PRINTER_MODEL_ID = 0x0101;

	/** Battery full */
	public static final int BATTERY_STATUS_FULL			= 0;
	/** Battery middle */
	public static final int BATTERY_STATUS_MIDDLE		= 1;
	/** Battery low */
	public static final int BATTERY_STATUS_LOW			= 2;
	/** Battery empty */
	public static final int BATTERY_STATUS_EMPTY		= 3;

	/** GS1 DataBar Expanded Stacked column default. */
	public static final int GS1_EXPANDED_STACKED_COLUMN_DEFAULT = 2;
	/** Default value of barcode height. */
	public static final int BARCODE_HEIGHT_DEFAULT = 162;
	/** Default value of PDF417 module height. */
	public static final int PDF417_MODULE_HEIGHT_DEFAULT = 10;
	/** PDF417 row setting automatic */
	public static final int PDF417_ROW_AUTO = 0;
	/** PDF417 column setting automatic */
	public static final int PDF417_COLUMN_AUTO = 0;
	/** Offline */
	public static final int ESCPOS_PRINTER_STATUS_OFFLINE = 0x80000000;
	/** Offline */
	public static final int ESCP_PRINTER_STATUS_OFFLINE = 0;

	/* International character identifiers */
	public static final int COUNTRY_USA = 0;
	/**
	 * setInternationalCharacter accepts only these ids and ignores any other int. For example 14
	 * is not listed, so a call with 14 leaves every stored value and the live printer untouched.
	 * COUNTRY_ARABIA is accepted but is not copied into mLastMobileInternationalCharacter.
	 */
	public static final int COUNTRY_FRANCE = 1;
	public static final int COUNTRY_GERMANY = 2;
	public static final int COUNTRY_ENGLAND = 3;
	public static final int COUNTRY_DENMARK_1 = 4;
	public static final int COUNTRY_SWEDEN = 5;
	public static final int COUNTRY_ITALY = 6;
	public static final int COUNTRY_SPAIN = 7;
	public static final int COUNTRY_JAPAN = 8;
	public static final int COUNTRY_NORWAY = 9;
	public static final int COUNTRY_DENMARK_2 = 10;
	public static final int COUNTRY_SPAIN_2 = 11;
	public static final int COUNTRY_LATIN_AMERICA = 12;
	public static final int COUNTRY_ARABIA = 17;

	/* Code page identifiers */
	public static final int CODE_PAGE_437 = 0;
	/**
	 * setCodePage accepts only these ids and ignores any other. For example 8 falls between
	 * CODE_PAGE_865 and CODE_PAGE_857, so it is dropped without effect. Of the listed ids, only
	 * CODE_PAGE_KATAKANA and CODE_PAGE_1252 are also recorded as the last mobile code page.
	 */
	public static final int CODE_PAGE_KATAKANA = 1;
	public static final int CODE_PAGE_850 = 2;
	public static final int CODE_PAGE_860 = 3;
	public static final int CODE_PAGE_863 = 4;
	public static final int CODE_PAGE_865 = 5;
	public static final int CODE_PAGE_857 = 13;
	public static final int CODE_PAGE_737 = 14;
	public static final int CODE_PAGE_1252 = 16;
	public static final int CODE_PAGE_866 = 17;
	public static final int CODE_PAGE_852 = 18;
	public static final int CODE_PAGE_858 = 19;
	public static final int CODE_PAGE_855 = 34;
	public static final int CODE_PAGE_864 = 37;
	public static final int CODE_PAGE_1250 = 45;
	public static final int CODE_PAGE_1251 = 46;
	public static final int CODE_PAGE_1253 = 47;
	public static final int CODE_PAGE_1254 = 48;

	/** */
	private static final int CODE_PAGE_JAPAN_DEFAULT = (CODE_PAGE_KATAKANA);
	/** */
	private static final int INTERNATIONAL_CHARACTER_JAPAN_DEFAULT = (COUNTRY_JAPAN);
	/** */
	private static final int CODE_PAGE_OTHER_DEFAULT = (CODE_PAGE_1252);
	/** */
	private static final int INTERNATIONAL_CHARACTER_OTHER_DEFAULT = (COUNTRY_USA);

	/** SendTimeout min value */
	private static final int SEND_TIMEOUT_MIN = 100;
	/** SendTimeout default value */
	private static final int SEND_TIMEOUT_DEFAULT = 10000;
	/** SendTimeout max value */
	private static final int SEND_TIMEOUT_MAX = 90000;
	/** ReceiveTimeout min value */
	private static final int RECEIVE_TIMEOUT_MIN = 100;
	/** ReceiveTimeout default value */
	private static final int RECEIVE_TIMEOUT_DEFAULT = 10000;
	/** ReceiveTimeout max value */
	private static final int RECEIVE_TIMEOUT_MAX = 90000;
	/** SocketKeepingTime min value */
	private static final int SOCKET_KEEPING_TIME_MIN = 60000;
	/** SocketKeepingTime default value */
	private static final int SOCKET_KEEPING_TIME_DEFAULT = 300000;
	/** SocketKeepingTime max value */
	private static final int SOCKET_KEEPING_TIME_MAX = 300000;
	/** DisconnectTimeout min value */
	private static final int DISCONNECT_TIMEOUT_MIN = 0;
	/** DisconnectTimeout max value */
	private static final int DISCONNECT_TIMEOUT_MAX = 90000;
	/** DiscoveryTimeout min value */
	private static final int DISCOVERY_TIMEOUT_MIN = 3000;
	/** DiscoveryTimeout max value */
	private static final int DISCOVERY_TIMEOUT_MAX = 60000;
	/** DiscoveryRetry min value */
	private static final int DISCOVERY_RETRY_MIN = 1;
	/** DiscoveryRetry max value */
	private static final int DISCOVERY_RETRY_MAX = 5;

	/** Printer Class instance */
	private PrinterBase mPrinter;
	/** USB Communication Class instance */
	private ManagerBase mUsbPortManager;
	/** LAN Communication Class instance */
	private ManagerBase mTcpPortManager;
	/** Bluetooth Communication Class instance */
	private ManagerBase mBluetoothPortManager;
	/** Device discovery instance */
	private ManagerBase mDiscoveryPortManager;
	/** send timeout */
	private int mSendTimeout;
	/** receive timeout */
	private int mReceiveTimeout;
	/** socket keeping time */
	private int mSocketKeepingTime;
	/** International code */
	private int mInternationalCharacter;
	/** Code Page */
	private int mCodePage;
	/** Printer Model */
	private int mPrinterModel;
	/** Address of connected to printer */
	private String mAddress = "";
	/** Interface type of connected to printer */
	private int mPortType;
	/** Context */
	private Context mContext = null;
	/** open connection flag */
	private boolean mOpenFlag = false;
	/** last printer response request, used when disconnecting with a timeout */
	private int mDisconnectPrinterResponseRequest = 14;
	/** Minimum Android SDK version supporting USB */
	private static final int USB_SUPPORT_VERSION = 12;
	/* Last International Character Set and Code Page passed to mobile printer models */
	private int mLastMobileInternationalCharacter;
	/**
	 * This pair and the field above hold the last character set and code page taken from the
	 * narrower lists in the two setters. Only the DPU_S245 and DPU_S445 constructors in
	 * createPrinterClass receive them, alongside the current mInternationalCharacter and
	 * mCodePage.
	 */
	private int mLastMobileCodePage;
	/** */
	public static final String USB_DEVICE_NAME_REGEX = "(/[^/]+)+$";
	/**
	 * Both patterns are used with matches(), so the whole string must fit. The USB pattern above
	 * needs one or more slash-led segments with no empty segment: "/a/b" matches, but "a/b" and
	 * "/a/" do not. The Bluetooth pattern needs exactly six two-hex-digit groups joined by colons,
	 * in either letter case. A dash-separated form fails it and is then treated as a TCP address.
	 */
	public static final String BLUETOOTH_ADDRES_REGEX = "^([0-9A-Fa-f]{2}[:]){5}[0-9A-Fa-f]{2}$";

	/**
	 * Constructor<br>
	 * Constructor.
	 *
	 */
	public PrinterManager() {
		// Without a Context, no log settings are read and mContext stays null. The USB connect and
		// openConnection overloads that rely on the stored context then fail with -9999 until
		// setContext or a Context-taking overload supplies one.
		initializeMemberParameter();
	}

	/**
	 * Constructor<br>
	 * If a context is given, the log settings are read from the configuration file.
	 * @param context
	 * <pre>Context instance for host application life cycle.</pre>
	 */
	public PrinterManager(Context context) {
		initializeMemberParameter();

		// The context is stored before setLogDependOnConfigFile runs, because that method and
		// setLog both read mContext rather than taking the parameter.
		mContext = context;
		if(context != null) {
			// Reading the log configuration is skipped for a null context, since it resolves the
			// app's external files directory through mContext.
			setLogDependOnConfigFile();
		}
	}

	/**
	 * Initialize PrinterManager Instance
	 */
	private void initializeMemberParameter() {
		/* Printer instance initialization */
		mPrinter = null;
		/* Discovery instance initialization */
		mDiscoveryPortManager = null;
		/* Arrange value initialization */
		mSendTimeout = SEND_TIMEOUT_DEFAULT;
		// These three timeouts start at their defaults of 10000, 10000 and 300000 ms. The setters
		// replace them later, and each createPrinterClass call passes whatever values are current
		// into the new model object.
		mReceiveTimeout = RECEIVE_TIMEOUT_DEFAULT;
		mSocketKeepingTime = SOCKET_KEEPING_TIME_DEFAULT;
		/* Information initialization */
		if(Locale.JAPAN.equals(Locale.getDefault())) {
			// Locale.equals compares language, country, variant and extensions, so only an exact
			// ja_JP default matches. A plain ja locale or ja_JP with a variant falls to the else
			// branch and gets COUNTRY_USA with CODE_PAGE_1252.
			mInternationalCharacter = INTERNATIONAL_CHARACTER_JAPAN_DEFAULT;
			mCodePage = CODE_PAGE_JAPAN_DEFAULT;
		}
		else {
			mInternationalCharacter = INTERNATIONAL_CHARACTER_OTHER_DEFAULT;
			mCodePage = CODE_PAGE_OTHER_DEFAULT;
		}
		// The last-mobile copies start equal to the current pair, so a DPU model object built
		// before any setter call receives the same two values in both argument pairs.
		mLastMobileInternationalCharacter = mInternationalCharacter;
		mLastMobileCodePage  = mCodePage;
		/* Printer model initialization */
		mPrinterModel = PRINTER_MODEL_DEFAULT;
		/* Interface type initialization */
		mPortType = PRINTER_TYPE_BLUETOOTH;
		/* Open connection flag */
		mOpenFlag = false;
	}

	/**
	 * Read log setting from configuration file<br>
	 *
	 */
	private void setLogDependOnConfigFile() {
		try {
			LogCatUtil.debug(CLASS_NAME, "setLogDependOnConfigFile", 0);
			// getExternalFilesDir(null) can return null when shared storage is unavailable. The
			// resulting NullPointerException lands in the catch below, and logging is left
			// unconfigured.
			ConfigFileReader.setConfigFile(mContext.getExternalFilesDir(null).getAbsolutePath());

			String logLevel    = ConfigFileReader.get("LOGLEVEL", "-1");
			String logFileSize = ConfigFileReader.get("LOGSIZEMAX", "1MB");
			// A LOGLEVEL value that is not a decimal integer makes parseInt throw
			// NumberFormatException. The catch below only logs it, so construction still succeeds.
			int    logLevelInt = Integer.parseInt(logLevel);
			LogLevel logLevelSetValue   = LogLevel.LOG_LEVEL_NONE;
			LogSizeMax logFileSizeSetValue = LogSizeMax.LOG_SIZE_MAX_1MB;

			// The parsed number is compared against the values of exactly three levels. Any other
			// number leaves LOG_LEVEL_NONE, and the return below then skips both the size mapping
			// and setLog, so no log file is set up.
			if(logLevelInt == LogLevel.LOG_LEVEL_ERROR.getValue())		logLevelSetValue = LogLevel.LOG_LEVEL_ERROR;
			if(logLevelInt == LogLevel.LOG_LEVEL_INFO.getValue())			logLevelSetValue = LogLevel.LOG_LEVEL_INFO;
			if(logLevelInt == LogLevel.LOG_LEVEL_DEBUG.getValue())		logLevelSetValue = LogLevel.LOG_LEVEL_DEBUG;
			if(logLevelSetValue == LogLevel.LOG_LEVEL_NONE) return;

			// The equals checks are case-sensitive. Any other size text, such as "1MB", "5mb" or
			// "20MB", keeps the 1 MB default.
			if("5MB".equals(logFileSize))		logFileSizeSetValue = LogSizeMax.LOG_SIZE_MAX_5MB;
			if("10MB".equals(logFileSize))		logFileSizeSetValue = LogSizeMax.LOG_SIZE_MAX_10MB;
			if("50MB".equals(logFileSize))		logFileSizeSetValue = LogSizeMax.LOG_SIZE_MAX_50MB;

			// setLog checks the level range and the context again and can throw PrinterException.
			// Here that exception is caught, logged and swallowed like any other.
			this.setLog(logLevelSetValue, logFileSizeSetValue);
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "setLogDependOnConfigFile", 2, "Can not set up config file: " + e);
			return;
		}
		finally {
			// This exit log runs on every path: normal completion, the early return for
			// LOG_LEVEL_NONE, and the catch.
			LogCatUtil.debug(CLASS_NAME, "setLogDependOnConfigFile", 1);
		}
	}

	/**
	 * Connect to printer<br>
	 * A Bluetooth address ("xx:xx:xx:xx:xx:xx") selects Bluetooth,
	 * a USB device name selects USB, anything else selects TCP.
	 * @param printerModel
	 * Printer Model
	 * @param address
	 * Bluetooth address, USB device name or TCP address.
	 */
	public void connect(int printerModel, String address) throws PrinterException {
		try {
			// A null or empty address is rejected with -9999. Through checkConnect, a session that
			// is still connected is rejected with -11. Both checks run before any field changes.
			checkConnectParam(address);
			// The model id is stored before the port checks below. If those checks reject the
			// port, getPrinterModel still reports this model even though no connection was made.
			setPrinterModel(printerModel);

			// The Bluetooth pattern has no slash and the USB pattern requires one, so at most one
			// of the two can match. Any address that matches neither is treated as a TCP host.
			boolean isBluetoothAddress = isBluetoothAddress(address);
			boolean isUsbDeviceName = isUsbDeviceName(address);
			// The port type is set before createPrinterClass because the RP_D10 constructor
			// receives mPortType.
			setPortType(isBluetoothAddress ? PRINTER_TYPE_BLUETOOTH : (isUsbDeviceName ? PRINTER_TYPE_USB : PRINTER_TYPE_TCP));

			/* These models cannot be used over TCP */
			if(!(isBluetoothAddress || isUsbDeviceName)) {
				// Over TCP, three model ids are refused with -1: PRINTER_MODEL_DPU_S245,
				// PRINTER_MODEL_DPU_S445 and PRINTER_MODEL_MP_B20. The port type has already been
				// switched to TCP by the time this check fails.
				if(printerModel == PRINTER_MODEL_DPU_S245 ||
						printerModel == PRINTER_MODEL_DPU_S445 ||
						printerModel == PRINTER_MODEL_MP_B20) {
					throw new PrinterException(-1, "The port which cannot be used was specified.");
				}
			}
			// PRINTER_MODEL_SLP_720RT is refused with -1 when the address has the Bluetooth form.
			if(isBluetoothAddress && printerModel == PRINTER_MODEL_SLP_720RT)
				throw new PrinterException(-1, "The port which cannot be used was specified.");

			// mPrinter is replaced by a fresh, unconnected model object before the transport
			// opens. If the connect call below throws, the old object is gone, while mOpenFlag
			// keeps its previous value.
			createPrinterClass(printerModel);

			if(isBluetoothAddress) {
				/* Create BluetoothManager instance */
				if(null == mBluetoothPortManager){
					// The Bluetooth manager is created once, in SPP mode and with the current
					// context. It is reused by later Bluetooth connects until a TCP or USB connect
					// releases it.
					mBluetoothPortManager = new BluetoothManager(BluetoothManager.SPP);
					mBluetoothPortManager.setContext(mContext);
				}
				/* Connect to Printer by using BluetoothManager instance */
				mPrinter.connect(printerModel, mBluetoothPortManager, address);
				/* Release the other port managers */
				if(null != mTcpPortManager){
					// Each manager that is no longer needed is told setThreadInactive before its
					// reference is dropped. The next connect over that transport then builds a new
					// manager.
					mTcpPortManager.setThreadInactive();
					mTcpPortManager = null;
				}
				if(null != mUsbPortManager){
					mUsbPortManager.setThreadInactive();
					mUsbPortManager = null;
				}
			}
			else if(isUsbDeviceName) {
				// USB is delegated to connectProcessing. That method requires a non-null mContext
				// and checks the SDK level. It also builds the model object again, replacing the
				// one created just above, and releases the Bluetooth and TCP managers itself.
				connectProcessing(printerModel, address, mContext, false);
			}
			else {
				/* Create TcpManager instance */
				if(null == mTcpPortManager){
					// TcpManager receives the socket keeping time only when it is constructed.
					// Later changes reach it through setSocketKeepingTime.
					mTcpPortManager = new TcpManager(mSocketKeepingTime);
				}
				/* Connect to Printer by using TcpManager instance */
				mPrinter.connect(printerModel, mTcpPortManager, address);
				/* Release the other port managers */
				if(null != mBluetoothPortManager){
					mBluetoothPortManager.setThreadInactive();
					mBluetoothPortManager = null;
				}
				if(null != mUsbPortManager){
					mUsbPortManager.setThreadInactive();
					mUsbPortManager = null;
				}
			}

			// Both listeners are reset on the new model object so that none carry over into this
			// session. An app must register its listeners again after every connect.
			mPrinter.setCallbackFunctionListener(null);
			mPrinter.setBarcodeScannerListener(null);
			// The address and the open flag are recorded only after the transport connect has
			// returned without throwing.
			mAddress = address;
			mOpenFlag = true;
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "connect", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "connect", 2, e.getMessage());
			// Any exception other than PrinterException, such as a runtime error inside a manager,
			// is logged and replaced by a generic -9999. Its original message reaches only the
			// debug log.
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Connect to printer over Bluetooth<br>
	 * @param printerModel
	 * Printer Model
	 * @param address
	 * Bluetooth address
	 * @param reconnect
	 * Passed to the printer's connect.
	 */
	public void connect(int printerModel, String address, boolean reconnect) throws PrinterException {
		// This overload always uses Bluetooth and does not test the address against the Bluetooth
		// pattern. The reconnect flag is handed to the model object's four-argument connect.
		try {
			checkConnectParam(address);
			setPrinterModel(printerModel);

			setPortType(PRINTER_TYPE_BLUETOOTH);

			createPrinterClass(printerModel);

			/* Create BluetoothManager instance */
			if(null == mBluetoothPortManager){
				mBluetoothPortManager = new BluetoothManager(BluetoothManager.SPP);
				mBluetoothPortManager.setContext(mContext);
			}
			/* Connect to Printer by using Bluetooth*/
			mPrinter.connect(printerModel, mBluetoothPortManager, address, reconnect);
			// The listeners are reset right after the transport connect, in the same way as the
			// address-based overload does.
			mPrinter.setCallbackFunctionListener(null);
			mPrinter.setBarcodeScannerListener(null);
			/* Release the other port managers */
			if(null != mUsbPortManager){
				mUsbPortManager.setThreadInactive();
				mUsbPortManager = null;
				// mDiscoveryPortManager is cleared together with a released manager, so
				// cancelDiscoveryPrinter and getFoundPrinter no longer reach a manager that has
				// been told to stop.
				mDiscoveryPortManager = null;
			}
			if(null != mTcpPortManager){
				mTcpPortManager.setThreadInactive();
				mTcpPortManager = null;
				mDiscoveryPortManager = null;
			}
			mAddress = address;
			mOpenFlag = true;
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "connect", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "connect", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Connect to printer over USB using the stored context.
	 */
	public void connect(int printerModel) throws PrinterException {
		// This overload uses the stored context. If none was ever supplied,
		// checkConnectParam(Context) throws -9999 before anything else happens.
		connectProcessing(printerModel, null, mContext, false);
	}

	/**
	 * Connect to printer over USB.
	 */
	public void connect(int printerModel, String address, Context context) throws PrinterException {
		// connectProcessing already stores the context on success. If it throws, this assignment
		// is never reached.
		connectProcessing(printerModel, address, context, false);
		mContext = context;
	}

	/**
	 * Connect to printer over USB.
	 */
	public void connect(int printerModel, Context context) throws PrinterException {
		connectProcessing(printerModel, null, context, false);
		mContext = context;
	}

	/**
	 * USB connect processing
	 */
	private void connectProcessing(int printerModel, String address, Context context, boolean openConnection) throws PrinterException {
		// functionName only chooses the name used in the debug log, so failures are tagged as
		// openConnection or connect.
		String functionName;
		if(openConnection)
			functionName = "openConnection";
		else
			functionName = "connect";

		try {
			// A null context gives -9999. An SDK_INT below USB_SUPPORT_VERSION gives -1. A session
			// that is still connected gives -11 through checkConnect.
			checkConnectParam(context);
			setPrinterModel(printerModel);

			setPortType(PRINTER_TYPE_USB);

			createPrinterClass(printerModel);

			/* Create UsbManager instance */
			if(null == mUsbPortManager){
				// The UsbManager keeps the context from the first USB call that created it. A
				// later context reaches the manager only through setContext.
				mUsbPortManager = new UsbManager(context);
			}
			// The flag chooses between the model object's openConnection and connect. The address
			// is null when the caller supplied only a Context.
			if(openConnection)
				mPrinter.openConnection(printerModel, mUsbPortManager, address);
			else
				mPrinter.connect(printerModel, mUsbPortManager, address);
			mPrinter.setCallbackFunctionListener(null);
			mPrinter.setBarcodeScannerListener(null);
			/* Release the other port managers */
			if(null != mTcpPortManager){
				mTcpPortManager.setThreadInactive();
				mTcpPortManager = null;
				mDiscoveryPortManager = null;
			}
			if(null != mBluetoothPortManager){
				mBluetoothPortManager.setThreadInactive();
				mBluetoothPortManager = null;
				mDiscoveryPortManager = null;
			}
			// The context is stored only after the USB connection succeeded, so a failed attempt
			// leaves the previous mContext in place.
			mContext = context;
			mOpenFlag = true;
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, functionName, 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, functionName, 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Disconnect from printer<br>
	 * @exception PrinterException (-12)<br>
	 * Connection has already been closed.
	 */
	public void disconnect() throws PrinterException {
		try {
			// When the session is already closed, checkData throws -12 inside the try. That
			// exception is rethrown, and the finally still runs.
			checkData();

			// The listeners are cleared before the transport closes, so the app gets no callback
			// during the close or after it.
			mPrinter.setCallbackFunctionListener(null);
			mPrinter.setBarcodeScannerListener(null);
			mPrinter.disconnect();
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "disconnect", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "disconnect", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
		finally {
			// Whatever the outcome, including a failing disconnect, the object is treated as
			// closed afterwards. The port managers are kept so the next connect can reuse them.
			mPrinter = null;
			mOpenFlag = false;
		}
	}

	/**
	 * Disconnect from printer after waiting for a printer response<br>
	 * @param timeout
	 * 0-90000(Unit:msec), clamped to this range. 0 disconnects without waiting.
	 * @exception PrinterException (-12)<br>
	 * Connection has already been closed.
	 */
	public void disconnect(int timeout) throws PrinterException {
		try {
			checkData();

			// Out-of-range values are clamped, not reset. For example, 120000 becomes 90000, and
			// -5 becomes 0, which skips the wait entirely.
			if(DISCONNECT_TIMEOUT_MAX < timeout) {
				timeout = DISCONNECT_TIMEOUT_MAX;
			}
			else if(timeout < DISCONNECT_TIMEOUT_MIN) {
				timeout = DISCONNECT_TIMEOUT_MIN;
			}

			/* Wait for a response before disconnecting */
			if(DISCONNECT_TIMEOUT_MIN != timeout) {
				try {
					// The request number starts at 14 and changes to 3 only while
					// mDisconnectPrinterResponseRequest still holds 14, its initial value. Once a
					// successful getPrinterResponse(PRINTER_RESPONSE_REQUEST, ...) has stored,
					// say, 5, the request sent here is 14.
					int bufferData[] = new int[1];
					bufferData[0] = 14;
					if(mDisconnectPrinterResponseRequest == 14) {
						bufferData[0] = 3;
					}
					/* Execute receive process */
					mPrinter.getExecutionResponseRequest(bufferData, timeout);
				}
				catch(Exception e) {
					// A failed or timed-out wait is only logged, so the disconnect below still
					// runs.
					LogCatUtil.debug(CLASS_NAME, "disconnect", 2, e.getMessage());
				}
			}
			mPrinter.setCallbackFunctionListener(null);
			mPrinter.setBarcodeScannerListener(null);
			mPrinter.disconnect();
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "disconnect", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "disconnect", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
		finally {
			mPrinter = null;
			mOpenFlag = false;
		}
	}

	/**
	 * Enter Page Mode<br>
	 */
	public void enterPageMode() throws PrinterException {
		// The print wrappers share one pattern. checkData gives -12 on a closed session, a model
		// object without print capability gives -1, PrinterException passes through unchanged, and
		// anything else becomes -9999.
		try {
			checkData();

			// The capability check must come after checkData because it calls mPrinter.
			if(!mPrinter.isPrintCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.enterPageMode();
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "enterPageMode", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "enterPageMode", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Exit Page Mode<br>
	 */
	public void exitPageMode() throws PrinterException {
		// This is the same guard sequence as enterPageMode. The page-mode state itself is held by
		// the model object, not by this class.
		try {
			checkData();

			if(!mPrinter.isPrintCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.exitPageMode();
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "exitPageMode", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "exitPageMode", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Set the drawing area in Page Mode<br>
	 */
	public void setPageModeArea(int x, int y, int width, int height) throws PrinterException {
		try {
			checkData();

			if(!mPrinter.isPrintCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			// The position and size are forwarded unchecked, so range rules are the model
			// object's.
			mPrinter.setPageModeArea(x, y, width, height);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "setPageModeArea", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "setPageModeArea", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Set Line Height In Page Mode<br>
	 */
	public void setPageModeLineSpacing(int lineSpacing) throws PrinterException {
		try {
			checkData();

			if(!mPrinter.isPrintCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			// The line spacing value is forwarded without any range check in this class.
			mPrinter.setPageModeLineSpacing(lineSpacing);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "setPageModeLineSpacing", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "setPageModeLineSpacing", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Set Printing Direction in Page Mode<br>
	 */
	public void setPageModeDirection(Direction direction) throws PrinterException {
		try {
			checkData();

			if(!mPrinter.isPrintCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			// The direction enum is forwarded as given. This class keeps no copy, so the current
			// direction cannot be read back from here.
			mPrinter.setPageModeDirection(direction);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "setPageModeDirection", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "setPageModeDirection", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Execute Printing in Page Mode<br>
	 */
	public void printPageMode(CuttingMethod cuttingType) throws PrinterException {
		try {
			checkData();

			if(!mPrinter.isPrintCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			// The cutting method is passed through to the model object, which prints the page-mode
			// buffer.
			mPrinter.printPageMode(cuttingType);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "printPageMode", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "printPageMode", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Print Text Data<br>
	 * @param data
	 * String of data to be printed
	 */
	public void sendText(String data) throws PrinterException {
		try {
			// checkData(String) tests for null or empty text before it tests the port. An empty
			// string on a closed session therefore reports -101, not -12.
			checkData(data);

				if(!mPrinter.isPrintCapability()) {
					throw new PrinterException(-1, " The function is not supported.");
				}

			// The text is forwarded as a String. Conversion to bytes with the selected code page
			// happens in the model object.
			mPrinter.sendText(data);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "sendText", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "sendText", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Print Text Data at specified position in Page Mode<br>
	 */
	public void printPageModeText(int x, int y, String data) throws PrinterException {
		try {
			// Page-mode text uses only the port check, so empty or null text is not rejected here
			// and is left to the model object.
			checkData();

			if(!mPrinter.isPrintCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.printPageModeText(x, y, data);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "sendText", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "sendText", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Print Text Data with specified attributes<br>
	 */
	public void sendTextEx(String data, CharacterBold bold, CharacterUnderline underline, CharacterFont font, CharacterScale scale) throws PrinterException {
		try {
			// This shortest attribute form calls the model object's five-argument sendTextEx, with
			// no reverse, alignment or pending-data argument.
			checkData(data);

			if(!mPrinter.isPrintCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.sendTextEx(data, bold, underline, font, scale);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "sendTextEx", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "sendTextEx", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Print Text Data with specified attributes<br>
	 * Inversion is cancelled and pending data is output first.
	 */
	public void sendTextEx(String data, CharacterBold bold, CharacterUnderline underline, CharacterReverse reverse, CharacterFont font, CharacterScale scale, PrintAlignment alignment) throws PrinterException {
		try {
			checkData(data);

			if(!mPrinter.isPrintCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			// Inversion is fixed to INVERSION_CANCEL and pending data to
			// PENDING_DATA_OUTPUT_FIRST. This overload and the two below all reach the same
			// nine-argument model method.
			mPrinter.sendTextEx(data, bold, underline, reverse, CharacterInversion.INVERSION_CANCEL, font, scale, alignment, OutputPendingData.PENDING_DATA_OUTPUT_FIRST);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "sendTextEx", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "sendTextEx", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Print text data at specified position with attributes in Page Mode
	 */
	public void printPageModeTextEx(int x, int y, String data, CharacterBold bold, CharacterUnderline underline, CharacterReverse reverse, CharacterFont font, CharacterScale scale) throws PrinterException {
		try {
			checkData();

			if(!mPrinter.isPrintCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			// This page-mode form has no inversion or alignment parameter, and it skips the
			// empty-text check that the sendTextEx overloads apply.
			mPrinter.printPageModeTextEx(x, y, data, bold, underline, reverse, font, scale);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "sendTextEx", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "sendTextEx", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Print Text Data with specified attributes and pending data handling<br>
	 * Inversion is cancelled.
	 */
	public void sendTextEx(String data, CharacterBold bold, CharacterUnderline underline, CharacterReverse reverse, CharacterFont font, CharacterScale scale, PrintAlignment alignment, OutputPendingData pendingData) throws PrinterException {
		try {
			checkData(data);

			if(!mPrinter.isPrintCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			// Here the caller supplies the pending-data choice, while inversion is still forced to
			// INVERSION_CANCEL.
			mPrinter.sendTextEx(data, bold, underline, reverse, CharacterInversion.INVERSION_CANCEL, font, scale, alignment, pendingData);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "sendTextEx", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "sendTextEx", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Print Text Data with specified attributes including inversion<br>
	 * Pending data is output first.
	 */
	public void sendTextEx(String data, CharacterBold bold, CharacterUnderline underline, CharacterReverse reverse, CharacterInversion inversion, CharacterFont font, CharacterScale scale, PrintAlignment alignment) throws PrinterException {
		try {
			checkData(data);

			if(!mPrinter.isPrintCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			// Here the caller supplies the inversion, while pending data is forced to
			// PENDING_DATA_OUTPUT_FIRST.
			mPrinter.sendTextEx(data, bold, underline, reverse, inversion, font, scale, alignment, OutputPendingData.PENDING_DATA_OUTPUT_FIRST);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "sendTextEx", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "sendTextEx", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Print Barcode Data<br>
	 */
	public void printBarcode(BarcodeSymbol symbol, String data, ModuleSize size, int height, HriPosition position, CharacterFont font, PrintAlignment alignment) throws PrinterException {
		try {
			// Empty barcode text is rejected with -101. The height goes through unchanged;
			// BARCODE_HEIGHT_DEFAULT is only a value callers may pass and is not applied by this
			// class.
			checkData(data);

			if(!mPrinter.isPrintCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.printBarcode(symbol, data, size, height, position, font, alignment);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "printBarcode", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "printBarcode", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Print Barcode Data at specified position in Page Mode<br>
	 */
	public void printPageModeBarcode(int x, int y, BarcodeSymbol symbol, String data, ModuleSize size, int height, HriPosition position, CharacterFont font) throws PrinterException {
		try {
			// The page-mode barcode checks only the port, so empty data reaches the model object.
			checkData();

			if(!mPrinter.isPrintCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.printPageModeBarcode(x, y, symbol, data, size, height, position, font);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "printPageModeBarcode", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "printPageModeBarcode", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Print Barcode Data with wide bar ratio<br>
	 */
	public void printBarcode(BarcodeSymbol symbol, String data, ModuleSize size, int height, HriPosition position, CharacterFont font, PrintAlignment alignment, NwRatio wideBar) throws PrinterException {
		try {
			// This is the same as the seven-argument form, plus a wide-to-narrow bar ratio that
			// the model object interprets.
			checkData(data);

			if(!mPrinter.isPrintCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.printBarcode(symbol, data, size, height, position, font, alignment, wideBar);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "printBarcode", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "printBarcode", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Print Barcode Data with wide bar ratio at specified position in Page Mode<br>
	 */
	public void printPageModeBarcode(int x, int y, BarcodeSymbol symbol, String data, ModuleSize size, int height, HriPosition position, CharacterFont font, NwRatio wideBar) throws PrinterException {
		try {
			checkData();

			if(!mPrinter.isPrintCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			// This is the page-mode counterpart that takes the wide-bar ratio, again with only the
			// port check.
			mPrinter.printPageModeBarcode(x, y, symbol, data, size, height, position, font, wideBar);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "printPageModeBarcode", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "printPageModeBarcode", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Print Barcode Data given as bytes<br>
	 */
	public void printBarcode(BarcodeSymbol symbol, byte[] data, ModuleSize size, int height, HriPosition position, CharacterFont font, PrintAlignment alignment) throws PrinterException {
		try {
			// The byte-array overload uses checkData(byte[]), which rejects a null or zero-length
			// array with -101 before the port check.
			checkData(data);

			if(!mPrinter.isPrintCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.printBarcode(symbol, data, size, height, position, font, alignment);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "printBarcode", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "printBarcode", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Print Barcode Data given as bytes at specified position in Page Mode<br>
	 */
	public void printPageModeBarcode(int x, int y, BarcodeSymbol symbol, byte[] data, ModuleSize size, int height, HriPosition position, CharacterFont font) throws PrinterException {
		try {
			// The page-mode byte-array barcode checks only the port, so an empty array is not
			// rejected here.
			checkData();

			if(!mPrinter.isPrintCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.printPageModeBarcode(x, y, symbol, data, size, height, position, font);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "printPageModeBarcode", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "printPageModeBarcode", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Print PDF417 Bar code (standard PDF417)<br>
	 */
	public void printPDF417(String data, ErrorCorrection level, int column, int row, ModuleSize size, int height, PrintAlignment alignment) throws PrinterException {
		try {
			// This delegates with PDF417_STANDARD. An error is logged once by the inner call and
			// again here before it is rethrown.
			printPDF417(data, level, column, row, size, height, alignment, Pdf417Symbol.PDF417_STANDARD);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "printPDF417", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "printPDF417", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Print PDF417 Bar code<br>
	 */
	public void printPDF417(String data, ErrorCorrection level, int column, int row, ModuleSize size, int height, PrintAlignment alignment, Pdf417Symbol option) throws PrinterException {
		try {
			checkData(data);

			if(!mPrinter.isPrintCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			// Column and row pass through unchanged. PDF417_COLUMN_AUTO, PDF417_ROW_AUTO and
			// PDF417_MODULE_HEIGHT_DEFAULT are constants for callers and get no handling here.
			mPrinter.printPDF417(data, level, column, row, size, height, alignment, option);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "printPDF417", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "printPDF417", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Print PDF417 (standard PDF417) in Page Mode<br>
	 */
	public void printPageModePDF417(int x, int y, String data, ErrorCorrection level, int column, int row, ModuleSize size, int height) throws PrinterException {
		// The short page-mode PDF417 form fills in PDF417_STANDARD and relies on the full overload
		// for all checks and logging.
		this.printPageModePDF417(x, y, data, level, column, row, size, height, Pdf417Symbol.PDF417_STANDARD);
	}

	/**
	 * Print PDF417 in Page Mode<br>
	 */
	public void printPageModePDF417(int x, int y, String data, ErrorCorrection level, int column, int row, ModuleSize size, int height, Pdf417Symbol option) throws PrinterException {
		try {
			checkData();

			if(!mPrinter.isPrintCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.printPageModePDF417(x, y, data, level, column, row, size, height, option);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "printPageModePDF417", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "printPageModePDF417", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * QR-Code printing<br>
	 */
	public void printQRcode(String data, ErrorCorrection level, ModuleSize size, PrintAlignment alignment) throws PrinterException {
		try {
			checkData(data);

			if(!mPrinter.isPrintCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			// The four-argument QR form calls a separate model method that takes no QR model, so
			// any default model is chosen there.
			mPrinter.printQRcode(data, level, size, alignment);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "printQRcode", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "printQRcode", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * QR-Code printing with model selection<br>
	 */
	public void printQRcode(String data, ErrorCorrection level, ModuleSize size, PrintAlignment alignment, QrModel model) throws PrinterException {
		try {
			checkData(data);

			if(!mPrinter.isPrintCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.printQRcode(data, level, size, alignment, model);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "printQRcode", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "printQRcode", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * QR-Code printing (model2) in Page Mode<br>
	 */
	public void printPageModeQRcode(int x, int y, String data, ErrorCorrection level, ModuleSize size) throws PrinterException {
		// The short page-mode QR form fixes QR_MODEL_2 and delegates to the full page-mode
		// overload.
		this.printPageModeQRcode(x, y, data, level, size, QrModel.QR_MODEL_2);
	}

	/**
	 * QR-Code printing in Page Mode<br>
	 */
	public void printPageModeQRcode(int x, int y, String data, ErrorCorrection level, ModuleSize size, QrModel model) throws PrinterException {
		try {
			checkData();

			if(!mPrinter.isPrintCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			// This page-mode QR call checks only the port, so empty data reaches the model object.
			mPrinter.printPageModeQRcode(x, y, data, level, size, model);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "printPageModeQRcode", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "printPageModeQRcode", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Print DataMatrix<br>
	 */
	public void printDataMatrix(String data, DataMatrixModule module, ModuleSize size, PrintAlignment alignment) throws PrinterException {
		try {
			checkData(data);

			if(!mPrinter.isPrintCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			// Empty DataMatrix data is rejected with -101. The module and size enums are forwarded
			// as given.
			mPrinter.printDataMatrix(data, module, size, alignment);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "printDataMatrix", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "printDataMatrix", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Print DataMatrix in Page Mode<br>
	 */
	public void printPageModeDataMatrix(int x, int y, String data, DataMatrixModule module, ModuleSize size) throws PrinterException {
		try {
			checkData();

			if(!mPrinter.isPrintCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			// The page-mode DataMatrix call checks only the port.
			mPrinter.printPageModeDataMatrix(x, y, data, module, size);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "printPageModeDataMatrix", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "printPageModeDataMatrix", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Print MaxiCode<br>
	 */
	public void printMaxiCode(String data, MaxiCodeMode mode, PrintAlignment alignment) throws PrinterException {
		try {
			checkData(data);

			if(!mPrinter.isPrintCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			// MaxiCode data and mode go through after the empty-text, port and capability checks.
			mPrinter.printMaxiCode(data, mode, alignment);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "printMaxiCode", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "printMaxiCode", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Print MaxiCode in Page Mode<br>
	 */
	public void printPageModeMaxiCode(int x, int y, String data, MaxiCodeMode mode) throws PrinterException {
		try {
			checkData();

			if(!mPrinter.isPrintCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			// The page-mode MaxiCode call has no empty-data check.
			mPrinter.printPageModeMaxiCode(x, y, data, mode);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "printPageModeMaxiCode", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "printPageModeMaxiCode", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Print GS1 DataBar Stacked<br>
	 */
	public void printGS1DataBarStacked(String data, ModuleSize size, PrintAlignment alignment) throws PrinterException {
		try {
			checkData(data);

			if(!mPrinter.isPrintCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			// GS1 DataBar Stacked takes no height argument here, unlike the omnidirectional form
			// below.
			mPrinter.printGS1DataBarStacked(data, size, alignment);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "printGS1DataBarStacked", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "printGS1DataBarStacked", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Print GS1 DataBar Stacked in Page Mode<br>
	 */
	public void printPageModeGS1DataBarStacked(int x, int y, String data, ModuleSize size) throws PrinterException {
		try {
			checkData();

			if(!mPrinter.isPrintCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			// The page-mode stacked form checks only the port.
			mPrinter.printPageModeGS1DataBarStacked(x, y, data, size);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "printPageModeGS1DataBarStacked", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "printPageModeGS1DataBarStacked", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Print GS1 DataBar Stacked Omnidirectional<br>
	 */
	public void printGS1DataBarStackedOmnidirectional(String data, int height, ModuleSize size, PrintAlignment alignment) throws PrinterException {
		try {
			checkData(data);

			if(!mPrinter.isPrintCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			// The height is forwarded without a range check.
			mPrinter.printGS1DataBarStackedOmnidirectional(data, height, size, alignment);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "printGS1DataBarStackedOmnidirectional", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "printGS1DataBarStackedOmnidirectional", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Print GS1 DataBar Stacked Omnidirectional in Page Mode<br>
	 */
	public void printPageModeGS1DataBarStackedOmnidirectional(int x, int y, String data, int height, ModuleSize size) throws PrinterException {
		try {
			checkData();

			if(!mPrinter.isPrintCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			// The page-mode omnidirectional form checks only the port.
			mPrinter.printPageModeGS1DataBarStackedOmnidirectional(x, y, data, height, size);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "printPageModeGS1DataBarStackedOmnidirectional", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "printPageModeGS1DataBarStackedOmnidirectional", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Print GS1 DataBar Expanded Stacked<br>
	 */
	public void printGS1DataBarExpandedStacked(String data, int column, ModuleSize size, PrintAlignment alignment) throws PrinterException {
		try {
			checkData(data);

			if(!mPrinter.isPrintCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			// The column count is forwarded as given. GS1_EXPANDED_STACKED_COLUMN_DEFAULT is not
			// substituted when the caller passes another value.
			mPrinter.printGS1DataBarExpandedStacked(data, column, size, alignment);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "printGS1DataBarExpandedStacked", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "printGS1DataBarExpandedStacked", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Print GS1 DataBar Expanded Stacked in Page Mode<br>
	 */
	public void printPageModeGS1DataBarExpandedStacked(int x, int y, String data, int column, ModuleSize size) throws PrinterException {
		try {
			checkData();

			if(!mPrinter.isPrintCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			// The page-mode expanded stacked form checks only the port.
			mPrinter.printPageModeGS1DataBarExpandedStacked(x, y, data, column, size);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "printPageModeGS1DataBarExpandedStacked", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "printPageModeGS1DataBarExpandedStacked", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Print Aztec code<br>
	 */
	public void printAztecCode(String data, int range, int type, ModuleSize size, AztecSymbol symbol, PrintAlignment alignment) throws PrinterException {
		try {
			checkData(data);

			if(!mPrinter.isPrintCapability()){
				throw new PrinterException(-1, " The function is not supported.");
			}

			// The range and type ints are forwarded without checks, so their valid values are
			// defined by the model object.
			mPrinter.printAztecCode(data, range, type, size, symbol, alignment);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "printAztecCode", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "printAztecCode", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Print Aztec code in Page Mode<br>
	 */
	public void printPageModeAztecCode(int x, int y, String data, int range, int type, ModuleSize size, AztecSymbol symbol) throws PrinterException {
		try {
			checkData();

			if(!mPrinter.isPrintCapability()){
				throw new PrinterException(-1, " The function is not supported.");
			}

			// The page-mode Aztec call checks only the port.
			mPrinter.printPageModeAztecCode(x, y, data, range, type, size, symbol);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "printPageModeAztecCode", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "printPageModeAztecCode", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Feed paper to the specified position
	 */
	public void feedPosition(FeedPosition line) throws PrinterException {
		try {
			checkData();

			if(!mPrinter.isPrintCapability()){
				throw new PrinterException(-1, " The function is not supported.");
			}

			// The feed position enum is forwarded after the port and capability checks.
			mPrinter.feedPosition(line);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "feedPosition", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "feedPosition", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Cut paper
	 */
	public void cutPaper(CuttingMethod cutting) throws PrinterException {
		try {
			checkData();

			if(!mPrinter.isPrintCapability()){
				throw new PrinterException(-1, " The function is not supported.");
			}

			// The cut is forwarded after the port and capability checks.
			mPrinter.cutPaper(cutting);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "cutPaper", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "cutPaper", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Open drawer<br>
	 */
	public void openDrawer(DrawerNum drawerNum, PulseWidth onTime) throws PrinterException {
		try {
			checkData();

			if(!mPrinter.isPrintCapability()){
				throw new PrinterException(-1, " The function is not supported.");
			}

			// The drawer number and pulse width are forwarded after the same checks.
			mPrinter.openDrawer(drawerNum, onTime);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "openDrawer", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "openDrawer", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Built-in Buzzer<br>
	 */
	public void buzzer(int buzzerPattern, int sound) throws PrinterException {
		try {
			checkData();

			if(!mPrinter.isPrintCapability()){
				throw new PrinterException(-1, " The function is not supported.");
			}

			// The buzzer pattern and sound are plain ints, forwarded without a range check.
			mPrinter.buzzer(buzzerPattern, sound);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "buzzer", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "buzzer", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * External Buzzer<br>
	 */
	public void externalBuzzer(BuzzerPattern urgent, int count) throws PrinterException {
		try {
			checkData();

			if(!mPrinter.isPrintCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			// The external buzzer takes a pattern enum and a repeat count, both forwarded
			// unchecked.
			mPrinter.externalBuzzer(urgent, count);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "externalBuzzer", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "externalBuzzer", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Send binary data as it is.<br>
	 */
	public void sendBinary(byte[] data) throws PrinterException {
		try {
			// Raw binary skips the print-capability check. The only checks are a null or empty
			// array (-101) and a closed session (-12).
			checkData(data);

			mPrinter.sendBinary(data);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "sendBinary", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "sendBinary", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Send binary data in Page Mode<br>
	 */
	public void sendPageModeBinary(byte[] data) throws PrinterException {
		try {
			checkData(data);

			// Page-mode binary also skips the capability check and applies the same empty-array
			// rule.
			mPrinter.sendPageModeBinary(data);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "sendPageModeBinary", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "sendPageModeBinary", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Send data from file<br>
	 * @param fileName
	 * File path, or a "file://" / "content://" URI.
	 */
	public void sendDataFile(String fileName) throws PrinterException {
		try {
			// A null or empty name is rejected here with -101 first, so the -9999 check inside
			// isUriFileName cannot fire in this method.
			checkData(fileName);

			if(isUriFileName(fileName))
				mPrinter.sendUriDataFile(fileName);
			else
				mPrinter.sendDataFile(fileName);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "sendDataFile", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "sendDataFile", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Send data from file with alignment<br>
	 * @param fileName
	 * File path, or a "file://" / "content://" URI.
	 */
	public void sendDataFile(String fileName, PrintAlignment alignment) throws PrinterException {
		try {
			checkData(fileName);

			// This has the same URI-or-path split as above, with an alignment argument added.
			if(isUriFileName(fileName))
				mPrinter.sendUriDataFile(fileName, alignment);
			else
				mPrinter.sendDataFile(fileName, alignment);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "sendDataFile", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "sendDataFile", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Send data from file with dithering<br>
	 * @param fileName
	 * File path, or a "file://" / "content://" URI.
	 */
	public void sendDataFile(String fileName, Dithering dithering) throws PrinterException {
		try {
			checkData(fileName);

			// This has the same split, with a dithering argument added.
			if(isUriFileName(fileName))
				mPrinter.sendUriDataFile(fileName, dithering);
			else
				mPrinter.sendDataFile(fileName, dithering);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "sendDataFile", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "sendDataFile", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Send data from file with alignment and dithering<br>
	 * @param fileName
	 * File path, or a "file://" / "content://" URI.
	 */
	public void sendDataFile(String fileName, PrintAlignment alignment, Dithering dithering) throws PrinterException {
		try {
			checkData(fileName);

			// This has the same split, with both alignment and dithering.
			if(isUriFileName(fileName))
				mPrinter.sendUriDataFile(fileName, alignment, dithering);
			else
				mPrinter.sendDataFile(fileName, alignment, dithering);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "sendDataFile", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "sendDataFile", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Print image file at specified position in Page Mode<br>
	 * @param fileName
	 * File path, or a "file://" / "content://" URI.
	 */
	public void printPageModeImageFile(int x, int y, String fileName, Dithering dithering) throws PrinterException {
		try {
			// Only the port is checked first, so a null or empty file name fails inside
			// isUriFileName with -9999 rather than -101.
			checkData();

			if(isUriFileName(fileName))
				mPrinter.printPageModeUriImageFile(x, y, fileName, dithering);
			else
				mPrinter.printPageModeImageFile(x, y, fileName, dithering);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "printPageModeImageFile", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "printPageModeImageFile", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Print rectangle in Page Mode<br>
	 */
	public void printPageModeRectangle(int x1, int y1, int x2, int y2, LineStyle line) throws PrinterException {
		try {
			checkData();

			// Rectangles skip the print-capability check that most other page-mode wrappers apply.
			mPrinter.printPageModeRectangle(x1, y1, x2, y2, line);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "printPageModeRectangle", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "printPageModeRectangle", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Print line in Page Mode<br>
	 */
	public void printPageModeLine(int x1, int y1, int x2, int y2, LineStyle line) throws PrinterException {
		try {
			checkData();

			// Lines also skip the capability check. The coordinates and line style are forwarded
			// as given.
			mPrinter.printPageModeLine(x1, y1, x2, y2, line);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "printPageModeLine", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "printPageModeLine", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Get printer status<br>
	 * The status is stored in returnBuffer[0].
	 */
	public void getStatus(int[] returnBuffer) throws PrinterException {
		try {
			// The buffer is validated before the port, so a null or empty buffer gives -9999 even
			// on a closed session.
			if(null == returnBuffer || 0 == returnBuffer.length) {
				throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is null or 0.", "buffer"));
			}

			// The first element is zeroed before any further check, so a caller who catches -12 or
			// -1 reads 0 rather than a stale status.
			returnBuffer[0] = 0;

			checkData();

			if(!mPrinter.isPrintCapability()){
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.getStatus(returnBuffer);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "getStatus", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "getStatus", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Get printer status
	 */
	public int getStatus() throws PrinterException {
		// This is a one-element convenience form. Any exception from the array overload passes
		// through, and no value is returned then.
		int[] tmp = new int[1];
		getStatus(tmp);
		return tmp[0];
	}

	/**
	 * Abort printing<br>
	 */
	public void abort() throws PrinterException {
		try {
			checkData();

			if(!mPrinter.isPrintCapability()){
				throw new PrinterException(-1, " The function is not supported.");
			}

			// The abort is forwarded after the port and capability checks.
			mPrinter.abort();
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "abort", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "abort", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Register logo data from file<br>
	 * @param fileName
	 * File path, or a "file://" / "content://" URI.
	 * @param logoNumber
	 * Logo number
	 */
	public void registerLogo(String fileName, int logoNumber, Dithering dithering) throws PrinterException {
		try {
			// The file name is checked for emptiness with -101 before the port. The capability
			// check follows, and only then the URI-or-path split.
			checkData(fileName);

			if(!mPrinter.isPrintCapability()){
				throw new PrinterException(-1, " The function is not supported.");
			}

			if(isUriFileName(fileName))
				mPrinter.registerUriLogo(fileName, logoNumber, dithering);
			else
				mPrinter.registerLogo(fileName, logoNumber, dithering);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "registerLogo", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "registerLogo", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Register logo data from file without dithering<br>
	 * @param fileName
	 * File path, or a "file://" / "content://" URI.
	 * @param logoNumber
	 * Logo number
	 */
	public void registerLogo(String fileName, int logoNumber) throws PrinterException {
		try {
			checkData(fileName);

			if(!mPrinter.isPrintCapability()){
				throw new PrinterException(-1, " The function is not supported.");
			}

			// This fixes DITHERING_DISABLE and otherwise matches the three-argument numbered form.
			if(isUriFileName(fileName))
				mPrinter.registerUriLogo(fileName, logoNumber, Dithering.DITHERING_DISABLE);
			else
				mPrinter.registerLogo(fileName, logoNumber, Dithering.DITHERING_DISABLE);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "registerLogo", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "registerLogo", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Register logo data from file under a key id<br>
	 * @param fileName
	 * File path, or a "file://" / "content://" URI.
	 * @param id
	 * Key id; its first two UTF-8 bytes are used as key codes.
	 */
	public void registerLogo(String fileName, String id, Dithering dithering) throws PrinterException {
		try {
			// The file name is checked first, then the id, each giving -101 when null or empty,
			// and only then the port.
			checkData(fileName, id);

			if(!mPrinter.isPrintCapability()){
				throw new PrinterException(-1, " The function is not supported.");
			}

			byte[] bytes;
			try {
				// Every Java platform must support UTF-8, so the catch below cannot be reached by
				// a standard runtime.
				bytes = id.getBytes("UTF-8");
			}
			catch (UnsupportedEncodingException e) {
				throw new PrinterException(-9999, String.format("Parameter is invalid.:%s = ", "id") + id);
			}
			// The key is built from the first two UTF-8 bytes. "AB" gives 0x41 and 0x42. "ABC" is
			// also accepted and uses only its first two bytes. "A" yields one byte and is rejected
			// with -9999.
			if(bytes.length < 2) {
				throw new PrinterException(-9999, String.format("Parameter is invalid.:%s = ", "id") + id);
			}
			/* キーコードを設定 */
			byte key1 = bytes[0];
			byte key2 = bytes[1];

			// The two key bytes go to the URI or path variant, chosen by the same prefix test as
			// the other file methods.
			if(isUriFileName(fileName))
				mPrinter.registerUriLogo(fileName, key1, key2, dithering);
			else
				mPrinter.registerLogo(fileName, key1, key2, dithering);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "registerLogo", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "registerLogo", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Register logo data from file under a key id without dithering<br>
	 * @param fileName
	 * File path, or a "file://" / "content://" URI.
	 * @param id
	 * Key id; its first two UTF-8 bytes are used as key codes.
	 */
	public void registerLogo(String fileName, String id) throws PrinterException {
		try {
			// This is the same key extraction as above with DITHERING_DISABLE fixed.
			checkData(fileName, id);

			if(!mPrinter.isPrintCapability()){
				throw new PrinterException(-1, " The function is not supported.");
			}

			byte[] bytes;
			try {
				bytes = id.getBytes("UTF-8");
			}
			catch (UnsupportedEncodingException e) {
				throw new PrinterException(-9999, String.format("Parameter is invalid.:%s = ", "id") + id);
			}
			if(bytes.length < 2) {
				throw new PrinterException(-9999, String.format("Parameter is invalid.:%s = ", "id") + id);
			}
			/* キーコードを設定 */
			byte key1 = bytes[0];
			byte key2 = bytes[1];

			if(isUriFileName(fileName))
				mPrinter.registerUriLogo(fileName, key1, key2, Dithering.DITHERING_DISABLE);
			else
				mPrinter.registerLogo(fileName, key1, key2, Dithering.DITHERING_DISABLE);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "registerLogo", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "registerLogo", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Print registered logo.<br>
	 * @param logoNumber
	 * Logo number
	 */
	public void printLogo(int logoNumber) throws PrinterException {
		try {
			checkData();

			if(!mPrinter.isPrintCapability()){
				throw new PrinterException(-1, " The function is not supported.");
			}

			// The logo number is forwarded unchecked.
			mPrinter.printLogo(logoNumber);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "printLogo", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "printLogo", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Print registered logo.<br>
	 * @param id
	 * Key id; must be exactly 2 bytes in UTF-8.
	 */
	public void printLogo(String id, PrintAlignment alignment) throws PrinterException {
		try {
			// Null or empty id text is rejected with -101 before the port check.
			checkData(id);

			if(!mPrinter.isPrintCapability()){
				throw new PrinterException(-1, " The function is not supported.");
			}

			byte[] tmp;

			try {
				tmp = id.getBytes("UTF-8");
			}
			catch (UnsupportedEncodingException e) {
				throw new PrinterException(-9999, String.format("Parameter is invalid.:%s = ", "id") + id);
			}

			// Here the id must be exactly two UTF-8 bytes, a stricter rule than registerLogo's
			// at-least-two. "AB" passes, and so does "é", which is two bytes in UTF-8. "ABC" is
			// rejected, even though registerLogo accepted it.
			if(tmp.length != 2) {
				throw new PrinterException(-9999, String.format("Parameter is invalid.:%s = ", "id") + id);
			}

			// The id string itself is forwarded, not the bytes checked above.
			mPrinter.printLogo(id, alignment);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "printLogo", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "printLogo", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Print registered logo in Page Mode<br>
	 * @param id
	 * Key id; must be exactly 2 bytes in UTF-8.
	 */
	public void printPageModeLogo(int x, int y, String id) throws PrinterException {
		try {
			// Only the port is checked here. A null id makes getBytes throw NullPointerException,
			// which the generic catch turns into -9999.
			checkData();

			if(!mPrinter.isPrintCapability()){
				throw new PrinterException(-1, " The function is not supported.");
			}

			byte[] tmp;
			try {
				tmp = id.getBytes("UTF-8");
			}
			catch (UnsupportedEncodingException e) {
				throw new PrinterException(-9999, String.format("Parameter is invalid.:%s = ", "id") + id);
			}
			if(tmp.length != 2) {
				throw new PrinterException(-9999, String.format("Parameter is invalid.:%s = ", "id") + id);
			}
			mPrinter.printPageModeLogo(x, y, id);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "printLogo", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "printPageModeLogo", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Clear registered logo<br>
	 * @param logoNumber
	 * Logo number
	 */
	public void unregisterLogo(int logoNumber) throws PrinterException {
		try{
			checkData();

			if(!mPrinter.isPrintCapability()){
				throw new PrinterException(-1, " The function is not supported.");
			}

			// The logo number is forwarded after the port and capability checks.
			mPrinter.unregisterLogo(logoNumber);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "unregisterLogo", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "unregisterLogo", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Clear registered logo<br>
	 * @param id
	 * Key id
	 */
	public void unregisterLogo(String id) throws PrinterException {
		try {
			// The string form checks only that the id is non-empty. It applies no byte-length
			// rule.
			checkData(id);

			if(!mPrinter.isPrintCapability()){
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.unregisterLogo(id);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "unregisterLogo", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "unregisterLogo", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Register style sheet from file<br>
	 * @param fileName
	 * File path, or a "file://" / "content://" URI.
	 * @param number
	 * Style sheet number
	 */
	public void registerStyleSheet(String fileName, int number) throws PrinterException {
		try {
			// Style sheet files follow the same empty-name, capability and URI-or-path sequence as
			// logo registration.
			checkData(fileName);

			if(!mPrinter.isPrintCapability()){
				throw new PrinterException(-1, " The function is not supported.");
			}

			if(isUriFileName(fileName))
				mPrinter.registerUriStyleSheet(fileName, number);
			else
				mPrinter.registerStyleSheet(fileName, number);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "registerStyleSheet", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "registerStyleSheet", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Delete style sheet<br>
	 * @param number
	 * Style sheet number
	 */
	public void unregisterStyleSheet(int number) throws PrinterException {
		try {
			checkData();

			if(!mPrinter.isPrintCapability()){
				throw new PrinterException(-1, " The function is not supported.");
			}

			// The sheet number is forwarded unchecked.
			mPrinter.unregisterStyleSheet(number);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "unregisterStyleSheet", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "unregisterStyleSheet", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Reset printer and reconnect
	 */
	public void resetPrinter() throws PrinterException {
		// The no-argument reset always asks the model object to reconnect afterwards.
		resetPrinter(true);
	}

	/**
	 * Reset printer<br>
	 * Not available for DPU-S245 / DPU-S445 over Bluetooth.
	 */
	public void resetPrinter(boolean reconnect) throws PrinterException {
		try {
			checkData();

			if(!mPrinter.isPrintCapability()){
				throw new PrinterException(-1, " The function is not supported.");
			}

			// PRINTER_MODEL_DPU_S245 and PRINTER_MODEL_DPU_S445 are refused over Bluetooth with
			// -1, after the capability check. The same models are not refused over USB.
			if(getPortType() == PRINTER_TYPE_BLUETOOTH
					&& (getPrinterModel() == PRINTER_MODEL_DPU_S245 || getPrinterModel() == PRINTER_MODEL_DPU_S445)) {
				throw new PrinterException(-1, "The port which cannot be used was specified.");
			}
			mPrinter.resetPrinter(reconnect);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "resetPrinter", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "resetPrinter", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Get the printer response<br>
	 * @param request
	 * Response identifier (PRINTER_RESPONSE_XXX)
	 * @param buffer
	 * Buffer the response is stored in; cleared on error.
	 */
	public void getPrinterResponse(int request, Object buffer) throws PrinterException {
		int commandBackup = 0;
		try {
			// A null buffer is rejected before the port check. clearBuffer then does nothing,
			// because null matches none of its types.
			if(buffer == null) {
				throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is null or 0.", "buffer"));
			}
			checkData();

			if(!mPrinter.isPrintCapability()){
				throw new PrinterException(-1, " The function is not supported.");
			}

			// For PRINTER_RESPONSE_REQUEST the buffer must be an int array of length at least one.
			// Any other object throws ClassCastException or ArrayIndexOutOfBoundsException, which
			// becomes -9999 after the buffer is cleared.
			if(request == PRINTER_RESPONSE_REQUEST) {
				/* Back up the command that is requested on disconnect */
				commandBackup = ((int[])buffer)[0];
			}

			// The response is written into the caller's buffer, so the first element is read
			// beforehand.
			mPrinter.getPrinterResponse(request, buffer);

			// The field changes only after the model call succeeds, so a failed request keeps the
			// previous choice that disconnect(int) uses.
			if(request == PRINTER_RESPONSE_REQUEST) {
				/* Set the internal variable again */
				mDisconnectPrinterResponseRequest = commandBackup;
			}
		}
		catch(PrinterException e) {
			// On either error path the buffer is cleared, so the caller never sees a partial
			// response as valid.
			clearBuffer(buffer);
			LogCatUtil.debug(CLASS_NAME, "getPrinterResponse", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			clearBuffer(buffer);
			LogCatUtil.debug(CLASS_NAME, "getPrinterResponse", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	};

	/**
	 * Clear the buffer
	 */
	private void clearBuffer(Object buffer) {
		// Only the first element of an int or char array is reset, and an empty array is left
		// alone. A type not listed here is not touched.
		if(buffer instanceof int[]) {
			int[] intBuffer = (int[])buffer;
			if(0 < intBuffer.length) {
				intBuffer[0] = 0;
			}
		}
		else if(buffer instanceof char[]) {
			char[] charBuffer = (char[])buffer;
			if(0 < charBuffer.length) {
				charBuffer[0] = 0;
			}
		}
		else if(buffer instanceof ArrayList) {
			// The cast is unchecked, but clear() does not depend on the element type, so this
			// works for any ArrayList.
			ArrayList<PrinterInfo> arrayListBuffer = (ArrayList<PrinterInfo>)buffer;
			arrayListBuffer.clear();
		}
	}

	/**
	 * Start Bluetooth printer discovery using the stored context.
	 */
	public void startDiscoveryPrinter(PrinterListener listener) throws PrinterException {
		// Bluetooth discovery uses the stored context. A null mContext gives -9999 from the
		// processing method.
		startDiscoveryPrinterProcessing(listener, mContext);
	}

	/**
	 * Dispatches discovery by port type. Bluetooth uses the stored context. USB reuses or builds a
	 * UsbManager from the stored context. TCP runs with a retry of 1 and a 10000 ms timeout, both
	 * inside the clamp ranges. Any other value gives -9999. The USB branch has no try, so its
	 * exceptions reach the caller unwrapped.
	 */
	public void startDiscoveryPrinter(PrinterListener listener, int portType) throws PrinterException {
		if(portType == PRINTER_TYPE_BLUETOOTH) {
			startDiscoveryPrinter(listener);
		}
		else if(portType == PRINTER_TYPE_USB) {
			if(null == mUsbPortManager){
				mUsbPortManager = new UsbManager(mContext);
			}
			// The USB manager becomes the discovery target that cancel and the found-list queries
			// use.
			mDiscoveryPortManager = mUsbPortManager;
			mDiscoveryPortManager.startDiscoveryPrinter(listener, mContext);
		}
		else if(portType == PRINTER_TYPE_TCP) {
			startDiscoveryPrinter(listener, 1, 10000);
		}
		else {
			throw new PrinterException(-9999, String.format("Parameter is invalid.:%s = ", "printerType"));
		}
	}

	/**
	 * Alias that treats the given printer type as the port type of the overload above.
	 */
	public void startDiscoveryDevice(PrinterListener listener, int printerType) throws PrinterException {
		startDiscoveryPrinter(listener, printerType);
	}

	/**
	 * Same dispatch with an explicit context. The USB branch stores the context after discovery
	 * starts. The Bluetooth branch stores it through the two-argument overload. The TCP branch
	 * ignores the context.
	 */
	public void startDiscoveryPrinter(PrinterListener listener, int printerType, Context context) throws PrinterException {
		if(printerType == PRINTER_TYPE_BLUETOOTH) {
			startDiscoveryPrinter(listener, context);
		}
		else if(printerType == PRINTER_TYPE_USB) {
			if(null == mUsbPortManager){
				mUsbPortManager = new UsbManager(context);
			}
			mDiscoveryPortManager = mUsbPortManager;
			mDiscoveryPortManager.startDiscoveryPrinter(listener, context);
			mContext = context;
		}
		else if(printerType == PRINTER_TYPE_TCP) {
			startDiscoveryPrinter(listener, 1, 10000);
		}
		else {
			throw new PrinterException(-9999, String.format("Parameter is invalid.:%s = ", "printerType"));
		}
	}

	/**
	 * The context is stored only after discovery starts without throwing. The comparison merely
	 * avoids rewriting an identical reference.
	 */
	public void startDiscoveryPrinter(PrinterListener listener, Context context) throws PrinterException {
		startDiscoveryPrinterProcessing(listener, context);
		if(mContext != context) {
			mContext = context;
		}
	}

	/**
	 * Bluetooth discovery rejects a null context before creating any manager. The context is
	 * passed to the discovery call, not through setContext, and mDiscoveryPortManager then points
	 * at the Bluetooth manager.
	 */
	private void startDiscoveryPrinterProcessing(PrinterListener listener, Context context) throws PrinterException {
		try {
			if(null == context){
				throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is null.", "context"));
			}

			/* Create BluetoothManager instance */
			if(null == mBluetoothPortManager){
				mBluetoothPortManager = new BluetoothManager(BluetoothManager.SPP);
			}
			mDiscoveryPortManager = mBluetoothPortManager;
			mDiscoveryPortManager.startDiscoveryPrinter(listener, context);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "startDiscoveryPrinter", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "startDiscoveryPrinter", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * TCP printer discovery<br>
	 * @param retry
	 * Retry count, clamped to 1-5.
	 * @param timeout
	 * Timeout in msec, clamped to 3000-60000.
	 */
	public void startDiscoveryPrinter(PrinterListener listener, int retry, int timeout) throws PrinterException {
		try {
			/* Create TcpManager instance */
			if(null == mTcpPortManager){
				mTcpPortManager = new TcpManager(mSocketKeepingTime);
			}
			mDiscoveryPortManager = mTcpPortManager;

			// Out-of-range values are clamped rather than rejected. A retry of 0 becomes 1 and 9
			// becomes 5. A timeout of 1000 becomes 3000 and 120000 becomes 60000.
			if(retry < DISCOVERY_RETRY_MIN) {
				retry = DISCOVERY_RETRY_MIN;
			}
			else if(DISCOVERY_RETRY_MAX < retry) {
				retry = DISCOVERY_RETRY_MAX;
			}
			if(timeout < DISCOVERY_TIMEOUT_MIN) {
				timeout = DISCOVERY_TIMEOUT_MIN;
			}
			else if(DISCOVERY_TIMEOUT_MAX < timeout) {
				timeout = DISCOVERY_TIMEOUT_MAX;
			}

			// The manager call takes the timeout before the retry count, the reverse of this
			// method's parameter order.
			mDiscoveryPortManager.startDiscoveryPrinter(listener, timeout, retry);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "startDiscoveryPrinter", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "startDiscoveryPrinter", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Cancel printer discovery<br>
	 */
	public void cancelDiscoveryPrinter() {
		// Nothing happens if no discovery has started. Errors from the manager are logged and
		// swallowed, so this method never throws.
		try {
			if(null != mDiscoveryPortManager) {
				mDiscoveryPortManager.cancelDiscoveryPrinter();
			}
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "cancelDiscoveryPrinter", 2, e.getMessage());
		}
	}

	/**
	 * Alias of cancelDiscoveryPrinter for device discovery.
	 */
	public void cancelDiscoveryDevice() {
		cancelDiscoveryPrinter();
	}

	/**
	 * Get found printers<br>
	 * @return
	 * null if no discovery has been started.
	 */
	public ArrayList<PrinterInfo> getFoundPrinter() {
		// Null is returned, not an empty list, while no discovery manager is set. This also holds
		// after a Bluetooth-only connect or a USB connect has cleared it.
		if(null == mDiscoveryPortManager) {
			return null;
		}

		return mDiscoveryPortManager.getFoundPrinter();
	}

	/**
	 * Same null rule as getFoundPrinter, but asks the manager for found devices instead.
	 */
	public ArrayList<PrinterInfo> getFoundDevice() {
		if(null == mDiscoveryPortManager) {
			return null;
		}

		return mDiscoveryPortManager.getFoundDevice();
	}

	/**
	 * Get Function Setting Data<br>
	 */
	public void getFunctionSetting(byte[] returnBuffer) throws PrinterException {
		try {
			// The guard order matches getStatus: buffer check, zeroing of the first byte, then the
			// port. There is no capability check.
			if(null == returnBuffer || 0 == returnBuffer.length) {
				throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is null or 0.", "buffer"));
			}

			returnBuffer[0] = 0;
			checkData();

			mPrinter.getFunctionSetting(returnBuffer);
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "getFunctionSetting", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "getFunctionSetting", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Get send timeout (msec)<br>
	 */
	public int getSendTimeout() {
		return mSendTimeout;
	}

	/**
	 * Set send timeout (msec)<br>
	 * Values outside 100-90000 reset to the default.
	 */
	public void setSendTimeout(int timeout) {
		// Out-of-range values fall back to the default instead of being clamped. 50 becomes 10000,
		// 90000 is kept, and 95000 becomes 10000.
		if(SEND_TIMEOUT_MIN <= timeout && timeout <= SEND_TIMEOUT_MAX) {
			mSendTimeout = timeout;
		}
		else {
			mSendTimeout = SEND_TIMEOUT_DEFAULT;
		}

		// A live model object gets the new value at once. Model objects created later receive it
		// through createPrinterClass.
		if(null != mPrinter) {
			mPrinter.setSendTimeout(mSendTimeout);
		}
	}

	/**
	 * Get receive timeout (msec)<br>
	 */
	public int getReceiveTimeout() {
		return mReceiveTimeout;
	}

	/**
	 * Set receive timeout (msec)<br>
	 * Values outside 100-90000 reset to the default.
	 */
	public void setReceiveTimeout(int timeout) {
		// The same reset-to-default rule applies with the 100 to 90000 ms range. For example, 0
		// becomes 10000.
		if(RECEIVE_TIMEOUT_MIN <= timeout && timeout <= RECEIVE_TIMEOUT_MAX) {
			mReceiveTimeout = timeout;
		}
		else {
			mReceiveTimeout = RECEIVE_TIMEOUT_DEFAULT;
		}

		// The value is pushed to the live model object when one exists.
		if(null != mPrinter) {
			mPrinter.setReceiveTimeout(mReceiveTimeout);
		}
	}

	/**
	 * Get TCP socket keeping time (msec)<br>
	 */
	public int getSocketKeepingTime() {
		return mSocketKeepingTime;
	}

	/**
	 * Set TCP socket keeping time (msec)<br>
	 * Values outside 60000-300000 reset to the default.
	 */
	public void setSocketKeepingTime(int keepingTime) {
		// The default equals the maximum, so 30000 becomes 300000, as does 400000. 120000 is kept.
		if(SOCKET_KEEPING_TIME_MIN <= keepingTime && keepingTime <= SOCKET_KEEPING_TIME_MAX) {
			mSocketKeepingTime = keepingTime;
		}
		else {
			mSocketKeepingTime = SOCKET_KEEPING_TIME_DEFAULT;
		}

		// Only the TCP manager is updated. A model object that already exists keeps the value it
		// was built with.
		if(null != mTcpPortManager) {
			mTcpPortManager.setSocketKeepingTime(mSocketKeepingTime);
		}
	}

	/**
	 * Get International Character<br>
	 */
	public int getInternationalCharacter() {
		return mInternationalCharacter;
	}

	/**
	 * Set International Character<br>
	 * Unknown values are ignored.
	 */
	public void setInternationalCharacter(int International) {
		// The thirteen ids up to COUNTRY_LATIN_AMERICA record the last mobile value and then fall
		// through. COUNTRY_ARABIA sets only the current value. Unknown ids return before the
		// printer is touched.
		switch(International) {
		case COUNTRY_USA:
		case COUNTRY_FRANCE:
		case COUNTRY_GERMANY:
		case COUNTRY_ENGLAND:
		case COUNTRY_DENMARK_1:
		case COUNTRY_SWEDEN:
		case COUNTRY_ITALY:
		case COUNTRY_SPAIN:
		case COUNTRY_JAPAN:
		case COUNTRY_NORWAY:
		case COUNTRY_DENMARK_2:
		case COUNTRY_SPAIN_2:
		case COUNTRY_LATIN_AMERICA:
			mLastMobileInternationalCharacter = International;
		case COUNTRY_ARABIA:
			mInternationalCharacter = International;
			break;
		default:
			return;
		}

		if(null != mPrinter) {
			// The value returned by the model object replaces the stored one, so
			// getInternationalCharacter reports what that object actually applied.
			mInternationalCharacter = mPrinter.setInternationalCharacter(International);
		}
	}

	/**
	 * Get Code Page<br>
	 */
	public int getCodePage() {
		return mCodePage;
	}

	/**
	 * Set Code Page<br>
	 * Unknown values are ignored.
	 */
	public void setCodePage(int codePage) {
		// Only CODE_PAGE_KATAKANA and CODE_PAGE_1252 record the last mobile code page before
		// falling through. Every other listed id updates only mCodePage.
		switch(codePage) {
		case CODE_PAGE_KATAKANA:
		case CODE_PAGE_1252:
			mLastMobileCodePage = codePage;
		case CODE_PAGE_850:
		case CODE_PAGE_860:
		case CODE_PAGE_863:
		case CODE_PAGE_865:
		case CODE_PAGE_1250:
		case CODE_PAGE_1251:
		case CODE_PAGE_1253:
		case CODE_PAGE_1254:
		case CODE_PAGE_866:
		case CODE_PAGE_852:
		case CODE_PAGE_858:
		case CODE_PAGE_737:
		case CODE_PAGE_857:
		case CODE_PAGE_864:
		case CODE_PAGE_437:
		case CODE_PAGE_855:
			mCodePage = codePage;
			break;
		default:
			return;
		}

		if(null != mPrinter) {
			// As with the character set, the model object's return value becomes the stored code
			// page.
			mCodePage = mPrinter.setCodePage(codePage);
		}
	}

	/**
	 * Get Printer Model<br>
	 */
	public int getPrinterModel() {
		return mPrinterModel;
	}

	/**
	 * Printer Model setting<br>
	 */
	private void setPrinterModel(int printerModel) throws PrinterException {
		// The display model is accepted alongside the printers. PRINTER_MODEL_RP_FG10 shares the
		// RP_F10 id, so it takes the same case. An unknown id gives -9999 and keeps the previous
		// model.
		switch(printerModel) {
		case DISPLAY_MODEL_DSP_A01:
		case PRINTER_MODEL_DPU_S245:
		case PRINTER_MODEL_DPU_S445:
		case PRINTER_MODEL_RP_D10:
		case PRINTER_MODEL_RP_E10:
		case PRINTER_MODEL_MP_B20:
		case PRINTER_MODEL_MP_B30:
		case PRINTER_MODEL_RP_F10:
		case PRINTER_MODEL_MP_B30L:
		case PRINTER_MODEL_SLP_720RT:
			mPrinterModel = printerModel;
			break;
		default:
			throw new PrinterException(-9999, String.format("Parameter is invalid.:%s = ", "printerModel") + printerModel);
		}
	}

	/**
	 * Get Interface<br>
	 * @return
	 * PRINTER_TYPE_BLUETOOTH = 0, PRINTER_TYPE_USB = 1, PRINTER_TYPE_TCP = 2
	 */
	public int getPortType() {
		return mPortType;
	}

	/**
	 * Interface setting<br>
	 */
	private void setPortType(int portType) {
		mPortType = portType;
	}

	/**
	 * Connection Status<br>
	 */
	public boolean isConnect() {
		// This reflects the model object's own connection state, not mOpenFlag. After disconnect
		// it is false, because mPrinter is null.
		if(null == mPrinter) {
			return false;
		}

		return mPrinter.isConnect();
	}

	/**
	 * Identification of Bluetooth Address<br>
	 */
	private boolean isBluetoothAddress(String address){
		// The pattern is compiled on every call. A null address would throw here, but connect
		// rejects null before calling this.
		if(Pattern.compile(BLUETOOTH_ADDRES_REGEX).matcher(address).matches()){
			return true;
		}
		return false;
	}

	/**
	 * Identification of USB device name<br>
	 */
	private boolean isUsbDeviceName(String address){
		// The same whole-string matching as the Bluetooth test. A TCP host such as a plain name
		// without slashes falls through to false.
		if(Pattern.compile(USB_DEVICE_NAME_REGEX).matcher(address).matches()) {
			return true;
		}
		return false;
	}

	/**
	 * Identification of URI<br>
	 */
	private boolean isUriFileName(String address) throws PrinterException {
		// Null or empty input gives -9999 here, unlike checkData(String), which reports -101.
		if(null == address || 0 == address.length()){
			throw new PrinterException(-9999, String.format("Parameter is invalid."));
		}
		else {
			// Only these two lowercase prefixes select the URI variants. Anything else is treated
			// as a file path.
			if(address.startsWith("file://") || address.startsWith("content://")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Open USB connection using the stored context.
	 */
	public void openConnection(int printerModel) throws PrinterException {
		// The stored context is used. A null context gives -9999 through connectProcessing.
		connectProcessing(printerModel, null, mContext, true);
	}

	/**
	 * Open USB connection.
	 */
	public void openConnection(int printerModel, Context context) throws PrinterException {
		// connectProcessing has already stored the context on success. The comparison here only
		// skips a redundant write.
		connectProcessing(printerModel, null, context, true);
		if(mContext != context) {
			mContext = context;
		}
	}

	/**
	 * Open connection<br>
	 * A Bluetooth address selects Bluetooth, a USB device name selects USB, anything else selects TCP.
	 */
	public void openConnection(int printerModel, String address) throws PrinterException {
		// This follows the same port selection and TCP model restrictions as connect(int, String),
		// but opens through the model object's openConnection and leaves the listeners as they
		// are.
		try {
			checkConnectParam(address);
			setPrinterModel(printerModel);

			boolean isBluetoothAddress = isBluetoothAddress(address);
			boolean isUsbDeviceName = isUsbDeviceName(address);
			setPortType(isBluetoothAddress ? PRINTER_TYPE_BLUETOOTH : (isUsbDeviceName ? PRINTER_TYPE_USB : PRINTER_TYPE_TCP));

			/* These models cannot be used over TCP */
			if(!(isBluetoothAddress || isUsbDeviceName)) {
				if(printerModel == PRINTER_MODEL_DPU_S245 ||
						printerModel == PRINTER_MODEL_DPU_S445 ||
						printerModel == PRINTER_MODEL_MP_B20) {
					throw new PrinterException(-1, "The port which cannot be used was specified.");
				}
			}

			createPrinterClass(printerModel);

			if(isBluetoothAddress) {
				/* Create BluetoothManager instance */
				if(null == mBluetoothPortManager){
					mBluetoothPortManager = new BluetoothManager(BluetoothManager.SPP);
				}
				// The address-based Bluetooth open always asks the model object to reconnect.
				mPrinter.openConnection(printerModel, mBluetoothPortManager, address, true);
				/* Release the other port managers */
				if(null != mTcpPortManager){
					mTcpPortManager.setThreadInactive();
					mTcpPortManager = null;
				}
				if(null != mUsbPortManager){
					mUsbPortManager.setThreadInactive();
					mUsbPortManager = null;
				}
			}
			else if(isUsbDeviceName) {
				// USB is delegated with openConnection set, so the model object's openConnection
				// is used there as well.
				connectProcessing(printerModel, address, mContext, true);
			}
			else {
				/* Create TcpManager instance */
				if(null == mTcpPortManager){
					mTcpPortManager = new TcpManager(mSocketKeepingTime);
				}
				// The TCP open passes no reconnect flag, matching the three-argument model method.
				mPrinter.openConnection(printerModel, mTcpPortManager, address);
				/* Release the other port managers */
				if(null != mBluetoothPortManager){
					mBluetoothPortManager.setThreadInactive();
					mBluetoothPortManager = null;
				}
				if(null != mUsbPortManager){
					mUsbPortManager.setThreadInactive();
					mUsbPortManager = null;
				}
			}

			mAddress = address;
			mOpenFlag = true;
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "openConnection", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "openConnection", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Open Bluetooth connection<br>
	 */
	public void openConnection(int printerModel, String address, boolean reconnect) throws PrinterException {
		// This overload is Bluetooth-only and does not test the address pattern. The reconnect
		// choice comes from the caller.
		try {
			checkConnectParam(address);
			setPrinterModel(printerModel);

			setPortType(PRINTER_TYPE_BLUETOOTH);

			createPrinterClass(printerModel);

			/* Create BluetoothManager instance */
			if(null == mBluetoothPortManager){
				mBluetoothPortManager = new BluetoothManager(BluetoothManager.SPP);
			}
			mPrinter.openConnection(printerModel, mBluetoothPortManager, address, reconnect);
			/* Release the other port managers */
			if(null != mUsbPortManager){
				mUsbPortManager.setThreadInactive();
				mUsbPortManager = null;
			}
			if(null != mTcpPortManager){
				mTcpPortManager.setThreadInactive();
				mTcpPortManager = null;
			}
			mAddress = address;
			mOpenFlag = true;
		}
		catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "openConnection", 2, e.getMessage());
			throw e;
		}
		catch(Exception e) {
			LogCatUtil.debug(CLASS_NAME, "openConnection", 2, e.getMessage());
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
	}

	/**
	 * Setting callback-function.<br>
	 */
	public void setCallbackFunctionListener(CallbackFunctionListener listener) throws PrinterException {
		// This sits outside any try, so -12 and -1 reach the caller without a debug log entry.
		checkData();

		if(!mPrinter.isPrintCapability()){
			throw new PrinterException(-1, " The function is not supported.");
		}

		// Before the listener is attached, the Bluetooth manager gets the current mContext, so a
		// context changed after connect is used for callbacks.
		if(getPortType() == PRINTER_TYPE_BLUETOOTH) {
			if(null != mBluetoothPortManager) {
				mBluetoothPortManager.setContext(mContext);
			}
		}

		mPrinter.setCallbackFunctionListener(listener);
	}

	/**
	 * Setting barcode scanner listener.<br>
	 */
	public void setBarcodeScannerListener(BarcodeScannerListener listener) throws PrinterException {
		// Same guards and the same Bluetooth context refresh as the callback setter above.
		checkData();

		if(!mPrinter.isPrintCapability()){
			throw new PrinterException(-1, " The function is not supported.");
		}

		if(getPortType() == PRINTER_TYPE_BLUETOOTH) {
			if(null != mBluetoothPortManager) {
				mBluetoothPortManager.setContext(mContext);
			}
		}

		mPrinter.setBarcodeScannerListener(listener);
	}

	/**
	 * Set Context<br>
	 * Also passed to the USB and Bluetooth port managers.
	 */
	public void setContext(Context context) throws PrinterException {
		// The context is passed to the USB and Bluetooth managers. The TCP manager and any
		// existing model object are not updated, while model objects created later receive
		// mContext.
		mContext = context;
		if(null != mUsbPortManager) {
			/* Set Context */
			mUsbPortManager.setContext(mContext);
		}
		if(null != mBluetoothPortManager) {
			mBluetoothPortManager.setContext(mContext);
		}
	}

	/**
	 * Check open connection flag<br>
	 */
	private void checkOpenFlag() throws PrinterException {
		// -12 is raised whenever no connect or openConnection has succeeded since construction or
		// the last disconnect.
		if(!mOpenFlag){
			throw new PrinterException(-12, "Port closed.");
		}
	}

	/**
	 * Check that the port is open<br>
	 */
	private void checkData() throws PrinterException {
		// The flag and the object are both checked because they change at different steps:
		// mPrinter when the model object is created, and the flag only after a transport opens.
		checkOpenFlag();

		if(null == mPrinter) {
			throw new PrinterException(-12, "Port closed.");
		}
	}

	/**
	 * Check that data is not empty and the port is open<br>
	 */
	private void checkData(String data) throws PrinterException {
		// The emptiness check runs before the port check, so -101 takes precedence over -12.
		if(null == data || 0 == data.length()) {
			throw new PrinterException(-101, "The data whose data size is 0 byte was specified.");
		}

		checkData();
	}

	/**
	 * Check that data and id are not empty and the port is open<br>
	 */
	private void checkData(String data, String id) throws PrinterException {
		// The first string is checked here. The second is checked by checkData(String), which then
		// checks the port.
		if(null == data || 0 == data.length()) {
			throw new PrinterException(-101, "The data whose data size is 0 byte was specified.");
		}

		checkData(id);
	}

	/**
	 * Check that data is not empty and the port is open<br>
	 */
	private void checkData(byte[] data) throws PrinterException {
		// For byte arrays a zero length counts as empty, even though the array object exists.
		if(null == data || 0 == data.length) {
			throw new PrinterException(-101, "The data whose data size is 0 byte was specified.");
		}

		checkData();
	}

	/**
	 * Check connect parameter (address)<br>
	 */
	private void checkConnectParam(String address) throws PrinterException {
		// An empty address is a parameter error (-9999), not an empty-data error (-101).
		if(null == address || 0 == address.length()) {
			throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is null or 0.", "address"));
		}

		checkConnect();
	}

	/**
	 * Check connect parameter (context)<br>
	 */
	private void checkConnectParam(Context context) throws PrinterException {
		if(null == context) {
			// The message names "activity", although any non-null Context passes.
			throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is null.", "activity"));
		}

		/* Execute check whether it is target Android OS or not */
		int sdkBuildInt = Build.VERSION.SDK_INT;
		// Devices whose SDK_INT is below USB_SUPPORT_VERSION are refused with -1 before any USB
		// manager is created.
		if(sdkBuildInt < USB_SUPPORT_VERSION) {
			throw new PrinterException(-1, "Failed to get handle.");
		}

		checkConnect();
	}

	/**
	 * Check that no connection is already open<br>
	 */
	private void checkConnect() throws PrinterException {
		// -11 is raised only when the model object reports that it is connected and either no USB
		// manager exists or the USB manager reports state 3. In any other USB state, a connected
		// object does not block a new connect.
		if(null != mPrinter) {
			if(mPrinter.isConnect()) {
				/* Execute check whether USB is connected or not */
				if(null == mUsbPortManager
						|| (null != mUsbPortManager && 3 == mUsbPortManager.getConnectState())) {
					throw new PrinterException(-11, "Port already open.");
				}
			}
		}
	}

	/**
	 * Create the printer class for the printer model
	 */
	private void createPrinterClass(int printerModel) throws PrinterException {
		// Each model object receives the current timeouts, socket keeping time, character set,
		// code page and context. RP_D10 also gets mPortType, and the DPU models also get the last
		// mobile values. An unknown id gives -9999 and leaves mPrinter unchanged.
		switch(printerModel) {
		case PRINTER_MODEL_RP_F10:
            mPrinter = new RP_F10(mSendTimeout, mReceiveTimeout, mSocketKeepingTime, mInternationalCharacter, mCodePage, mContext);
            break;
		case PRINTER_MODEL_MP_B20:
			mPrinter = new MP_B20(mSendTimeout, mReceiveTimeout, mSocketKeepingTime, mInternationalCharacter, mCodePage, mContext);
			break;
		case PRINTER_MODEL_MP_B30:
			mPrinter = new MP_B30(mSendTimeout, mReceiveTimeout, mSocketKeepingTime, mInternationalCharacter, mCodePage, mContext);
			break;
		case PRINTER_MODEL_MP_B30L:
			mPrinter = new MP_B30L(mSendTimeout, mReceiveTimeout, mSocketKeepingTime, mInternationalCharacter, mCodePage, mContext);
			break;
		case PRINTER_MODEL_RP_E10:
			mPrinter = new RP_E10(mSendTimeout, mReceiveTimeout, mSocketKeepingTime, mInternationalCharacter, mCodePage, mContext);
			break;
		case PRINTER_MODEL_RP_D10:
			mPrinter = new RP_D10(mSendTimeout, mReceiveTimeout, mSocketKeepingTime, mInternationalCharacter, mCodePage, mPortType, mContext);
			break;
		case PRINTER_MODEL_DPU_S245:
			mPrinter = new DPU_S245(mSendTimeout, mReceiveTimeout, mSocketKeepingTime, mInternationalCharacter, mLastMobileInternationalCharacter, mCodePage, mLastMobileCodePage, mContext);
			break;
		case PRINTER_MODEL_DPU_S445:
			mPrinter = new DPU_S445(mSendTimeout, mReceiveTimeout, mSocketKeepingTime, mInternationalCharacter, mLastMobileInternationalCharacter, mCodePage, mLastMobileCodePage, mContext);
			break;
		case DISPLAY_MODEL_DSP_A01:
			mPrinter = new DSP_A01(mSendTimeout, mReceiveTimeout, mSocketKeepingTime, mInternationalCharacter, mCodePage, mContext);
			break;
		case PRINTER_MODEL_SLP_720RT:
			mPrinter = new SLP720RT(mSendTimeout, mReceiveTimeout, mSocketKeepingTime, mInternationalCharacter, mCodePage, mContext);
			break;
		default:
			/* Wrong parameter is input */
			throw new PrinterException(-9999, "Parameter is invalid." + String.format(":%s = ", "printerModel") + printerModel);
		}
	}

	/**
	 * Read data from printer
	 */
	public byte[] read() throws PrinterException {
		// Only PrinterException is caught here, so any other exception from the model object
		// reaches the caller unchanged. The read is made with false as its argument.
		byte[] buffer = null;
		LogCatUtil.debug(CLASS_NAME, "resd", 0);

		try {
			checkData();

			buffer = mPrinter.read(false);

			LogCatUtil.debug(CLASS_NAME, "resd", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "writeAndWaitResponse", 2, e.getMessage());
			throw e;
		}

		return buffer;
	}

	/**
	 * Write data and wait for the response
	 */
	public byte[] writeAndWaitResponse(byte[] data, byte wait, byte psn) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "writeAndWaitResponse", 0);
		try {
			// There is no capability check. The bytes and the wait and psn values go straight to
			// the model object, and its response is returned as is.
			checkData();

			LogCatUtil.debug(CLASS_NAME, "writeAndWaitResponse", 1);
			return mPrinter.writeAndWaitResponse(data, wait, psn);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "writeAndWaitResponse", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * Needs print capability. Like the display wrappers below, it catches only PrinterException,
	 * so runtime exceptions are not turned into -9999.
	 */
	public void controlTransaction(TransactionFunction cmd) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "controlTransaction", 0);
		try {
			checkData();

			if(!mPrinter.isPrintCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.controlTransaction(cmd);
			LogCatUtil.debug(CLASS_NAME, "controlTransaction", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "controlTransaction", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * The display wrappers from here on share one pattern. checkData gives -12 when closed, a
	 * model object without display capability gives -1, and only PrinterException is logged and
	 * rethrown.
	 */
	public void defragment(MemoryArea target) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "defragment", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.defragment(target);
			LogCatUtil.debug(CLASS_NAME, "defragment", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "defragment", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * The memory area enum is forwarded after the display checks.
	 */
	public void initializeMemoryArea(MemoryArea target) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "initializeMemoryArea", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.initializeMemoryArea(target);
			LogCatUtil.debug(CLASS_NAME, "initializeMemoryArea", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "initializeMemoryArea", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * The template id is forwarded unchecked. Its range is the model object's concern.
	 */
	public void showTemplate(int ID) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "showTemplate", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.showTemplate(ID);
			LogCatUtil.debug(CLASS_NAME, "showTemplate", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "showTemplate", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * The slide id and transition are plain ints, forwarded without checks.
	 */
	public void showSlide(int ID, int transition) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "showSlide", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.showSlide(ID, transition);
			LogCatUtil.debug(CLASS_NAME, "showSlide", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "showSlide", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * Standby is entered through the model object after the display checks.
	 */
	public void enterStandbyMode() throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "enterStandbyMode", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.enterStandbyMode();
			LogCatUtil.debug(CLASS_NAME, "enterStandbyMode", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "enterStandbyMode", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * The macro id and repeat count are forwarded without range checks.
	 */
	public void executeMacro(int ID, int count) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "executeMacro", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.executeMacro(ID, count);
			LogCatUtil.debug(CLASS_NAME, "executeMacro", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "executeMacro", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * The boolean goes through unchanged: true turns the screen on and false turns it off.
	 */
	public void turnOnScreen(boolean on) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "turnOnScreen", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.turnOnScreen(on);
			LogCatUtil.debug(CLASS_NAME, "turnOnScreen", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "turnOnScreen", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * The template id and type are forwarded as given.
	 */
	public void selectTemplate(int ID, int type) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "selectTemplate", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.selectTemplate(ID, type);
			LogCatUtil.debug(CLASS_NAME, "selectTemplate", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "selectTemplate", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * The one-argument form passes -1 as the type. What -1 selects is decided by the model object.
	 */
	public void selectTemplate(int ID) throws PrinterException {
		selectTemplate(ID, -1);
	}

	/**
	 * The object index and image id are both forwarded without checks.
	 */
	public void setTemplateImageData(int object, int ID) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "setTemplateImageData", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.setTemplateImageData(object, ID);
			LogCatUtil.debug(CLASS_NAME, "setTemplateImageData", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "setTemplateImageData", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * Selects the template text object that the following text-setting calls address.
	 */
	public void selectTemplateTextObject(int object) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "selectTemplateTextObject", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.selectTemplateTextObject(object);
			LogCatUtil.debug(CLASS_NAME, "selectTemplateTextObject", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "selectTemplateTextObject", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * The alignment enum is forwarded after the display checks.
	 */
	public void setTemplateTextAlignment(PrintAlignment alignment) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "setTemplateTextAlignment", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.setTemplateTextAlignment(alignment);
			LogCatUtil.debug(CLASS_NAME, "setTemplateTextAlignment", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "setTemplateTextAlignment", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * The margin length is forwarded without a range check.
	 */
	public void setTemplateTextLeftMargin(int length) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "setTemplateTextLeftMargin", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.setTemplateTextLeftMargin(length);
			LogCatUtil.debug(CLASS_NAME, "setTemplateTextLeftMargin", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "setTemplateTextLeftMargin", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * The line spacing is forwarded as given.
	 */
	public void setTemplateTextLineSpacing(int space) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "setTemplateTextLineSpacing", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.setTemplateTextLineSpacing(space);
			LogCatUtil.debug(CLASS_NAME, "setTemplateTextLineSpacing", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "setTemplateTextLineSpacing", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * The bold setting is forwarded after the display checks.
	 */
	public void setTemplateTextBold(CharacterBold bold) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "setTemplateTextBold", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.setTemplateTextBold(bold);
			LogCatUtil.debug(CLASS_NAME, "setTemplateTextBold", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "setTemplateTextBold", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * The underline setting is forwarded after the display checks.
	 */
	public void setTemplateTextUnderline(CharacterUnderline underline) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "setTemplateTextUnderline", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.setTemplateTextUnderline(underline);
			LogCatUtil.debug(CLASS_NAME, "setTemplateTextUnderline", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "setTemplateTextUnderline", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * The scale enum is forwarded after the display checks.
	 */
	public void setTemplateTextSize(CharacterScale scale) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "setTemplateTextSize", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.setTemplateTextSize(scale);
			LogCatUtil.debug(CLASS_NAME, "setTemplateTextSize", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "setTemplateTextSize", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * The font enum is forwarded after the display checks.
	 */
	public void setTemplateTextFont(CharacterFont font) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "setTemplateTextFont", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.setTemplateTextFont(font);
			LogCatUtil.debug(CLASS_NAME, "setTemplateTextFont", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "setTemplateTextFont", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * Selects a registered font rather than a built-in one, forwarded as given.
	 */
	public void setTemplateTextRegisteredFont(RegisteredFont font) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "setTemplateTextRegisteredFont", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.setTemplateTextRegisteredFont(font);
			LogCatUtil.debug(CLASS_NAME, "setTemplateTextRegisteredFont", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "setTemplateTextRegisteredFont", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * The right spacing is forwarded without a range check.
	 */
	public void setTemplateTextRightSpacing(int space) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "setTemplateTextRightSpacing", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.setTemplateTextRightSpacing(space);
			LogCatUtil.debug(CLASS_NAME, "setTemplateTextRightSpacing", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "setTemplateTextRightSpacing", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * The color is a plain int, forwarded as given.
	 */
	public void setTemplateTextColor(int color) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "setTemplateTextColor", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.setTemplateTextColor(color);
			LogCatUtil.debug(CLASS_NAME, "setTemplateTextColor", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "setTemplateTextColor", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * Unlike sendText, empty or null text is not rejected here. Only the port and display
	 * capability are checked.
	 */
	public void setTemplateTextData(String data) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "setTemplateTextData", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.setTemplateTextData(data);
			LogCatUtil.debug(CLASS_NAME, "setTemplateTextData", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "setTemplateTextData", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * String barcode data is forwarded without an emptiness check.
	 */
	public void setTemplateBarcodeData(int object, String data) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "setTemplateBarcodeData", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.setTemplateBarcodeData(object, data);
			LogCatUtil.debug(CLASS_NAME, "setTemplateBarcodeData", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "setTemplateBarcodeData", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * The byte-array barcode data is likewise forwarded without an emptiness check.
	 */
	public void setTemplateBarcodeData(int object, byte[] data) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "setTemplateBarcodeData", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.setTemplateBarcodeData(object, data);
			LogCatUtil.debug(CLASS_NAME, "setTemplateBarcodeData", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "setTemplateBarcodeData", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * The full QR form forwards size, level, data mode, quiet zone and text together.
	 */
	public void setTemplateQrCodeData(int object, ModuleSize size, ErrorCorrection level, QrDataMode mode, QrQuietZone quietZone, String data) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "setTemplateQrCodeData", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.setTemplateQrCodeData(object, size, level, mode, quietZone, data);
			LogCatUtil.debug(CLASS_NAME, "setTemplateQrCodeData", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "setTemplateQrCodeData", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * The short QR form calls the model object's two-argument method, which supplies any QR
	 * settings not given here.
	 */
	public void setTemplateQrCodeData(int object, String data) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "setTemplateQrCodeData", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.setTemplateQrCodeData(object, data);
			LogCatUtil.debug(CLASS_NAME, "setTemplateQrCodeData", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "setTemplateQrCodeData", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * The byte-array counterpart of the full QR form.
	 */
	public void setTemplateQrCodeData(int object, ModuleSize size, ErrorCorrection level, QrDataMode mode, QrQuietZone quietZone, byte[] data) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "setTemplateQrCodeData", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.setTemplateQrCodeData(object, size, level, mode, quietZone, data);
			LogCatUtil.debug(CLASS_NAME, "setTemplateQrCodeData", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "setTemplateQrCodeData", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * The byte-array counterpart of the short QR form.
	 */
	public void setTemplateQrCodeData(int object, byte[] data) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "setTemplateQrCodeData", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.setTemplateQrCodeData(object, data);
			LogCatUtil.debug(CLASS_NAME, "setTemplateQrCodeData", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "setTemplateQrCodeData", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * The data argument is a file path or URI. After the port and capability checks, null or empty
	 * data gives -9999 from isUriFileName.
	 */
	public void registerTemplate(int ID, String name, String data) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "registerTemplate", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			if(isUriFileName(data))
				mPrinter.registerUriTemplate(ID, name, data);
			else
				mPrinter.registerTemplate(ID, name, data);
			LogCatUtil.debug(CLASS_NAME, "registerTemplate", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "registerTemplate", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * The template id is forwarded unchecked.
	 */
	public void unregisterTemplate(int ID) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "unregisterTemplate", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.unregisterTemplate(ID);
			LogCatUtil.debug(CLASS_NAME, "unregisterTemplate", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "unregisterTemplate", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * Image registration uses the same URI-or-path split as templates, with -9999 for a null or
	 * empty data argument.
	 */
	public void registerImageData(int ID, String name, String data) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "registerImageData", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			if(isUriFileName(data))
				mPrinter.registerUriImageData(ID, name, data);
			else
				mPrinter.registerImageData(ID, name, data);
			LogCatUtil.debug(CLASS_NAME, "registerImageData", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "registerImageData", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * The image id is forwarded unchecked.
	 */
	public void unregisterImageData(int ID) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "unregisterImageData", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.unregisterImageData(ID);
			LogCatUtil.debug(CLASS_NAME, "unregisterImageData", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "unregisterImageData", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * Slide registration uses the same URI-or-path split and the same empty-data rule.
	 */
	public void registerSlideData(int ID, String name, String data) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "registerSlideData", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			if(isUriFileName(data))
				mPrinter.registerUriSlideData(ID, name, data);
			else
				mPrinter.registerSlideData(ID, name, data);
			LogCatUtil.debug(CLASS_NAME, "registerSlideData", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "registerSlideData", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * The slide id is forwarded unchecked.
	 */
	public void unregisterSlideData(int ID) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "unregisterSlideData", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.unregisterSlideData(ID);
			LogCatUtil.debug(CLASS_NAME, "unregisterSlideData", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "unregisterSlideData", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * A single path or URI argument selects the file. Null or empty gives -9999 after the display
	 * checks.
	 */
	public void registerUserDefinedCharacter(String data) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "registerUserDefinedCharacter", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			if(isUriFileName(data))
				mPrinter.registerUriUserDefinedCharacter(data);
			else
				mPrinter.registerUserDefinedCharacter(data);
			LogCatUtil.debug(CLASS_NAME, "registerUserDefinedCharacter", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "registerUserDefinedCharacter", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * Takes no argument, so whatever is removed is decided by the model object.
	 */
	public void unregisterUserDefinedCharacter() throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "unregisterUserDefinedCharacter", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.unregisterUserDefinedCharacter();
			LogCatUtil.debug(CLASS_NAME, "unregisterUserDefinedCharacter", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "unregisterUserDefinedCharacter", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * The font dimensions, type and character count are forwarded unchecked, and the data argument
	 * is split into URI or path.
	 */
	public void registerOptionFont(int height, int width, int type, int characters, String data) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "registerOptionFont", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			if(isUriFileName(data))
				mPrinter.registerUriOptionFont(height, width, type, characters, data);
			else
				mPrinter.registerOptionFont(height, width, type, characters, data);
			LogCatUtil.debug(CLASS_NAME, "registerOptionFont", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "registerOptionFont", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * Takes no argument, like the user-defined character removal above.
	 */
	public void unregisterOptionFont() throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "unregisterOptionFont", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.unregisterOptionFont();
			LogCatUtil.debug(CLASS_NAME, "unregisterOptionFont", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "unregisterOptionFont", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * The macro id and the control enum are forwarded after the display checks.
	 */
	public void controlMacroRegistration(int ID, MacroRegistrationFunction control) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "controlMacroRegistration", 0);
		try {
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.controlMacroRegistration(ID, control);
			LogCatUtil.debug(CLASS_NAME, "controlMacroRegistration", 1);
		} catch(PrinterException e) {
			LogCatUtil.debug(CLASS_NAME, "controlMacroRegistration", 2, e.getMessage());
			throw e;
		}
	}

	/**
	 * This has no try and no capability check, so any exception reaches the caller unchanged, and
	 * the model object's array is returned directly.
	 */
	public byte[] getMacroData(int ID) throws PrinterException {
		checkData();
		return mPrinter.getMacroData(ID);
	}

	/**
	 * Same unguarded pattern: only the port is checked before the model object's data is returned.
	 */
	public byte[] getTemplateData() throws PrinterException {
		checkData();
		return mPrinter.getTemplateData();
	}

	/**
	 * Reports the model object's macro state after the port check alone.
	 */
	public boolean isMacroMode() throws PrinterException {
		checkData();
		return mPrinter.isMacroMode();
	}

	/**
	 * A single catch handles every failure, including the null-buffer check. The buffer is
	 * cleared, a PrinterException is rethrown as is, and anything else becomes -9999.
	 */
	public void getDisplayResponse(int request, int ID, Object buffer) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "getDisplayResponse", 0);
		try {
			if(null == buffer) {
				throw new PrinterException(-9999, String.format("Parameter is invalid.:%s is null or 0.", "buffer"));
			}
			checkData();

			if(!mPrinter.isDisplayCapability()) {
				throw new PrinterException(-1, " The function is not supported.");
			}

			mPrinter.getDisplayResponse(request, ID, buffer);
			LogCatUtil.debug(CLASS_NAME, "getDisplayResponse", 1);
		} catch(Exception e) {
			clearBuffer(buffer);
			LogCatUtil.debug(CLASS_NAME, "getDisplayResponse", 2, e.getMessage());
			if(e instanceof PrinterException) {
				throw (PrinterException)e;
			}
			else {
				throw new PrinterException(-9999, "Parameter is invalid.");
			}
		}
	}

	/**
	 * Does nothing when no model object exists. The value is not stored, so it must be set again
	 * after each connect.
	 */
	public void setNoReconnection(boolean noReconnection) {
		if(null != mPrinter) {
			mPrinter.setNoReconnection(noReconnection);
		}
	}

	/**
	 * Uses the stored context, so setLogDependOnConfigFile must run after mContext is assigned.
	 */
	private void setLog(LogLevel logLevel, LogSizeMax logFileSize) throws PrinterException {
		setLog(logLevel, logFileSize, mContext);
	}

	private void setLog(LogLevel logLevel, LogSizeMax logFileSize, Context context) throws PrinterException {
		/* Check setting value (logLevel) */
		if(LogLevel.LOG_LEVEL_ERROR.getValue()  > logLevel.getValue() ||
				LogLevel.LOG_LEVEL_DEBUG.getValue() < logLevel.getValue() ){
			throw new PrinterException(-9999, "logLevel is invalid.");
		}
		/* Check setting value (logFileSize) */
		if(null == logFileSize ){
			throw new PrinterException(-9999, "logFileSize is empty.");
		}
		/* Check Context */
		if(null == context) {
			throw new PrinterException(-9999, "Context is not set.");
		}

		/* Set setting value */
		LogCatUtil.setupLogLevel(logLevel);
		// A null result from getExternalFilesDir throws NullPointerException out of this method.
		// When the constructor is the caller, setLogDependOnConfigFile catches it.
		LogCatUtil.setupLogFile(context.getExternalFilesDir(null).getAbsolutePath());
		LogCatUtil.setupLogFileSize(logFileSize);
		// The context is stored only after every log setting has been applied.
		mContext = context;
	}

	/**
	 * Returns a fixed string compiled into this class. It does not query the connected device.
	 */
	public String getVersion(){
		return "2.2.0";
	}
}
