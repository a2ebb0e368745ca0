package com.brilavik.sii_device_assistant;

/**
 * To determine the type of device: printer, display, etc
 */
public enum DeviceType {

	DEVICE_TYPE_PRINTER(0x20),		//Printer type device
	DEVICE_TYPE_DISPLAY(0x21);		//Display type device
	
	private final int mDeviceTypeNumber;
	DeviceType(int deviceTypeNumber){
		mDeviceTypeNumber = deviceTypeNumber;
	}
	
	/**
	 * Returns the device type
	 * @return device type
	 */
	public int getDeviceType(){
		return mDeviceTypeNumber;
	}
}
