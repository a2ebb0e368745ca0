package com.brilavik.sii_device_assistant.format;

import com.brilavik.sii_device_assistant.Interface;

/**
 * A device found by the search
 */
public class DeviceItemInfo {

	/**
	 * Only the Bluetooth constructor sets this; USB and TCP devices stay false.
	 */
	private boolean mIsPairing = false;
	private Interface mInterface;
	private String mDeviceName;
	private String mAddress;
	/**
	 * Null for Bluetooth devices, whose address is held in mAddress.
	 */
	private String mMacAddress;

	/**
	 * A Bluetooth device; its address is the Bluetooth address, so it has no MAC address
	 * @param isPairing    true=paired
	 * @param portType     interface
	 * @param deviceName   device name
	 * @param address      Bluetooth address
	 */
	public DeviceItemInfo(boolean isPairing, Interface portType, String deviceName, String address) {
		mIsPairing = isPairing;
		mInterface = portType;
		mDeviceName = deviceName;
		mAddress = address;
	}

	/**
	 * A USB or TCP device
	 * @param portType     interface
	 * @param deviceName   device name
	 * @param address      USB device path or IP address
	 * @param macAddress   MAC address
	 */
	public DeviceItemInfo(Interface portType, String deviceName, String address, String macAddress) {
		// mIsPairing keeps its false default here.
		mInterface = portType;
		mDeviceName = deviceName;
		mAddress = address;
		mMacAddress = macAddress;
	}

	public boolean isPairing() {
		return mIsPairing;
	}

	public Interface getInterface() {
		return mInterface;
	}

	public String getDeviceName() {
		return mDeviceName;
	}

	public String getAddress() {
		return mAddress;
	}

	public String getMacAddress() {
		return mMacAddress;
	}
}
