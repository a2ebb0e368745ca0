package com.brilavik.standin;

import java.util.Arrays;

/**
 * The stand-in device's raw side, for the Bluetooth and USB shadows (part of the stand-in, not the
 * device): bytes written go to {@link StandInDevice#process(byte[])}, and its replies wait here,
 * without framing, until they are read.
 */
final class RawLink {

	private final StandInDevice mDevice;
	private byte[] mQueue = new byte[0];

	RawLink(StandInDevice device) {
		mDevice = device;
	}

	synchronized void write(byte[] data, int offset, int length) {
		byte[] reply = mDevice.process(Arrays.copyOfRange(data, offset, offset + length));
		byte[] queue = Arrays.copyOf(mQueue, mQueue.length + reply.length);
		System.arraycopy(reply, 0, queue, mQueue.length, reply.length);
		mQueue = queue;
		notifyAll();
	}

	synchronized int available() {
		return mQueue.length;
	}

	/**
	 * Waits up to timeoutMillis (0: no limit) for a reply.
	 * @return bytes read, 0 if none came
	 */
	synchronized int read(byte[] buffer, int offset, int length, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		try {
			while (mQueue.length == 0) {
				long left = timeoutMillis == 0 ? 0 : end - System.currentTimeMillis();
				if (timeoutMillis != 0 && left <= 0) return 0;
				wait(left);
			}
		} catch (InterruptedException e) {
			return 0;
		}
		int count = Math.min(length, mQueue.length);
		System.arraycopy(mQueue, 0, buffer, offset, count);
		mQueue = Arrays.copyOfRange(mQueue, count, mQueue.length);
		return count;
	}
}
