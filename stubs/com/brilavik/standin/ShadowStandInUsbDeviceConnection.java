package com.brilavik.standin;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

/**
 * A Robolectric shadow of UsbDeviceConnection whose bulk transfers reach the stand-in device (part
 * of the stand-in, not the device): OUT transfers go to {@link StandInDevice#process(byte[])}, IN
 * transfers return its queued replies, or -1 when none comes within the timeout, as Android's do.
 */
@Implements(UsbDeviceConnection.class)
public class ShadowStandInUsbDeviceConnection extends ShadowUsbDeviceConnection {

	/** The device every connection reaches; set by the test. */
	public static volatile StandInDevice device;

	private RawLink mLink;

	private synchronized RawLink link() {
		if (mLink == null) {
			mLink = new RawLink(device);
		}
		return mLink;
	}

	@Implementation
	protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
		return bulkTransfer(endpoint, buffer, 0, length, timeout);
	}

	@Implementation
	protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
		if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
			link().write(buffer, offset, length);
			// Never fails here; Android's returns a negative value when a transfer fails.
			return length;
		}
		int read = link().read(buffer, offset, length, timeout);
		return read > 0 ? read : -1;
	}
}
