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
 * replies are read back raw, as over SPP. Each connect starts a new connection; closing is Robolectric's.
 */
@Implements(BluetoothSocket.class)
public class ShadowStandInBluetoothSocket extends ShadowBluetoothSocket {

	/** The device every socket reaches; set by the test. */
	public static volatile StandInDevice device;

	private volatile RawLink mLink;

	/**
	 * A new connection, with nothing left from an earlier one, as a phone's new socket is:
	 * Robolectric hands every device one shared socket, which its own connect refuses once closed.
	 */
	@Implementation
	protected void connect() {
		mLink = new RawLink(device);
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
				// After close this still waits for a reply; Android's stream throws IOException
				// once the socket is closed.
				return length == 0 ? 0 : mLink.read(buffer, offset, length, 0);
			}

			@Override
			public int available() {
				return mLink.available();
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
				mLink.write(data, offset, length);
			}
		};
	}
}
