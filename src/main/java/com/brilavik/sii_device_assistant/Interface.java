/*
 * Lists the three connection interfaces, each with a fixed integer code returned by getInterface.
 */
package com.brilavik.sii_device_assistant;

public enum Interface {
	/**
	 * The codes 0, 1 and 2 match each constant's declaration order.
	 */
	BLUETOOTH(0x00),
	USB(0x01),
	TCP(0x02);
	
	private final int mInterfaceNumber;
	
	Interface(int interfaceNumber){
		mInterfaceNumber = interfaceNumber;
	}
	
	/**
	 * Get the interface type
	 * @return interface
	 */
	public int getInterface(){
		return mInterfaceNumber;
	}
}
