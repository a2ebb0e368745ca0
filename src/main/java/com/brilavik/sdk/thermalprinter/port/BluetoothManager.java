package com.brilavik.sdk.thermalprinter.port;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.brilavik.sdk.thermalprinter.PrinterException;
import com.brilavik.sdk.thermalprinter.callback.CallbackFunctionThread;
import com.brilavik.sdk.thermalprinter.util.LogCatUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.UUID;

/**
 * Port manager for one SPP link. Its ReceiveThread starts in the constructor and runs until
 * setThreadInactive. The thread copies incoming bytes to the ring buffer and reopens a lost link
 * while a reset is pending.
 */
public class BluetoothManager extends ManagerBase {
	private static final String CLASS_NAME = "BluetoothManager";

	/** Serial Port Profile, the only profile supported */
	public static final int SPP = 0;
	/** Service UUID of the Serial Port Profile */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * Poll interval (ms) of the receive loop and of receive().
	 */
	private final int POLLING_CYCLE = 10;
	/**
	 * Pause (ms) after a failed reconnect before the receive loop tries again.
	 */
	private final int RECONNECT_INTERVAL = 1000;

	private BluetoothSocket mSocket;
	/**
	 * volatile because the receive thread reads it. Null means there is no link to keep or
	 * recover.
	 */
	private volatile String mBluetoothAddress;
	private boolean mEscPos = true;
	private boolean mRebootRecoveryOn = true;

	private ReceiveThread mReceiveThread;

	/**
	 * The constructor. No context is needed: the default adapter is used.
	 *
	 * @param profile Bluetooth profile (SPP)
	 */
	public BluetoothManager(int profile) {
		mLastSendSize = 0;
		// The thread runs for the life of the manager, also before connect. It only polls while
		// there is no socket.
		mReceiveThread = new ReceiveThread();
		mReceiveThread.start();
	}

	/**
	 * Establish a connection; the link is recovered when it is lost.
	 *
	 * @param address Bluetooth address ("xx:xx:xx:xx:xx:xx")
	 * @param printerType true: ESC/POS printer, false: ESC/P printer
	 * @throws PrinterException PrinterException
	 */
	public void connect(Object address, boolean printerType) throws PrinterException {
		connect(address, printerType, true);
	}

	/**
	 * Establish a connection; the link is recovered when it is lost. The model is not needed to
	 * open an SPP link.
	 *
	 * @param address Bluetooth address
	 * @param deviceModel Device model
	 * @param printerType true: ESC/POS printer, false: ESC/P printer
	 * @throws PrinterException PrinterException
	 */
	public void connect(Object address, int deviceModel, boolean printerType) throws PrinterException {
		connect(address, printerType, true);
	}

	/**
	 * Establish a connection.
	 *
	 * @param address Bluetooth address
	 * @param printerType true: ESC/POS printer, false: ESC/P printer
	 * @param rebootRecoveryOn true: reconnect when the link is lost (e.g. by a printer reset)
	 * @throws PrinterException PrinterException
	 */
	public void connect(Object address, boolean printerType, boolean rebootRecoveryOn) throws PrinterException {
		if (!(address instanceof String)) {
			throw new PrinterException(-9999, "Parameter is invalid.:address is not String class.");
		}
		String btAddress = (String) address;
		LogCatUtil.debug(CLASS_NAME, "connect", 0, btAddress);

		// The same address cannot be opened twice, by this or another manager.
		synchronized (mPortAccessSync) {
			if (mListOpenAddress.contains(btAddress)) {
				throw new PrinterException(-11, "Port already open.");
			}
			// The address is reserved before the socket opens. A parallel connect to the same
			// address therefore fails with -11 rather than opening a second link.
			mListOpenAddress.add(btAddress);
		}
		// Any exception before this flag is set releases the reservation and returns the state to
		// STATE_NONE.
		boolean isConnected = false;
		try {
			sleepBeforeConnect();
			setConnectState(STATE_CONNECTING);
			// Cleared so that a reset flag left from an earlier link does not cancel the first
			// sends with -202.
			setmIsResetting(false);
			mEscPos = printerType;
			// Read later by connectionLost and the receive thread to decide whether to reconnect.
			mRebootRecoveryOn = rebootRecoveryOn;

			// A fresh ring buffer is handed to both callback threads on every connect.
			mRingBuffer = new RingBuffer();
			mBarcodeScannerCallbackThread.setRingBuffer(mRingBuffer);
			mCallbackFunctionThread.setRingBuffer(mRingBuffer);
			mCallbackFunctionThread.setmEscPos(printerType);

			openSocket(btAddress);
			isConnected = true;
		} finally {
			if (!isConnected) {
				synchronized (mPortAccessSync) {
					mListOpenAddress.remove(btAddress);
				}
				setConnectState(STATE_NONE);
			}
		}
		// Set only after the socket is open. The receive thread treats a non-null address as a
		// link to recover.
		mBluetoothAddress = btAddress;
		mLastSendSize = 0;
		setConnectState(STATE_CONNECTED);

		LogCatUtil.debug(CLASS_NAME, "connect", 1);
	}

	/**
	 * Closing.
	 *
	 * @throws PrinterException PrinterException
	 */
	public void close(boolean isImmediateClose) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "close", 0);
		// Listeners are detached first so that no callback fires while the link is torn down.
		mBarcodeScannerCallbackThread.setCallbackObject(null);
		mCallbackFunctionThread.setCallbackObject(null);
		// Clearing the address first stops the receive thread from recovering the link.
		String address = mBluetoothAddress;
		mBluetoothAddress = null;
		closeSocket();
		synchronized (mPortAccessSync) {
			if (address != null) {
				mListOpenAddress.remove(address);
			}
		}
		setmIsResetting(false);
		setConnectState(STATE_NONE);
		mCloseTime = new Date().getTime();

		LogCatUtil.debug(CLASS_NAME, "close", 1);
	}

	/**
	 * Send data.
	 *
	 * @param channelNo Channel No. (one channel on Bluetooth)
	 * @param sendBuffer Send data
	 * @throws PrinterException PrinterException
	 */
	public void send(int channelNo, byte[] sendBuffer, int timeoutMillis) throws PrinterException {
		// Reset before validation so mLastSendSize reads 0 when the call fails at once.
		mLastSendSize = 0;
		if (sendBuffer == null || sendBuffer.length == 0) {
			throw new PrinterException(-101, "The data whose data size is 0 byte was specified.");
		}
		send(channelNo, sendBuffer, 0, sendBuffer.length, timeoutMillis);
	}

	/**
	 * Send data in chunks of SEND_BT_BUFFER_SIZE bytes; the timeout is checked before each chunk.
	 *
	 * @param channelNo Channel No.
	 * @param sendBuffer Send data
	 * @param offset Offset of the data to send
	 * @param sendSize Send size
	 * @throws PrinterException PrinterException
	 */
	public void send(int channelNo, byte[] sendBuffer, int offset, int sendSize, int timeoutMillis) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "send", 0);

		mLastSendSize = 0;
		if (sendBuffer == null || sendBuffer.length == 0) {
			throw new PrinterException(-101, "The data whose data size is 0 byte was specified.");
		}
		// While the link is being recovered, sends are cancelled.
		if (isResetting()) {
			throw new PrinterException(-202, "Send cancelled.");
		}
		// Local copy, because another thread can clear or replace mSocket. The catch reports this
		// socket, so a newer one is left alone.
		BluetoothSocket socket = mSocket;
		if (socket == null) {
			throw new PrinterException(-12, "Port closed.");
		}
		// A non-positive timeout fails with the timeout code before anything is written.
		if (timeoutMillis <= 0) {
			throw new PrinterException(-201, "Send timeout.");
		}
		synchronized (mOutputSync) {
			// One deadline covers all chunks. It is checked only before each write, so a chunk
			// already being written is not cut off.
			long endTime = new Date().getTime() + timeoutMillis;
			try {
				OutputStream out = socket.getOutputStream();
				// mLastSendSize counts the bytes written, also when a later chunk fails.
				while (mLastSendSize < sendSize) {
					if (endTime <= new Date().getTime()) {
						LogCatUtil.debug(CLASS_NAME, "send", 2, "Send timeout.");
						throw new PrinterException(-201, "Send timeout.");
					}
					// The last chunk is the remainder, so sendSize need not be a multiple of
					// SEND_BT_BUFFER_SIZE. offset + sendSize must lie inside sendBuffer, or write
					// throws IndexOutOfBoundsException.
					int size = Math.min(sendSize - mLastSendSize, SEND_BT_BUFFER_SIZE);
					out.write(sendBuffer, offset + mLastSendSize, size);
					out.flush();
					mLastSendSize += size;
				}
			} catch (IOException e) {
				LogCatUtil.debug(CLASS_NAME, "send", 2, "Send data failed.\n" + e.getMessage());
				// With recovery on, the receive thread then reopens the link. The caller still
				// gets -12 and must resend.
				connectionLost(socket);
				throw new PrinterException(-12, "Port closed.");
			}
		}

		LogCatUtil.debug(CLASS_NAME, "send", 1);
	}

	/**
	 * Sends are complete when send returns.
	 */
	public boolean isSendProcessComplete() {
		return true;
	}

	/**
	 * Receive data: the bytes that arrive in the ring buffer within the timeout.
	 *
	 * @param channelNo Channel No.
	 * @param timeout Receive timeout
	 * @throws PrinterException PrinterException
	 */
	public byte[] receive(int channelNo, int timeout) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "receive", 0);
		// Checked only on entry. A link lost during the wait ends as a receive timeout.
		if (mSocket == null || mRingBuffer == null) {
			throw new PrinterException(-12, "Port closed.");
		}
		// A timeout of 0 or less skips the loop and throws the timeout at once.
		long endTime = new Date().getTime() + timeout;
		while (new Date().getTime() < endTime) {
			if (getReadableSize(true) > 0) {
				LogCatUtil.debug(CLASS_NAME, "receive", 1);
				// Returns whatever is readable at the first poll that finds data, which may be
				// only part of a reply.
				return read(true);
			}
			try {
				Thread.sleep(POLLING_CYCLE);
			} catch (InterruptedException e) {
			}
		}
		LogCatUtil.debug(CLASS_NAME, "receive", 2, "Receive timeout.");
		throw new PrinterException(-201, "Receive timeout.");
	}

	/**
	 * Delete receive data: everything received so far is skipped by both read positions.
	 *
	 * @throws PrinterException PrinterException
	 */
	public void deleteReceiveData(int channelNo) throws PrinterException {
		if (mRingBuffer == null) {
			return;
		}
		read(false);
		startSyncRead();
	}

	/**
	 * Reset. SPP has no reset signal; the caller sends the reset command, and the status is
	 * reported as offline. The link lost by the reboot is recovered by the receive thread.
	 *
	 * @param timeoutMillis Timeout
	 * @throws PrinterException PrinterException
	 */
	public void reset(int timeoutMillis) throws PrinterException {
		LogCatUtil.debug(CLASS_NAME, "reset", 0);
		setAndCallbackStatusOffline(mEscPos);
		LogCatUtil.debug(CLASS_NAME, "reset", 1);
	}

	/**
	 * Stop every thread of this manager and close the link.
	 */
	public void setThreadInactive() {
		// Clearing mIsThreadActive first makes the receive loop leave.
		mIsThreadActive = false;
		// The address is cleared as well so the receive loop cannot reopen the link before it
		// leaves.
		mBluetoothAddress = null;
		closeSocket();

		try {
			if (mReceiveThread != null) {
				// Waits at most 5 s. A thread still running after that is no longer referenced.
				mReceiveThread.join(5000);
			}
		} catch (Exception e) {
		}
		mReceiveThread = null;

		try {
			if (mBarcodeScannerCallbackThread != null) {
				mBarcodeScannerCallbackThread.setRingBuffer(null);
			}
			mBarcodeScannerCallbackThread.stopThread();
			mBarcodeScannerCallbackThread.join(5000);
		} catch (Exception e) {
		}
		mBarcodeScannerCallbackThread = null;
		try {
			if (mCallbackFunctionThread != null) {
				mCallbackFunctionThread.setRingBuffer(null);
			}
			mCallbackFunctionThread.stopThread();
			mCallbackFunctionThread.join(5000);
		} catch (Exception e) {
		}
		mCallbackFunctionThread = null;

		// Cleared after the threads that read it have been stopped.
		mRingBuffer = null;
		mPrinterList = null;
		mListener = null;
	}

	/**
	 * Open an RFCOMM socket to the SPP service of the device.
	 */
	private void openSocket(String address) throws PrinterException {
		// The default adapter is null on devices without Bluetooth.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			throw new PrinterException(-1, "Failed to get handle.");
		}
		BluetoothSocket socket = null;
		try {
			// A malformed address makes getRemoteDevice throw IllegalArgumentException. It is not
			// caught here, so it reaches the caller, and connect's finally still releases the
			// address.
			BluetoothDevice device = adapter.getRemoteDevice(address);
			// The device is paired before it is opened, so the secure socket is used.
			socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
			// Blocks until the RFCOMM link is up or the attempt fails.
			socket.connect();
		} catch (IOException e) {
			LogCatUtil.debug(CLASS_NAME, "openSocket", 2, "Failed to connect. " + e.getMessage());
			// A socket that failed to connect is closed before the error is reported, so it does
			// not linger.
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (IOException ignore) {
			}
			throw new PrinterException(-21, "Failed to connect.");
		} catch (SecurityException e) {
			throw new PrinterException(-1, "Failed to get handle.");
		}
		// Published under the lock closeSocket takes, so a close cannot interleave with the
		// assignment.
		synchronized (mPortAccessSync) {
			mSocket = socket;
		}
	}

	/**
	 * Close the socket; the field is cleared even when close throws.
	 */
	private void closeSocket() {
		synchronized (mPortAccessSync) {
			try {
				if (mSocket != null) {
					mSocket.close();
				}
			} catch (IOException ignore) {
			} finally {
				mSocket = null;
			}
		}
	}

	/**
	 * The link of the given socket failed. It is closed and reported offline; with recovery the
	 * receive thread reconnects, otherwise the port is closed. A socket that is no longer the
	 * current one is ignored.
	 */
	private synchronized void connectionLost(BluetoothSocket socket) {
		// The send path and the receive thread can both report the same failure. The method is
		// synchronized and ignores stale sockets, so only the first report for the current socket
		// acts.
		if (socket != mSocket) {
			return;
		}
		LogCatUtil.debug(CLASS_NAME, "connectionLost", 0);
		closeSocket();
		setAndCallbackStatusOffline(mEscPos);
		// Recovery on: the address and its reservation are kept, and the receive thread reopens
		// the link. Recovery off: the reservation is released so the address can be opened again.
		if (mRebootRecoveryOn && !mNoReconnection) {
			setConnectState(STATE_CONNECTING);
			setmIsResetting(true);
		} else {
			synchronized (mPortAccessSync) {
				mListOpenAddress.remove(mBluetoothAddress);
			}
			mBluetoothAddress = null;
			setConnectState(STATE_NONE);
		}
		LogCatUtil.debug(CLASS_NAME, "connectionLost", 1);
	}

	/**
	 * Reconnect while a reset or a lost link is pending. Once the link is back, the reset flag is
	 * cleared; a failed attempt is repeated after RECONNECT_INTERVAL.
	 */
	private void recoverConnection() {
		LogCatUtil.debug(CLASS_NAME, "recoverConnection", 0);
		setConnectState(STATE_CONNECTING);
		// Drops any leftover socket before opening a new one.
		closeSocket();
		try {
			// If opening fails, the reset flag stays set, so the loop calls this again after the
			// pause.
			openSocket(mBluetoothAddress);
			// close() during the attempt leaves the new socket without an owner.
			if (mBluetoothAddress == null) {
				closeSocket();
				return;
			}
			setConnectState(STATE_CONNECTED);
			setmIsResetting(false);
		} catch (Exception e) {
			LogCatUtil.debug(CLASS_NAME, "recoverConnection", 2, e.getMessage());
			// Failed attempts repeat about once per RECONNECT_INTERVAL until the link returns, the
			// address is cleared or recovery is turned off.
			try {
				Thread.sleep(RECONNECT_INTERVAL);
			} catch (InterruptedException ignore) {
			}
		}
		LogCatUtil.debug(CLASS_NAME, "recoverConnection", 1);
	}

	/**
	 * Receive thread: copies every received byte unchanged into the ring buffer.
	 */
	private class ReceiveThread extends Thread {
		public void run() {
			while (mIsThreadActive) {
				// A pending reset (set by a lost link or by a failed probe after a printer reset)
				// reopens the link when recovery is on.
				if (isResetting() && mBluetoothAddress != null && mRebootRecoveryOn && !mNoReconnection) {
					recoverConnection();
					// Rechecks the flags before touching the socket again.
					continue;
				}
				BluetoothSocket socket = mSocket;
				try {
					// Reads only what is already buffered, without blocking, and polls otherwise.
					if (socket != null) {
						InputStream in = socket.getInputStream();
						// Reading only when available() > 0 keeps read from blocking, so the loop
						// still notices mIsThreadActive turning false.
						int avail = in.available();
						if (avail > 0) {
							byte[] receiveData = new byte[avail];
							int size = in.read(receiveData);
							// -1 means the stream ended and is handled like a read failure.
							if (size < 0) {
								throw new IOException("End of stream.");
							}
							// read may return fewer bytes than available. Trimming keeps zero
							// padding out of the ring buffer.
							if (size < avail) {
								byte[] data = new byte[size];
								System.arraycopy(receiveData, 0, data, 0, size);
								receiveData = data;
							}
							receiveData(receiveData);
							// The sleep is skipped while data keeps arriving.
							continue;
						}
					}
				} catch (IOException e) {
					LogCatUtil.debug(CLASS_NAME, "run", 2, "Receive data failed.\n" + e.getMessage());
					connectionLost(socket);
				}
				try {
					sleep(POLLING_CYCLE);
				} catch (InterruptedException e) {
				}
			}
		}

		/**
		 * Write the data to the ring buffer and wake the callback threads; outside ESC/POS mode a
		 * byte with the high bit set is a status byte.
		 */
		private void receiveData(byte[] data) {
			// Local copy, because setThreadInactive can clear mRingBuffer at any time.
			RingBuffer ringBuffer = mRingBuffer;
			if (ringBuffer == null) {
				return;
			}
			ringBuffer.write(data);
			if (mCallbackFunctionThread != null) {
				mCallbackFunctionThread.startRunning();
			}
			if (mBarcodeScannerCallbackThread != null) {
				mBarcodeScannerCallbackThread.startRunning();
			}
			// In ESC/POS mode the bytes are only buffered. The status byte scan below runs for
			// ESC/P only.
			if (mEscPos) {
				return;
			}
			for (int i = 0; i < data.length; i++) {
				if ((data[i] & 0x80) == 0x80) {
					// & 0xFF turns the signed byte into 128-255, e.g. (byte) 0x92 becomes 146.
					int nStatus = (int) data[i] & 0xFF;
					// The compare and the update run under one lock so they are not interleaved
					// with other status writers.
					synchronized (mLockCurrentStatus) {
						// Only a change fires the callback. A run of identical status bytes
						// reports once.
						if (mCallbackFunctionThread != null && mCallbackFunctionThread.getCurrentStatus() != nStatus) {
							mCallbackFunctionThread.setStatus(nStatus);
							LogCatUtil.debug(CLASS_NAME, "onStatusChanged", 2, String.format("CurrentStatus:0x%08X", nStatus));
							mCallbackFunctionThread.callbackExecution(CallbackFunctionThread.CALLBACK_STATUS_DATA, nStatus);
						}
					}
				}
			}
		}
	}
}
