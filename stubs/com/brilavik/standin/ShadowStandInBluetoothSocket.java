package com.brilavik.standin;

import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A Robolectric shadow of BluetoothSocket whose streams reach the stand-in device (part of the
 * stand-in, not the device): what is written goes to {@link StandInDevice#process(byte[])}, and its
 * replies are read back raw, as over SPP. Connecting and closing are Robolectric's.
 */
@Implements(BluetoothSocket.class)
public class ShadowStandInBluetoothSocket extends ShadowBluetoothSocket {

	/** The device every socket reaches; set by the test. */
	public static volatile StandInDevice device;

	private RawLink mLink;

	private synchronized RawLink link() {
		if (mLink == null) {
			mLink = new RawLink(device);
		}
		return mLink;
	}

	@Implementation
	protected InputStream getInputStream() {
		return new InputStream() {
			@Override
			public int read() {
				byte[] one = new byte[1];
				return read(one, 0, 1) == 1 ? one[0] & 0xFF : -1;
			}

			@Override
			public int read(byte[] buffer, int offset, int length) {
				return length == 0 ? 0 : link().read(buffer, offset, length, 0);
			}

			@Override
			public int available() {
				return link().available();
			}
		};
	}

	@Implementation
	protected OutputStream getOutputStream() {
		return new OutputStream() {
			@Override
			public void write(int b) {
				write(new byte[]{(byte) b}, 0, 1);
			}

			@Override
			public void write(byte[] data, int offset, int length) {
				link().write(data, offset, length);
			}
		};
	}
}
