/*
 * Runs as a background thread that polls the Android USB device list about every 300 ms while
 * isActive stays true. On each pass it looks up every attached device's product ID in ProductId,
 * turns the matching constant name into a display name, and reports a DeviceItemInfo to the
 * listener. Unmatched devices are skipped, and a matched device is reported again on every pass.
 * When the loop ends, the thread drops its context and listener and then sets a completion flag
 * under a lock, so isComplete can be polled from another thread.
 */
package com.brilavik.sii_device_assistant;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.brilavik.android_assistant.CommunicationManager;
import com.brilavik.java_assistant.ThreadManager;
import com.brilavik.sii_device_assistant.format.DeviceItemInfo;

import java.util.HashMap;
import java.util.Iterator;

/*
 ***********************************************************************
 *        USB接続されたプリンタを検出
 ***********************************************************************
 */
class UsbDeviceSearch extends ThreadManager {

	/**
	 * The private no-argument constructor stops anyone from creating a search without a context
	 * and a listener.
	 */
	private UsbDeviceSearch() {}
	public UsbDeviceSearch(Context context, OnReturnDetectionDeviceListener listener) {
		mContext = context;
		mListener = listener;
	}
	
	private Context mContext = null;
	private OnReturnDetectionDeviceListener mListener = null;
	/**
	 * Guarded by mLockObject, so the worker thread writes it and other threads read it through the
	 * synchronized accessors.
	 */
	private boolean mIsComplete = false;
	
	private void setIsComplete(boolean complete) {
		synchronized (mLockObject) {
			mIsComplete = complete;
		}
	}
	
	public boolean isComplete() {
		synchronized (mLockObject) {
			return mIsComplete;
		}
	}
	private Object mLockObject = new Object();
	

	@Override
	public void run() {
	
		while(this.isActive()) {
			// 検出したデバイス名へ変換するためのテーブル
			ProductId[] productIdTable = ProductId.values();

			int productId;

			// USBのデバイス一覧
			UsbManager usbManager = CommunicationManager.getUsbManager(mContext);
			// The device list is fetched again on each pass, so devices plugged in or removed
			// between passes are reflected.
			HashMap<String, UsbDevice> devices =  usbManager.getDeviceList();
			Iterator<UsbDevice> iterator = devices.values().iterator();
			
			while (iterator.hasNext()) {
				UsbDevice device = iterator.next();
				
				// デフォルト
				String deviceName = mContext.getString(R.string.word_unknown);
				
				// 読み込んだデバイス名へ変換
				productId = device.getProductId();
				for (int i = 0; i < productIdTable.length; i++) {
					if (productId == productIdTable[i].getProductId()) {
						deviceName = productIdTable[i].name();
						// 先頭が[PRODUCT_ID_]なので削る
						deviceName = deviceName.substring(11).replace("_", "-");
						break;
					}
				}
				
				// デバイス情報
				DeviceItemInfo item = new DeviceItemInfo(
					Interface.USB, 
					deviceName,
					device.getDeviceName(), 
					""
				);
				
				// 検出されたデバイス情報を通知
				if (mListener != null) {
					// A device is reported only when its name differs from the unknown-device
					// string, so only product IDs listed in ProductId produce callbacks.
					if (!deviceName.equals(mContext.getString(R.string.word_unknown))) {
						mListener.onReturnDetectionDeviceListener(item);
					}
				}

				// isActive is checked inside the device loop, so a stop request takes effect after
				// the current device rather than after the whole list.
				if (!this.isActive()) {
					break;
				}
			}
			try {
				// An interrupt is only printed; the loop goes on and stops only when isActive
				// becomes false.
				Thread.sleep(300);
			} 
			catch (InterruptedException e) {
				
				e.printStackTrace();
			}
		}
		
		// 終了
		mContext = null;
		mListener = null;
		// The flag is set last, after the references are cleared, so a caller that sees isComplete
		// return true knows the thread no longer uses the context or the listener.
		setIsComplete(true);
		return;
	}
}
