/*
 * Runs a background loop that reports nearby Bluetooth devices to a listener as DeviceItemInfo
 * entries. Each pass first checks permissions and Bluetooth availability. On the first pass that
 * passes, it reports the paired set once. It then registers a receiver, starts a discovery scan
 * and polls every 50 ms until the receiver signals that discovery finished or the thread stops
 * being active. Devices that are found or renamed must pass a class-bit test before they are
 * reported with their current pairing state.
 */
package com.brilavik.sii_device_assistant;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.content.PermissionChecker;

import com.brilavik.android_assistant.CommunicationManager;
import com.brilavik.java_assistant.ThreadManager;
import com.brilavik.java_assistant.TimeManager;
import com.brilavik.sii_device_assistant.format.DeviceItemInfo;

import java.util.Set;

class BluetoothDeviceSearch extends ThreadManager {

	private Context mContext = null;
	private OnReturnDetectionDeviceListener mListener = null;
	private BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
	private TimeManager mTimeManager = new TimeManager();

	public BluetoothDeviceSearch(Context context, OnReturnDetectionDeviceListener listener) {
		mContext = context;
		mListener = listener;
	}

	/**
	 * Written by the broadcast receiver and read by the polling loop on the search thread, so
	 * volatile keeps the write visible; it is reset before each scan.
	 */
	private volatile boolean mIsFinish = false;
	/**
	 * Makes the paired set go out only on the first pass that passes the permission check, not on
	 * every rescan.
	 */
	private boolean mIsPairingDeviceReturned = false;

	// スレッドの終了判定フラグ
	private boolean mIsComplete = false;
	// スレッド用オブジェクト
	private Object mLockObject = new Object();

	/**
	 * Guarded by mLockObject so that isComplete, called from another thread, sees the value
	 * written at the end of run.
	 */
	private void setIsComplete(boolean flg) {
		synchronized (mLockObject) {
			mIsComplete = flg;
		}
	}

	public boolean isComplete() {
		synchronized (mLockObject) {
			return mIsComplete;
		}
	}

	@Override
	public void run() {
		while (isActive()) {
			// When this is false nothing is registered or scanned, and the outer loop goes
			// straight back to testing isActive.
			boolean permissionCheckSelfPermission = checkPermission();
			if (permissionCheckSelfPermission) {
				// ペアリングデータの通知
				if (!mIsPairingDeviceReturned) {
					final Set<BluetoothDevice> devices = CommunicationManager.getPairingDevice();
					if (devices.size() > 0) {
						for (final BluetoothDevice device : devices) {
							DeviceItemInfo deviceItemInfo = new DeviceItemInfo(true, Interface.BLUETOOTH, device.getName(),
									device.getAddress());
							if (mListener != null) {
								mListener.onReturnDetectionDeviceListener(deviceItemInfo);
							}
						}

					}
					mIsPairingDeviceReturned = true;
				}

				IntentFilter filter = new IntentFilter();
				filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
				filter.addAction(BluetoothDevice.ACTION_FOUND);
				filter.addAction(BluetoothDevice.ACTION_NAME_CHANGED);
				filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
				// The receiver is registered before startDiscovery so that the started, found and
				// finished broadcasts of this scan are not missed.
				mContext.registerReceiver(DeviceFoundReceiver, filter);
				// Any scan already running is cancelled so that startDiscovery begins a new one.
				if (mBtAdapter.isDiscovering()) {
					mBtAdapter.cancelDiscovery();
				}
				// Cleared before each scan so the wait below lasts until this scan's finished
				// broadcast sets it again.
				mIsFinish = false;
				mBtAdapter.startDiscovery();

				// The wait checks isActive every 50 ms, so a stop request ends it within about one
				// sleep even in the middle of a scan.
				while (!mIsFinish) {
					try {
						Thread.sleep(50);
						if (!isActive()) {
							break;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Matches the registerReceiver above, so the next pass can register the same
				// receiver again.
				if (mContext != null) {
					mContext.unregisterReceiver(DeviceFoundReceiver);
				}

			}
		}

		// References are released before setIsComplete, so isComplete reports true only after this
		// cleanup.
		mContext = null;
		mListener = null;
		setIsComplete(true);
	}

	/**
	 * Every listed permission must equal 0, the granted value, and canBluetooth must be true; API
	 * 31 and above require the connect and scan permissions, while older levels require coarse
	 * location instead.
	 */
	private boolean checkPermission() {
		if (Build.VERSION.SDK_INT >= 31) {
			return (PermissionChecker.checkSelfPermission(mContext, "android.permission.BLUETOOTH_CONNECT") == 0 &&
					PermissionChecker.checkSelfPermission(mContext, "android.permission.BLUETOOTH_SCAN") == 0 &&
					PermissionChecker.checkSelfPermission(mContext, "android.permission.ACCESS_FINE_LOCATION") == 0 &&
					CommunicationManager.canBluetooth());

		} else {
			return (PermissionChecker.checkSelfPermission(mContext, "android.permission.ACCESS_COARSE_LOCATION") == 0 &&
					PermissionChecker.checkSelfPermission(mContext, "android.permission.ACCESS_FINE_LOCATION") == 0 &&
					CommunicationManager.canBluetooth());
		}
	}

	/**
	 * Runs on broadcast delivery, apart from the search thread; found and name-changed events
	 * produce the same report, so one device can be reported more than once.
	 */
	private final BroadcastReceiver DeviceFoundReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
			}
			if (BluetoothDevice.ACTION_NAME_CHANGED.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (checkIsPrinterDevice(device)) {
					// Pairing is looked up on each broadcast, so the report reflects the bonded
					// state at that moment.
					boolean _isPairing = CommunicationManager.isPairing(device.getAddress());
					DeviceItemInfo deviceItemInfo = new DeviceItemInfo(_isPairing, Interface.BLUETOOTH, device.getName(),
							device.getAddress());
					if (mListener != null) {
						mListener.onReturnDetectionDeviceListener(deviceItemInfo);
					}
				}
			}
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (checkIsPrinterDevice(device)) {
					boolean _isPairing = CommunicationManager.isPairing(device.getAddress());
					DeviceItemInfo deviceItemInfo = new DeviceItemInfo(_isPairing, Interface.BLUETOOTH, device.getName(),
							device.getAddress());
					if (mListener != null) {
						mListener.onReturnDetectionDeviceListener(deviceItemInfo);
					}
				}
			}

			// Apart from isActive turning false, this is the only thing that ends the polling wait
			// in run.
			if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				mIsFinish = true;
			}
		}
	};

	private static final int BLUETOOTH_BASEBAND_PRINTER = 0x040680;
	/**
	 * Returns true only when every bit of the constant is also set in the class value; for
	 * example, 0x04068C ANDs to 0x040680 and passes, 0x040600 ANDs to 0x040600 and fails, and a
	 * null class gives false.
	 */
	private boolean checkIsPrinterDevice(BluetoothDevice device) {

		BluetoothClass bluetoothClass = device.getBluetoothClass();

		if (bluetoothClass != null) {
			if ((bluetoothClass.hashCode() & BLUETOOTH_BASEBAND_PRINTER) == BLUETOOTH_BASEBAND_PRINTER) {
				return true;
			}
		}
		return false;
	}
}
