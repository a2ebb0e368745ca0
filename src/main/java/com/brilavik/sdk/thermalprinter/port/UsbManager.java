/*
 * Drives a USB thermal printer through Android's USB host API. connect finds an attached device by
 * vendor id, product id and device path, then claims interface 0 and keeps its bulk endpoints.
 * send hands a job to a long-lived SendThread that writes it in 1024-byte chunks, while the
 * calling thread waits against its own deadline. UsbMonitoringThread polls the bulk-in endpoint,
 * writes what it reads into mRingBuffer and wakes the callback threads; setmEnabled gates it
 * between connect and close. A BroadcastReceiver closes the port when this device is detached, and
 * setThreadInactive stops every thread and drops all state.
 */
package com.brilavik.sdk.thermalprinter.port;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import com.brilavik.sdk.thermalprinter.CallbackFunctionListener;
import com.brilavik.sdk.thermalprinter.PrinterEvent;
import com.brilavik.sdk.thermalprinter.PrinterException;
import com.brilavik.sdk.thermalprinter.PrinterInfo;
import com.brilavik.sdk.thermalprinter.PrinterListener;
import com.brilavik.sdk.thermalprinter.PrinterManager;
import com.brilavik.sdk.thermalprinter.callback.CallbackFunctionThread;
import com.brilavik.sdk.thermalprinter.util.LogCatUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds one USB connection at a time: mConnection, mInterface and both endpoints are set together
 * by connect and cleared together by closeUsbDeviceConnection, and both worker threads read them
 * without a lock of their own.
 */
public class UsbManager extends ManagerBase {
	private static final String CLASS_NAME = "UsbManager";

	/**
	 * Used for the permission PendingIntent and registered as a receiver filter, but onReceive
	 * acts only on the attach and detach actions.
	 */
	private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
	/** Sync object for the reset output */
	private final Object mResetOutputSync = new Object();


	private android.hardware.usb.UsbManager mUsbManager;
	private UsbInterface mInterface;
	private UsbEndpoint mInputEndpoint;
	private UsbEndpoint mOutputEndpoint;
	private UsbDeviceConnection mConnection;
	private PendingIntent mPermissionIntent;

	private UsbMonitoringThread mUsbMonitoringThread;
	private SendThread mSendThread;

	/**
	 * Compared with UsbDevice.getVendorId in both connect and discovery; devices with any other
	 * vendor id are skipped.
	 */
	private static final int VENDOR_ID = 1561;
	/**
	 * Product id the connect loop must match; close resets it to 0 while reconnect reuses it.
	 */
	private int mPrinterModel = 0;
	/**
	 * Device path as returned by UsbDevice.getDeviceName; it is also the key kept in
	 * mListOpenAddress and the value compared when a detach arrives.
	 */
	private String mUsbDeviceName;
	/**
	 * Minimum length in ms of one monitoring pass; sleepPollingCycle pads a shorter pass up to
	 * this.
	 */
	private final int POLLING_CYCLE = 500;
	/**
	 * When true, status bytes in received data raise no status callbacks; it is also passed to
	 * setAndCallbackStatusOffline.
	 */
	private boolean mEscPos = true;

	/**
	 * The constructor.
	 *
	 * @param context Application context
	 */
	public UsbManager(Context context) {
		// setting callback function
		try {
			// setContext throws only for a null context or a failed receiver registration; the
			// exception is swallowed here so the threads still start, and connect later rejects a
			// missing mContext.
			setContext(context);
		} catch (PrinterException pe) {
		}
		// Both threads live as long as this object: SendThread idles at minimum priority until
		// startSend, and the monitoring thread blocks until connect calls setmEnabled(true).
		mSendThread = new SendThread();
		mSendThread.start();
		mUsbMonitoringThread = new UsbMonitoringThread();
		mUsbMonitoringThread.start();
		// setting device discover information
		mIsDiscoveryPrinter = false;
	}

	/**
	 * Establish a connection.
	 *
	 * @param address Device model
	 * @param printerType Printer type
	 * @throws PrinterException PrinterException
	 */
	public void connect(Object address, boolean printerType) throws PrinterException {
		if (mContext == null) {
            throw new PrinterException(-9999, "Context is not set.");
        }
		// address must be the product id as decimal text, e.g. "1234" becomes model 1234; a
		// non-numeric string throws NumberFormatException, and passing null as the path lets the
		// first matching device be adopted.
		connect(null, new Integer(address.toString()).intValue(), printerType);
	}

	/**
	 * Establish a connection. Not supported on USB; always fails.
	 *
	 * @param address Device address
	 * @param printerType Printer type
	 * @param option Connection option
	 * @throws PrinterException PrinterException
	 */
	public void connect(Object address, boolean printerType, boolean option) throws PrinterException {
		throw new PrinterException(-1, "Failed to get handle.");
	}

	/**
	 *  Establish a connection.
	 *
	 * @param address Device address
	 * @param deviceModel Device model
	 * @param printerType Printer type
	 * @throws PrinterException PrinterException
	 */
	public void connect(Object address, int deviceModel, boolean printerType) throws PrinterException {
		if (mContext == null) {
			throw new PrinterException(-9999, "Context is not set.");
		}
		// Stored before any check so that reconnect can pass these same three fields back in.
		mEscPos = printerType;
		mPrinterModel = deviceModel;
		mUsbDeviceName = address != null ? address.toString() : null;

		// get USBManager
		mUsbManager = (android.hardware.usb.UsbManager) mContext.getSystemService(Context.USB_SERVICE);
		if (mUsbManager == null) {
			throw new PrinterException(-1, "Failed to get handle.");
		}

		// pending intent
		Intent permissionIntent = new Intent(UsbManager.ACTION_USB_PERMISSION).setPackage(mContext.getPackageName());
		// From API 31 a PendingIntent must state its mutability; FLAG_MUTABLE lets the system add
		// the device and grant extras to the broadcast.
		if (android.os.Build.VERSION.SDK_INT >= 31) {
			mPermissionIntent = PendingIntent.getBroadcast(mContext, 0, permissionIntent, PendingIntent.FLAG_MUTABLE);
		} else {
			mPermissionIntent = PendingIntent.getBroadcast(mContext, 0, permissionIntent, 0);
		}
		if (mPermissionIntent == null) {
			throw new PrinterException(-1, "Failed to get handle.");
		}

		// Logs the model as eight hex digits, e.g. 1234 is logged as 000004D2.
		LogCatUtil.debug(CLASS_NAME, "connect", 0, String.format("%08X", mPrinterModel));

		boolean isConnected = false;
		sleepBeforeConnect();

		// A fresh ring buffer for each connect; both callback threads are pointed at it before the
		// monitoring thread is enabled and starts writing into it.
		mRingBuffer = new RingBuffer();
		mBarcodeScannerCallbackThread.setRingBuffer(mRingBuffer);
		mCallbackFunctionThread.setRingBuffer(mRingBuffer);
		// Search the attached USB devices for the requested printer
		HashMap<String, UsbDevice> devices = mUsbManager.getDeviceList();
		Iterator<UsbDevice> iterator = devices.values().iterator();
		while (iterator.hasNext()) {

			UsbDevice device = (UsbDevice) iterator.next();
			// Skip devices that are not the requested printer model
			if (device.getVendorId() != VENDOR_ID) continue;
			if (device.getProductId() != mPrinterModel) continue;

			String tempUsbDeviceName = device.getDeviceName();
			// With no path given, the first device matching vendor and product is adopted, so the
			// path check below passes for it; which device comes first depends on the map's
			// iteration order.
			if (mUsbDeviceName == null) {
				// update device name
				mUsbDeviceName = tempUsbDeviceName;
			}

			// With a path given, other devices of the same model are skipped.
			if (!mUsbDeviceName.equals(tempUsbDeviceName)) continue;

			// requestPermission returns at once and its answer arrives later as a broadcast; a
			// SecurityException from opening the device is mapped to code -1 below.
			mUsbManager.requestPermission(device, mPermissionIntent);
			// find the bulk endpoints of the first interface
			mInterface = device.getInterface(0);
			int endpointCount = mInterface.getEndpointCount();

			// Only bulk endpoints are kept; if there are several in one direction, the last one
			// found wins.
			for (int i = 0; i < endpointCount; i++) {
				if (mInterface.getEndpoint(i).getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
					if (mInterface.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_IN) {
						mInputEndpoint = mInterface.getEndpoint(i);
					} else {
						mOutputEndpoint = mInterface.getEndpoint(i);
					}
				}
			}
			// connect
			try {
				// The check and the add happen under one lock, so two callers cannot both open the
				// same device path; a path already listed fails with -11 before openDevice is
				// tried.
				synchronized (mPortAccessSync) {
					for (String portAddress : mListOpenAddress) {
						if (portAddress.equals(mUsbDeviceName)) {
							throw new PrinterException(-11, "Port already open.");
						}
					}
					mConnection = mUsbManager.openDevice(device);
					if (mConnection == null) {
						throw new PrinterException(-21, "Failed to connect.");
					}
					mListOpenAddress.add(mUsbDeviceName);
				}
			} catch (SecurityException se) {
				throw new PrinterException(-1, "Failed to get handle.");
			}
			// force=true makes Android detach any kernel driver bound to the interface before
			// claiming it.
			mConnection.claimInterface(mInterface, true);
			isConnected = true;
			break;
		}

		// Reached when no attached device matched vendor, product and path.
		if (!isConnected) {
			throw new PrinterException(-21, "Failed to connect.");
		}

		// Enabled only after every connection field is set, since the monitoring loop reads
		// mConnection and mInputEndpoint.
		mUsbMonitoringThread.setmEnabled(true);
		setConnectState(STATE_CONNECTED);
		mLastSendSize = 0;

		LogCatUtil.debug(CLASS_NAME, "connect", 1);
	}

	/**
	 * Closing.
	 *
	 * @throws PrinterException PrinterException
	 */
	public void close(boolean isImmediateClose) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "close", 0);
		// Callbacks are detached first so that no listener fires while the port is torn down.
		mBarcodeScannerCallbackThread.setCallbackObject(null);
		mCallbackFunctionThread.setCallbackObject(null);
		// Disabling can block for up to 5000 ms while it waits for the monitoring thread to finish
		// its current pass.
		mUsbMonitoringThread.setmEnabled(false);
		mPrinterModel = 0;
		// Uses the same lock as send, so a close waits for a send call in progress to return.
		synchronized (mOutputSync) {
			closeUsbDeviceConnection(mConnection, mInterface);
		}
		setConnectState(STATE_NONE);
		mCloseTime = new Date().getTime();

		LogCatUtil.debug(CLASS_NAME, "close", 1);
	}

	/**
	 * Reconnecting
	 *
	 * @throws PrinterException PrinterException
	 */
	public void reconnect() throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "reconnect", 0);

		// Same teardown as close, except that mPrinterModel, mUsbDeviceName, mEscPos and the
		// callback objects are kept; connect then uses them to find the same device.
		mUsbMonitoringThread.setmEnabled(false);
		synchronized (mOutputSync) {
			closeUsbDeviceConnection(mConnection, mInterface);
		}
		setConnectState(STATE_NONE);
		mCloseTime = new Date().getTime();
		connect(mUsbDeviceName, mPrinterModel, mEscPos);

		LogCatUtil.debug(CLASS_NAME, "reconnect", 1);
	}

	/**
	 * Send data.
	 *
	 * @param channelNo Channel No.
	 * @param sendBuffer Send data
	 * @throws PrinterException PrinterException
	 */
	public void send(int channelNo, byte[] sendBuffer, int timeoutMillis) throws PrinterException {
		// Reset first so that a rejected call reports 0 bytes sent.
		mLastSendSize = 0;
		if (sendBuffer == null || sendBuffer.length == 0) {
			throw new PrinterException(-101, "The data whose data size is 0 byte was specified.");
		}
		send(channelNo, sendBuffer, 0, sendBuffer.length, timeoutMillis);
	}

	/**
	 * Search the USB printers.
	 *
	 * @param eventListener printerListener
	 * @param context the context
	 * @throws PrinterException PrinterException
	 */
	public void startDiscoveryPrinter(PrinterListener eventListener,
			Context context) throws PrinterException {

		synchronized (mDiscoveryPrinterSync) {
			if (context == null) {
				throw new PrinterException(-9999, "Context is not set.");
			}
			// get UsbManager
			mUsbManager = (android.hardware.usb.UsbManager) context.getSystemService(Context.USB_SERVICE);
			if (mUsbManager == null) {
				throw new PrinterException(-1, "Failed to get handle.");
			}

			// pending intent
			Intent permissionIntent = new Intent(UsbManager.ACTION_USB_PERMISSION).setPackage(context.getPackageName());
			if (android.os.Build.VERSION.SDK_INT >= 31) {
				mPermissionIntent = PendingIntent.getBroadcast(context, 0, permissionIntent, PendingIntent.FLAG_MUTABLE);
			} else {
				mPermissionIntent = PendingIntent.getBroadcast(context, 0, permissionIntent, 0);
			}
			if (mPermissionIntent == null) {
				throw new PrinterException(-1, "Failed to get handle.");
			}

			try {
				// The lock is reentrant and the flag is cleared only in finally, so a nested call
				// from the same thread, such as one from finishEvent, returns here at once.
				if (mIsDiscoveryPrinter) return;

				mIsDiscoveryPrinter = true;
				HashMap<String, UsbDevice> deviceMap = mUsbManager.getDeviceList();

				Iterator<UsbDevice> deviceIterator = deviceMap.values()
						.iterator();

				while (deviceIterator.hasNext()) {
					UsbDevice usbDevice = (UsbDevice) deviceIterator.next();

					if (usbDevice.getVendorId() != VENDOR_ID) continue;

					boolean isExistsPrinterList = false;
					// The printer list is checked first, and the device list only when that fails,
					// so an id that appears in both is filed as a printer.
					for (int i = 0; i < PrinterManager.PRINTER_MODEL_LIST.length; i++) {
						if (usbDevice.getProductId() == PrinterManager.PRINTER_MODEL_LIST[i]) {
							isExistsPrinterList = true;
							break;
						}
					}

					// Search UsbDevice
					boolean isExistsDeviceList = false;
					if (!isExistsPrinterList) {
						for (int i = 0; i < PrinterManager.DEVICE_MODEL_LIST.length; i++) {
							if (usbDevice.getProductId() == PrinterManager.DEVICE_MODEL_LIST[i]) {
								isExistsDeviceList = true;
								break;
							}
						}
					}
					// Check whether the model is supported
					if (!isExistsPrinterList && !isExistsDeviceList) continue;
					String devicePath = usbDevice.getDeviceName();
					int productId = usbDevice.getProductId();
					if (devicePath == null || productId == 0) continue;

					PrinterInfo printerInfo;
					// The lists are created lazily; isUsbDeviceDuplicated reads the chosen list,
					// so it must exist before that call.
					if (isExistsPrinterList != false) {
						if (mPrinterList == null) {
							mPrinterList = new ArrayList<PrinterInfo>();
						}
					} else {
						if (mDeviceList == null) {
							mDeviceList = new ArrayList<PrinterInfo>();
						}
					}

					// Lists persist across discoveries, so a repeated discovery appends only paths
					// that are not listed yet.
					if (isUsbDeviceDuplicated(devicePath, isExistsPrinterList) == false) {
						// register printer info
						printerInfo = new PrinterInfo(devicePath, productId);
						if (isExistsPrinterList != false) {
							mPrinterList.add(printerInfo);
						} else {
							mDeviceList.add(printerInfo);
						}
					}
				}
				// finishEvent with code 1 reports completion; mContext is replaced only when a
				// listener is given.
				if (eventListener != null) {
					eventListener.finishEvent(new PrinterEvent(this,
							1));
					mContext = context;
				}
			} finally {
				mIsDiscoveryPrinter = false;
			}
		}
	}

	/**
	 * Returns true for a null path so that it is never added; otherwise it scans the list for that
	 * kind by device path.
	 */
	private boolean isUsbDeviceDuplicated(String deviceName, boolean isPrinter) {
		if (deviceName == null) {
			return true;
		}
		ArrayList<PrinterInfo> listInfo;
		if (isPrinter) {
			listInfo = mPrinterList;
		} else {
			listInfo = mDeviceList;
		}
		int size = listInfo.size();
		for (int i = 0; i < size; i++) {
			if (deviceName.equals(listInfo.get(i).getDevicePath())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Send data.
	 *
	 * @param channelNo Channel No.
	 * @param sendBuffer Send data
	 * @param sendSize Send size
	 * @throws PrinterException PrinterException
	 */
	public void send(int channelNo, byte[] sendBuffer, int offset, int sendSize, int timeoutMillis) throws PrinterException {

		LogCatUtil.debug(CLASS_NAME, "send", 0);

		mLastSendSize = 0;
		if (sendBuffer == null || sendBuffer.length == 0) {
			throw new PrinterException(-101, "The data whose data size is 0 byte was specified.");
		}
		if (mConnection == null || mOutputEndpoint == null) {
			throw new PrinterException(-12, "Port closed.");
		}

		// A non-positive timeout fails before any data goes out, with the same code as a real
		// timeout.
		if (timeoutMillis <= 0) {
			throw new PrinterException(-201, "Send timeout.");
		}
		// mOutputSync serialises callers, so the single SendThread holds at most one job at a
		// time.
		synchronized (mOutputSync) {

			// The deadline is absolute, e.g. a timeout of 3000 at time T gives T+3000, and the
			// wait loop below checks it.
			long endTime = new Date().getTime() + timeoutMillis;

			mSendThread.setmTimeoutTime(endTime);
			// startSend marks the job incomplete; SendThread picks it up on its next pass.
			mSendThread.startSend(sendBuffer, offset, sendSize);
			// A timeout replaces mSendThread below; this send's size stays with this thread.
			SendThread sendThread = mSendThread;
			try {
				// Polls every 1 ms; at the deadline the caller marks the job complete itself, so
				// SendThread takes no further chunk once its current transfer returns.
				while (!mSendThread.isComplete()) {
					if (endTime <= new Date().getTime()) {
						// When it is timed out
						mSendThread.setmTimeoutThrown(true);
						mSendThread.setmComplete(true);

					} else {
						try {
							Thread.sleep(1);
						} catch (InterruptedException e) {
						}
					}
				}

				// On timeout the port is reopened, the old SendThread is told to stop and given up
				// to 1000 ms to end, and a new one replaces it, since the old one may still be
				// inside a transfer.
				if (mSendThread.ismTimeoutThrown()) {
					mSendThread.setmTimeoutThrown(false);
					reconnect();
					try {
						if (mSendThread != null) {
							mSendThread.mIsActive = false;
							mSendThread.join(1000);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mSendThread = null;
		            LogCatUtil.debug(CLASS_NAME, "send", 2, "new SendThread()");
					mSendThread = new SendThread();
					mSendThread.start();
		            LogCatUtil.debug(CLASS_NAME, "send", 2, "Send timeout.");
					throw new PrinterException(-201, "Send timeout.");
				}
				// On a transfer error the port is torn down and the thread's own exception is
				// rethrown; the thread is kept because startSend clears its exception for the next
				// job.
				if (mSendThread.getException() != null) {
					connectionLost();
					throw mSendThread.getException();
				}
			} finally {
				// Runs on every exit, throws included; e.g. a 2500-byte send that times out after
				// two chunks records 2048.
				mLastSendSize = sendThread.getSendSize();
			}
		}

		LogCatUtil.debug(CLASS_NAME, "send", 1);
	}


	/**
	 * Always true because send itself blocks until its job is done.
	 */
	public boolean isSendProcessComplete() {
		return true;
	}

	/**
	 * Receive data.
	 *
	 * @param channelNo Channel No.
	 * @param timeout Receive timeout
	 * @throws PrinterException PrinterException
	 */
	public byte[] receive(int channelNo, int timeout) throws PrinterException {
		// Received bytes reach the callback threads through mRingBuffer from the monitoring
		// thread, not through this method.
		LogCatUtil.debug(CLASS_NAME, "receive", 0);
		LogCatUtil.debug(CLASS_NAME, "receive", 1);
		return null;
	}

	/**
	 * Delete receive data.
	 *
	 * @throws PrinterException PrinterException
	 */
	public void deleteReceiveData(int channelNo) throws PrinterException {
		// Without an open input endpoint there is nothing to drain, so it returns quietly.
		if (mConnection == null || mInputEndpoint == null) {
			return;
		}
		synchronized (mInputSync) {
			// One bulk read of up to 256 bytes with a 10 ms timeout; data beyond that, or data
			// arriving later, stays in place.
			byte[] receiveData = new byte[256];
			// delete read data
			mConnection.bulkTransfer(mInputEndpoint, receiveData, receiveData.length, 10);
		}
	}

	/**
	 * Cancel
	 *
	 * @param timeoutMillis
	 * @throws PrinterException
	 */
	public void reset(int timeoutMillis) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "reset", 0);

		if (mConnection == null || mOutputEndpoint == null) {
			throw new PrinterException(-12, "Port closed.");
		}
		if (timeoutMillis <= 0) {
			throw new PrinterException(-201, "Send timeout.");
		}

		// A lock separate from mOutputSync, so a reset is not held up by a send in progress.
		synchronized (mResetOutputSync) {
			// send the cancel command
			int sendResult = mConnection.controlTransfer(0x21, 2, 0, 0, null, 0, timeoutMillis);

			// Offline status is reported whatever the transfer result.
			setAndCallbackStatusOffline(mEscPos);
			// A negative result means the control transfer failed; the port is then torn down as
			// after a failed send.
			if (sendResult < 0) {
				connectionLost();
				throw new PrinterException(-12, "Port closed.");
			}
		}

		LogCatUtil.debug(CLASS_NAME, "reset", 1);
	}

	/**
	 * Called from send, which already holds mOutputSync, and from reset; unlike close it keeps
	 * mPrinterModel and does not record a close time.
	 */
	private void connectionLost() {
		closeUsbDeviceConnection(mConnection, mInterface);
		mBarcodeScannerCallbackThread.setCallbackObject(null);
		mCallbackFunctionThread.setCallbackObject(null);
		mUsbMonitoringThread.setmEnabled(false);
		setConnectState(STATE_NONE);
	}

	/**
	 * The path is removed from the open list even when connection is null; the connection fields
	 * are cleared in finally, so they end up null even if release or close throws.
	 */
	private synchronized void closeUsbDeviceConnection(UsbDeviceConnection connection,	UsbInterface usbInterface) {

		synchronized (mPortAccessSync) {
			// Delete from an open-date management list
			if (mUsbDeviceName != null) {
				mListOpenAddress.remove(mUsbDeviceName);
			}

			if (connection != null) {
				// disconnect
				try {
					if (usbInterface != null) {
						connection.releaseInterface(usbInterface);
					}
					connection.close();
				} catch (Exception e) {
				} finally {
					mConnection = null;
					mInterface = null;
					mInputEndpoint = null;
					mOutputEndpoint = null;
				}
			}
		}
	}

	/**
	 * register receiver
	 *
	 * @param context the context
	 * @throws PrinterException PrinterException
	 */
	public void setContext(Context context) throws PrinterException {
		// Registration comes first, so mContext stays unchanged when it fails.
		if (context == null) {
			throw new PrinterException(-9999, "Context is not set.");
		}

		// register receiver
		registerReceiverUsbDevice(context);
		mContext = context;
	}

	/**
	 *
	 * register the context of broadcast receiver
	 *
	 * @param context the context
	 * @throws PrinterException
	 */
	private void registerReceiverUsbDevice(Context context)
			throws PrinterException {
		if (context == null) {
			throw new PrinterException(-9999, "Context is not set.");
		}
		try {
			// All three actions go to the single mBroadcastReceiver, which setThreadInactive
			// unregisters.
			context.registerReceiver(mBroadcastReceiver, new IntentFilter(
					ACTION_USB_PERMISSION));
			context.registerReceiver(mBroadcastReceiver, new IntentFilter(
					android.hardware.usb.UsbManager.ACTION_USB_DEVICE_ATTACHED));
			context.registerReceiver(mBroadcastReceiver, new IntentFilter(
					android.hardware.usb.UsbManager.ACTION_USB_DEVICE_DETACHED));
		} catch (Exception e) {
			throw new PrinterException(
					-9999,
					"Context is invaled. Failed to register UsbDevice.");
		}
	}

	/**
	 * register CallbackFunctionListener
	 *
	 * @param callbackFunctionListener
	 * @throws PrinterException PrinterException
	 */
	public void setCallbackFunctionListener(
			CallbackFunctionListener callbackFunctionListener)
			throws PrinterException {
		super.setCallbackFunctionListener(callbackFunctionListener);
	}

	/**
	 *
	 * Set any thread is vegetative state
	 *
	 */
	public void setThreadInactive() {
		// Clearing mIsThreadActive ends the monitoring loop; the connection fields are dropped
		// here without releaseInterface or close.
		mIsThreadActive = false;
		mUsbManager = null;
		mInterface = null;
		mInputEndpoint = null;
		mOutputEndpoint = null;
		mConnection = null;
		mPermissionIntent = null;

		try {
			if (mSendThread != null) {
				mSendThread.mIsActive = false;
				mSendThread.join(5000);
			}
		} catch (Exception e) {
		}
		mSendThread = null;

		try {
			if (mBarcodeScannerCallbackThread != null) {
				mBarcodeScannerCallbackThread.setRingBuffer(null);
			}
			mBarcodeScannerCallbackThread.stopThread();
			mBarcodeScannerCallbackThread.join(5000);
		} catch (Exception e) {
		}
		mBarcodeScannerCallbackThread = null;
		try {
			if (mCallbackFunctionThread != null) {
				mCallbackFunctionThread.setRingBuffer(null);
			}
			mCallbackFunctionThread.stopThread();
			mCallbackFunctionThread.join(5000);
		} catch (Exception e) {
		}
		mCallbackFunctionThread = null;

		try {
			if (mUsbMonitoringThread != null) {
				// The monitoring thread may be blocked waiting for enable; enabling wakes it, so
				// its outer loop sees mIsThreadActive false and run returns within the 10000 ms
				// join.
				if (mUsbMonitoringThread.mEnabled == false) {
					mUsbMonitoringThread.setmEnabled(true);
				}
			}
			mUsbMonitoringThread.join(10000);
		} catch (Exception e) {
		}
		mUsbMonitoringThread = null;

		try {
			if (mContext != null && mBroadcastReceiver != null) {
				mContext.unregisterReceiver(mBroadcastReceiver);
			}
		} catch (Exception e) {
		}
		mContext = null;
		mRingBuffer = null;
		mPrinterList = null;
		mListener = null;
		mUsbDeviceName = null;
	}


    /**
     * Nothing to cancel, because startDiscoveryPrinter scans synchronously.
     */
    public void cancelDiscoveryPrinter() {}

	/** Broadcast Receiver  */
	private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		// Only the detach of this connection's own device closes the port.
		public void onReceive(Context context, Intent intent) {
			// Runs on the main thread for each registered action; any exception from close is
			// swallowed.
			String action = intent.getAction();

			try {
				// An attach is only logged; nothing reconnects by itself.
				if (android.hardware.usb.UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
					LogCatUtil.debug(CLASS_NAME, "onReceive", 2, "Online detected.");
				}
				else if (android.hardware.usb.UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
					UsbDevice device = intent.getParcelableExtra(android.hardware.usb.UsbManager.EXTRA_DEVICE);
					// A detach whose device has another path is ignored; a missing device extra is
					// treated as this device.
					if (device != null && !device.getDeviceName().equals(mUsbDeviceName)) {
						return;
					}
					LogCatUtil.debug(CLASS_NAME, "onReceive", 2, "Offline detected.");
					setAndCallbackStatusOffline(mEscPos);
					close(false);
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * USB concatenation observation thread
	 *
	 */
	private class UsbMonitoringThread extends Thread {
		/**
		 * Guards mEnabled and is the object the monitor waits on while disabled.
		 */
		private final Object mLockmEnabled = new Object();
		private final Object mLockmReceiveData = new Object();
		private long mStartTime;
		/**
		 * Last chunk received, replaced on every read and guarded by mLockmReceiveData.
		 */
		private byte[] mReceiveData = null;
		/**
		 * Set on an interrupted wait or a failed read; read only through getmException.
		 */
		private PrinterException mException = null;
		private boolean mEnabled = false;

		/**
		 *
		 * Interruptible tasks end waiting flags
		 *
		 */
		private boolean mWaitForRemainingTaskEnd = false;

		/**
		 *
		 * synchronisation object
		 * Waiting for residual task end
		 *
		 */
		private final Object mLockToWaitFormWaitForRemainingTaskEnd = new Object();

		/**
		 * Each outer pass waits out any disable handshake, blocks while disabled, and then reads
		 * until the input endpoint stays silent.
		 */
		public void run() {
			// Polling until the thread is valid
			while (mIsThreadActive) {
				// While a disabling thread waits in setmEnabled, this spins and notifies it until
				// it wakes and clears the flag.
				while(mWaitForRemainingTaskEnd) {
					try {
						synchronized (mLockToWaitFormWaitForRemainingTaskEnd) {
							LogCatUtil.debug(CLASS_NAME, "mLockToWaitFormWaitForRemainingTaskEnd", 0);
			        		LogCatUtil.debug(CLASS_NAME, "mLockToWaitFormWaitForRemainingTaskEnd.notify", 2);
							mLockToWaitFormWaitForRemainingTaskEnd.notify();
							LogCatUtil.debug(CLASS_NAME, "mLockToWaitFormWaitForRemainingTaskEnd", 1);
						}
					} catch (Exception e) {
						if (false == mIsThreadActive) {
							return;
						}
						try {
							sleep(100);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
				}

				// Wait until monitoring is enabled
				synchronized (mLockmEnabled) {
					while (mEnabled == false) {
						try {
							// Notifies again before each wait, covering a disabler that began
							// waiting after the spin above had ended.
							synchronized (mLockToWaitFormWaitForRemainingTaskEnd) {
								LogCatUtil.debug(CLASS_NAME, "mLockToWaitFormWaitForRemainingTaskEnd", 0);
								try {
									LogCatUtil.debug(CLASS_NAME, "mLockToWaitFormWaitForRemainingTaskEnd.notify", 2);
									mLockToWaitFormWaitForRemainingTaskEnd.notify();
								} catch (Exception e) {
									LogCatUtil.debug(CLASS_NAME,"run", 2, "mLockToWaitFormWaitForRemainingTaskEnd.notify failed. " + e.getMessage());
								}
								LogCatUtil.debug(CLASS_NAME, "mLockToWaitFormWaitForRemainingTaskEnd", 1);
							}
							LogCatUtil.debug(CLASS_NAME, "mLockmEnabled.wait()", 2);
							// wait releases mLockmEnabled, so setmEnabled can take the lock and
							// notify.
							mLockmEnabled.wait();
						} catch (InterruptedException e) {
							// An interrupt is recorded, and the loop waits again while still
							// disabled.
							mException = new PrinterException(-14, "Failed to wait.");
						}
					}
				}

                // Start of the pass, measured by sleepPollingCycle.
                mStartTime = new Date().getTime();
                // Monitoring loop
				try {
					// With no input endpoint the pass just idles; the second call in finally then
					// finds the cycle used up and does not sleep.
					if (mConnection == null || mInputEndpoint == null) {
						sleepPollingCycle(POLLING_CYCLE);
					}
					else {
						int receivedsize = 0;
						int readableDataNoneCount = 0;
						LogCatUtil.debug(CLASS_NAME, "run", 2, String.format("readableDataNoneCount:%d", readableDataNoneCount));
						while (true) {
							// The pass ends after two reads in a row return nothing; with 100 ms
							// timeouts that is about 200 ms of silence, and any data resets the
							// count.
							if (readableDataNoneCount >= 2)	{
								break;
							}

					        byte[] receive  = new byte[65536];
							receivedsize = mConnection.bulkTransfer(mInputEndpoint, receive, receive.length, 100);
							LogCatUtil.debug(CLASS_NAME, "run", 2, String.format("bulkTransfer done at inputEndpoint.%d", receivedsize));

					        if (receivedsize > 0 ) {
								LogCatUtil.debug(CLASS_NAME, "run", 2, String.format("readableDataNoneCount:%d", 0));
								readableDataNoneCount = 0;
								synchronized (mLockmReceiveData) {
									LogCatUtil.debug(CLASS_NAME, "run", 0, "mLockmReceiveData");
									// Copy the received data
									mReceiveData = new byte[receivedsize];
									// The copy is trimmed to the bytes read, e.g. a 12-byte read
									// gives a 12-byte array, before it goes into the ring buffer.
									System.arraycopy(receive, 0, mReceiveData, 0, receivedsize);
									mRingBuffer.write(mReceiveData);

									// The callback threads are woken after the ring-buffer write,
									// so the new data is there when they read.
									if (mCallbackFunctionThread != null) {
										mCallbackFunctionThread.startRunning();
									}
								    if (mBarcodeScannerCallbackThread != null) {
								    	mBarcodeScannerCallbackThread.startRunning();
								    }
								    if (mReceiveData != null) {
										for (int i = 0; i < mReceiveData.length; i++)
					                    {
					                    	// Status bytes (high bit set) are only handled outside ESC/POS mode
					                    	if (!mEscPos) {
						            			// A byte such as 0x91 becomes status 145; a callback
						            			// fires only when the status differs from the stored
						            			// one, so repeats are dropped.
						            			if ((mReceiveData[i] & 0x80) == 0x80) {
						            				int nStatus = (int)mReceiveData[i] & 0xFF;
						    		    			synchronized (mLockCurrentStatus) {
						    		    				if (mCallbackFunctionThread != null) {
						    		    					if (mCallbackFunctionThread.getCurrentStatus() != nStatus) {
						    		    						mCallbackFunctionThread.setStatus(nStatus);
									    		    			LogCatUtil.debug(CLASS_NAME, "onStatusChanged", 0, String.format("CurrentStatus:0x%08X", mCallbackFunctionThread.getCurrentStatus()));
									    		    			mCallbackFunctionThread.callbackExecution(CallbackFunctionThread.CALLBACK_STATUS_DATA,
									    		    					mCallbackFunctionThread.getCurrentStatus());
									    		    			LogCatUtil.debug(CLASS_NAME, "onStatusChanged", 1);
						    		    					}
						    		    				}
						    		    			}
						            			}
					                    	}
					                    }
								    }
								    LogCatUtil.debug(CLASS_NAME, "run", 1, "mLockmReceiveData");
								}
					        }
					        else
					        {
					        	// timeout (0, or -1 on many devices), error or detach
					        	readableDataNoneCount++;
						        LogCatUtil.debug(CLASS_NAME, "run", 2, String.format("readableDataNoneCount:%d", readableDataNoneCount));
					        }
						}
					}
				} catch (Exception e) {
					LogCatUtil.debug(CLASS_NAME, "run", 2, "Receive data failed.\n" + e.getMessage());
					mException = new PrinterException(-12, "Port closed.");
				}
				finally {
					// Pads the pass up to POLLING_CYCLE.
					sleepPollingCycle(POLLING_CYCLE);
				}
			}
		}

		/**
		 * Enabling sets the flag, notifies the waiting monitor and returns at once; disabling
		 * raises mWaitForRemainingTaskEnd and waits up to 5000 ms for the monitor's notify, then
		 * clears the flag whether it was woken or timed out. A call with the current value returns
		 * at once.
		 */
		private void setmEnabled(boolean enabled) {
			LogCatUtil.debug(CLASS_NAME, "setmEnabled", 0);
			synchronized(mLockmEnabled) {
				LogCatUtil.debug(CLASS_NAME, "mLockmEnabled", 0);
				if (mEnabled == enabled) {
					return;
				}
				mEnabled = enabled;

				// Enable the case is notification
				if (enabled) {
					try {
						LogCatUtil.debug(CLASS_NAME, "mLockmEnabled.notify()", 2);
						mLockmEnabled.notify();
					} catch (Exception e) {
					}
					LogCatUtil.debug(CLASS_NAME, "mLockmEnabled", 1);
					return;
				}
				// Disactivate if remaining tasks complete waiting
				mWaitForRemainingTaskEnd = true;
				LogCatUtil.debug(CLASS_NAME, "mLockmEnabled", 1);
			}

			// Disactivate case is let wait checking the remaining tasks
			synchronized(mLockToWaitFormWaitForRemainingTaskEnd) {
				LogCatUtil.debug(CLASS_NAME, "mLockToWaitFormWaitForRemainingTaskEnd", 0);
				try {
					LogCatUtil.debug(CLASS_NAME, "mLockToWaitFormWaitForRemainingTaskEnd.wait()", 2);
					mLockToWaitFormWaitForRemainingTaskEnd.wait(5000);
					mWaitForRemainingTaskEnd = false;
				} catch (InterruptedException e) {
		            LogCatUtil.debug(CLASS_NAME, "run", 2, "Failed to wait. " + e.getMessage());
				}
				LogCatUtil.debug(CLASS_NAME, "mLockToWaitFormWaitForRemainingTaskEnd", 1);
			}
			LogCatUtil.debug(CLASS_NAME, "setmEnabled", 1);
		}

		private void sleepPollingCycle(int pollingCycleMillis) {
			LogCatUtil.debug(CLASS_NAME, "run", 0, "sleepPollingCycle()");
			long currentTime = new Date().getTime();
			long keepTime = currentTime - mStartTime;
			// Sleeps only the rest of the cycle, e.g. a 120 ms pass sleeps 380 ms; an elapsed time
			// of 500 ms or more, or one that is not positive, means no sleep.
			if (0 < keepTime && keepTime < pollingCycleMillis) {
				try {
			        sleep(pollingCycleMillis - (int)keepTime);
				} catch (InterruptedException e) {
					// Exception of Sleep can be ignored
			        LogCatUtil.debug(CLASS_NAME, "run", 2, "Failed to wait. " + e.getMessage());
				}
			}
			LogCatUtil.debug(CLASS_NAME, "run", 1, "sleepPollingCycle()");
		}

		@SuppressWarnings("unused")
		private PrinterException getmException() {
			return mException;
		}
	}

	/**
	 * Send.
	 *
	 */
	public class SendThread extends Thread {
		private final static String CLASS_NAME = "SendThread";
		/**
		 * Cleared by other threads to end run after its current pass.
		 */
		public boolean mIsActive = true;
		private byte[] mBuffer;
		private int mOffset;
		private int mSize;
		private PrinterException mException = null;
		/**
		 * Starts true so that a new thread idles until startSend; guarded by mSendCompleteSync.
		 */
		private boolean mComplete = true;
		/**
		 * Bytes counted as sent for the current job; send reads it in its finally.
		 */
		private int mSendTotalSize = 0;
		private long mTimeoutTime;
		private final Object mTimeoutTimeSync = new Object();
		private boolean mTimeoutThrown = false;
		private final Object mTimeoutThrownSync = new Object();

		/**
		 * The buffer is referenced rather than copied, so its contents are read as the chunks go
		 * out.
		 */
		public void startSend(byte[] buffer, int offset, int size) {
			synchronized (mSendCompleteSync) {
				LogCatUtil.debug(CLASS_NAME, "startSend", 2, "size=" + size);
				mBuffer = buffer;
				mOffset = offset;
				mSize = size;
				mException = null;
				mSendTotalSize = 0;
				mComplete = false;
			}
		}

		public void run() {
			LogCatUtil.debug(CLASS_NAME, "run", 0);

			// Data is sent in chunks of at most this size
			final int MAX_BUFFER_SIZE = 1024;

			while (mIsActive) {
				if (isComplete()) {
					// Idle passes drop to minimum priority and sleep 1 ms; an active job raises it
					// to 5.
					if (getPriority() > Thread.MIN_PRIORITY) {
						setPriority(Thread.MIN_PRIORITY);
					}
					try {
						sleep(1);
					} catch (InterruptedException e) {
					}
				}
				else {
					if (getPriority() < 5) {
						setPriority(5);
					}
					// The job is split into chunks of at most 1024, e.g. 2500 bytes go out as
					// 1024, 1024 and 452.
					if (mSendTotalSize < mSize) {
						int sendsize = mSize - mSendTotalSize;
						if (sendsize > MAX_BUFFER_SIZE) {
							sendsize = MAX_BUFFER_SIZE;
						}

						try {
							// The array is always 1024 bytes long, but only sendsize bytes of it
							// are transferred.
							byte[] sendData = new byte[MAX_BUFFER_SIZE];
							System.arraycopy(mBuffer, mOffset + mSendTotalSize, sendData, 0, sendsize);
							LogCatUtil.debug(CLASS_NAME, "run", 2, "bulkTransfer output");
							// A timeout of 0 lets bulkTransfer wait without limit, so only the
							// caller's deadline in send ends a stalled wait.
							int result = mConnection.bulkTransfer(mOutputEndpoint, sendData, sendsize, 0);
							// Any non-negative result counts the whole chunk as sent.
							if (result < 0) {
								LogCatUtil.debug(CLASS_NAME, "sendResult < 0", 2);
								mException = new PrinterException(-12, "Port closed.");
								setmComplete(true);
							} else {
								LogCatUtil.debug(CLASS_NAME, "run", 2, "bulkTransfer sendSize=" + sendsize);
								mSendTotalSize += sendsize;
							}
						} catch (Exception e) {
							LogCatUtil.debug(CLASS_NAME, "run", 2, "Send data failed.\n" + e.getMessage());
							mException = new PrinterException(-12, "Port closed.");
							setmComplete(true);
						}
					} else {
						// All bytes are out, so the job is marked complete and the waiting loop in
						// send returns.
						setmComplete(true);
					}
				}
			}
		}

		public boolean isComplete() {
			synchronized (mSendCompleteSync) {
				return mComplete;
			}
		}

		public PrinterException getException() {
			return mException;
		}

		public int getSendSize() {
			return mSendTotalSize;
		}

		private void setmComplete(boolean complete) {
			synchronized (mSendCompleteSync) {
				mComplete = complete;
				LogCatUtil.debug(CLASS_NAME, "SendThread::setmComplete", 2, "mComplete = " + mComplete);
			}
		}

		/**
		 * Starts at minimum priority; run raises it only while a job is active.
		 */
		public SendThread() {
			setPriority(Thread.MIN_PRIORITY);
		}

		public long getmTimeoutTime() {
			synchronized(mTimeoutTimeSync) {
				return mTimeoutTime;
			}
		}

		public void setmTimeoutTime(long mTimeoutTime) {
			synchronized(mTimeoutTimeSync) {
				this.mTimeoutTime = mTimeoutTime;
			}
		}

		private void setmTimeoutThrown(boolean timeoutThrown) {
			synchronized(mTimeoutThrownSync) {
				this.mTimeoutThrown = timeoutThrown;
			}
		}

		public boolean ismTimeoutThrown() {
			synchronized(mTimeoutThrownSync) {
				return mTimeoutThrown;
			}
		}
	}
}
