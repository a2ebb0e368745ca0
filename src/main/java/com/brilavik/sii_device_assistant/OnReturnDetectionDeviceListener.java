package com.brilavik.sii_device_assistant;

import com.brilavik.sii_device_assistant.format.DeviceItemInfo;

/**
 * Callback to receive device search results
 */
public interface OnReturnDetectionDeviceListener {
	public void onReturnDetectionDeviceListener(DeviceItemInfo deviceInfo);

}
