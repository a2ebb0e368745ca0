package com.brilavik.sdk.thermalprinter.port;

import android.content.Context;

import com.brilavik.sdk.thermalprinter.BarcodeScannerListener;
import com.brilavik.sdk.thermalprinter.CallbackFunctionListener;
import com.brilavik.sdk.thermalprinter.PrinterException;
import com.brilavik.sdk.thermalprinter.PrinterInfo;
import com.brilavik.sdk.thermalprinter.PrinterListener;
import com.brilavik.sdk.thermalprinter.callback.BarcodeScannerCallbackThread;
import com.brilavik.sdk.thermalprinter.callback.CallbackFunctionThread;
import com.brilavik.sdk.thermalprinter.util.LogCatUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public abstract class ManagerBase {

	/** Class Name (for logging) */
	private static final String CLASS_NAME = "ManagerBase";
	
	//============================================================================
	// Definition of constant and Variable
	//============================================================================
	/** Status of 'getConnectState()' */
	public static final int	STATE_NONE = 0;									// there is no connection with peripheral devices.
	public static final int	STATE_LISTEN		= 1;					// listening for connection from peripheral devices.
	public static final int	STATE_CONNECTING = 2;						// establishing a connection with peripheral devices.
	public static final int	STATE_CONNECTED		= 3;					// connected with peripheral devices.
	
	/** Buffer size for sending[byte] */
	protected static final int SEND_USB_BUFFER_SIZE				= 1024;
	protected static final int SEND_BT_BUFFER_SIZE					= 1320;
	protected static final int SEND_TCP_BUFFER_SIZE				= 1460;
	
	/** Buffer size for Ring-Buffer [byte] */
	protected static final int RING_BUFFER_SIZE						= 65536;
	
	/** Printer List listed by Discovery  */
	protected ArrayList<PrinterInfo> mPrinterList = null;
	protected boolean mIsDiscoveryPrinter = false;
	
	/** Device list detected */
	protected ArrayList<PrinterInfo> mDeviceList = null;
	
	//============================================================================
	// Definition of internal Variable
	//============================================================================
	/** objects for synchronization */
	protected final Object mInputSync = new Object();
	protected final Object mOutputSync = new Object();
	protected final Object mStateSync = new Object();					// connection status 
	protected final Object mSendCompleteSync = new Object();
	protected final Object mReceiveCompleteSync = new Object();			// occurred RECEIVE event or not
	protected final Object mDiscoveryPrinterSync = new Object();
	protected final Object mIsResettingSync = new Object();				// reset is in progress or not
	
	/** Variable to physically open or close with Socket .etc */
	protected static final Object mPortAccessSync = new Object();
	protected static volatile long mCloseTime = new Date().getTime();
	protected static List<String> mListOpenAddress = new ArrayList<String>();
	protected static final String mDummyBluetoothAddress = String.valueOf(STATE_NONE);
	
	
	private int mNetworkState;
	protected Context mContext;
	protected PrinterListener mListener;
	protected int mLastSendSize;
	protected boolean mIsResetting;
	
	protected boolean mIsThreadActive;
	protected boolean mNoReconnection;
	// for CallbackFunction
	protected CallbackFunctionThread mCallbackFunctionThread;
	// for GetCurrentStatusAPI
	protected static final Object mLockCurrentStatus = new Object();
	// for BarcodeScanner
	protected BarcodeScannerCallbackThread mBarcodeScannerCallbackThread;
	// for writeAndWaitResponse
	private static final Object mLockWriteAndWaitResponse = new Object();

	/**
	 * constructor
	 */
	protected ManagerBase() {
		mIsResetting = false;
		mIsThreadActive = true;
		mNoReconnection = false;
		// for CallbackFunction
		mCallbackFunctionThread = new CallbackFunctionThread();
		mCallbackFunctionThread.start();
		// for BarcodeScanner
		mBarcodeScannerCallbackThread = new BarcodeScannerCallbackThread();
		mBarcodeScannerCallbackThread.start();
	}

	//============================================================================
	// Definition of function
	//============================================================================
	/**
	 * Gets the connection state.
	 * @return STATE_* status
	 */	
	public int getConnectState()
	{
		checkConnectState();
		
		synchronized (mStateSync)
		{
			return mNetworkState;
		}
	}
	
	/**
	 * Sets the connection state.
	 * @param state -> STATE_* status
	 */
	protected void setConnectState(int state)
	{
		synchronized (mStateSync)
		{
			LogCatUtil.debug(CLASS_NAME, "setConnectState", 2, mNetworkState + " -> " + state);
			mNetworkState = state;
		}
	}
	
	/**
	 * Get the number of bytes sent previously
	 * @return - length of data
	 */
	public int getLastSendSize()
	{
		return mLastSendSize;
	}
	
	/**
	 * sleep before connect.
	 */
	protected void sleepBeforeConnect()
	{
		long now = new Date().getTime();
		if (now - mCloseTime < 40)
		{
			long sleepTime = 40 - (now - mCloseTime);
			try { Thread.sleep(sleepTime); } catch (InterruptedException e) {}
			LogCatUtil.debug(CLASS_NAME, "sleepBeforeConnect", 2, "sleepTime=" + sleepTime);
		}
	}
	
	/**
	 * Gets whether a printer reset is in progress
	 * @return - true: in progress, false otherwise
	 */
	public boolean isResetting()
	{
		synchronized (mIsResettingSync)
		{
			return mIsResetting;
		}
	}
	
	/**
	 * Sets whether a printer reset is in progress or not in progress
	 * @param isResetting -  true: in progress, false otherwise
	 */
	public void setmIsResetting(boolean isResetting)
	{
		synchronized (mIsResettingSync)
		{
			mIsResetting = isResetting;
		}
	}
	
	/**
	 * Set the callback functions invoked when statuses change.
	 * @param callbackObject - callback functions 
	 */
	public void setCallbackFunctionListener(final CallbackFunctionListener callbackObject) throws PrinterException
	{
		if (mCallbackFunctionThread != null)
		{
			mCallbackFunctionThread.setCallbackObject(callbackObject);
		}
	}
	
	/**
	 * Set the callback functions invoked when data is received from the barcode scanner.
	 * @param callbackObject - callback function 
	 */
	public void setBarcodeScannerListener(final BarcodeScannerListener callbackObject) throws PrinterException
	{
		if (mBarcodeScannerCallbackThread != null)
		{
			mBarcodeScannerCallbackThread.setCallbackObject(callbackObject);
		}
	}
	
	/**
	 * Get current status.
	 * @return - current status
	 */
	public int getStatus()
	{
		synchronized (mLockCurrentStatus) {
			return mCallbackFunctionThread.getCurrentStatus();
		}
	}
	
	/**
	 * Update the internal variable of the current status to force call the callback function onStatusChanged. (only set to 0)
	 * @param isCallbackNeeded - if true, restart the callback threads; otherwise set the status to 0 and call the callback function
	 * @return - false if the status already matched the request, otherwise true.
	 */
	protected boolean setAndCallbackStatusOffline(boolean isCallbackNeeded)
	{
		// Setting ON/OFF settings with atomic operation
		synchronized (mLockCurrentStatus) {
			if (mCallbackFunctionThread != null)
			{
				// receive the request to on
				if (isCallbackNeeded)
				{
					// if the current status is the error state (MIN_VALUE), do nothing.
					if (mCallbackFunctionThread.getCurrentStatus() == Integer.MIN_VALUE)
					{
						return false;
					}
					
					// Change the status threads in a thread-safe manner.
					mRingBuffer.write(new byte[]{});
					mCallbackFunctionThread.startRunning();	
				}
				// receive the request to off
				else
				{
					// if the current status is Offline, do nothing.
					if (mCallbackFunctionThread.getCurrentStatus() == 0)
					{
						return false;
					}
					
					// change master variable
					mCallbackFunctionThread.setStatus(0);
					LogCatUtil.debug(CLASS_NAME, "run", 2, String.format("onStatusChanged called. CurrentStatus:0x%08X", mCallbackFunctionThread.getCurrentStatus()));
					// callback
					mCallbackFunctionThread.callbackExecution(CallbackFunctionThread.CALLBACK_STATUS_DATA, mCallbackFunctionThread.getCurrentStatus());
				}
			}
			if (mBarcodeScannerCallbackThread != null)
			{
				// Change the scanner thread in a thread-safe manner.
				mRingBuffer.write(new byte[]{});
				mBarcodeScannerCallbackThread.startRunning();
			}
			return true;
		}
	}
	
	/**
	 * Reads the received data from the Ring-buffer.
	 * @param isForSync[in]  - true:synchronized or not
	 * @return - data read, or null when there is no data
	 */
	public byte[] read(boolean isForSync)
	{
		if (mRingBuffer != null && mRingBuffer.getReadableSize(isForSync) > 0)
		{
			byte[] data = mRingBuffer.read(isForSync);
			return Arrays.copyOfRange(data, 0, data.length);
		}
		return null;
	}
	
	/**
	 * Gets the size can be read
	 * @param isForSync[in]  - true:synchronized or not
	 * @return - (bytes)
	 */
	public int getReadableSize(boolean isForSync)
	{
		if (mRingBuffer == null)
		{
			return 0;
		}
		else
		{
			return mRingBuffer.getReadableSize(isForSync);
		}
	}
	
	/**
	 * Set position for ringbuffer reading.
	 */
	public void startSyncRead()
	{
		if (mRingBuffer != null)
		{
			mRingBuffer.setPointToSyncReadStart();
		}
	}
	
	/**
	 * Sends data and waits for a response delimited by the given start and end bytes.
	 * @return - response data from the start byte to the end byte
	 */
	public byte[] writeAndWaitResponse(int portType, byte[] data, byte writeResponseStartOfData, byte writeResponseEndOfData, int writeTimeout, int readTimeout) throws PrinterException
	{
		LogCatUtil.debug(CLASS_NAME, "writeAndWaitResponse", 0);
		
		//***** Initialize local variable *****
		long now = new Date().getTime();
		
		//***** Wait for synchronization *****
		synchronized (mLockWriteAndWaitResponse)
		{
			//***** Calculate necessary information *****
			long elapsedTime = new Date().getTime() - now;
			if (elapsedTime > writeTimeout)
			{
				// case where exceeded the timeout time during synchronization processing
				throw new PrinterException(-201, "During execution of writeAndWaitResponse.");				
			}
			
			//***** Send command *****
			try {
				// set the recovery point
				this.startSyncRead();
				
				// Send command
				this.send(portType, data, (int) (writeTimeout - elapsedTime));
				
				Thread.sleep(100);
			} catch (PrinterException e) {
				throw e;
			} catch (Exception e) {
				throw new PrinterException(-299, "Unknown exception.");
			}
			
			//***** Receive command response *****
			boolean isReceiveStart = false;
			boolean isReceiveEnd = false;
			int newImageBufferPosition = 0;
			byte[] newImageBuffer = new byte[65536];
			
			now = new Date().getTime();
			while((int) (new Date().getTime() - now) < readTimeout)
			{
				// check received data size
				if (this.getReadableSize(true) > 0)
				{
					// Read the receive data and
					// get index of start/end data
					byte[] rcvData = this.read(true);
					int index = -1;
					int receiveStartPosition = 0;
					for (int i = 0; i < rcvData.length; i++)
					{
						index++;
						if (!isReceiveStart)
						{
							if (rcvData[i] == writeResponseStartOfData)
							{
								isReceiveStart = true;
								receiveStartPosition = index;
							}
						}
						if (isReceiveStart)
						{
							if (rcvData[i] == writeResponseEndOfData)
							{
								isReceiveEnd = true;
								break;
							}
						}
					}
					
					// store data temporarily
					if (isReceiveStart)
					{
						if (isReceiveEnd)
						{
							// storage data for the last time
							int rcvDataLength = index - receiveStartPosition + 1;
							System.arraycopy(rcvData, receiveStartPosition, newImageBuffer, newImageBufferPosition, rcvDataLength);
							newImageBufferPosition += rcvDataLength;
						
							//***** Create return data *****
							byte[] returnData = new byte[newImageBufferPosition];
							System.arraycopy(newImageBuffer, 0, returnData, 0, newImageBufferPosition);
							
							LogCatUtil.debug(CLASS_NAME, "writeAndWaitResponse", 1);
							
							return returnData;			// end
						}
						else
						{
							// until RX_END_OF_DATA
							System.arraycopy(rcvData, receiveStartPosition, newImageBuffer, newImageBufferPosition, rcvData.length - receiveStartPosition);
							newImageBufferPosition += rcvData.length - receiveStartPosition;
						}
					}
				}
				else
				{
					try { Thread.sleep(10); } catch (InterruptedException e) {}	// No data in Ring-buffer.
				}
			}
			
			// read timeout
			throw new PrinterException(-201, "Receive timeout.");
		}
	}
	
	/**
	 * Sends data and waits until the expected response bytes have been received.
	 * @return - response data from the first matched byte to the last matched byte
	 */
	public byte[] writeAndWaitResponse(int portType, byte[] data, byte[] expectedResponse, int writeTimeout, int readTimeout) throws PrinterException
	{
		LogCatUtil.debug(CLASS_NAME, "writeAndWaitResponse", 0);
		
		//***** Check parameter *****
		if (expectedResponse == null || expectedResponse.length < 1)
		{
			throw new PrinterException(-9999, "Parameter is invalid.");
		}
		
		//***** Initialize local variable *****
		long now = new Date().getTime();
		
		//***** Wait for synchronization *****
		synchronized (mLockWriteAndWaitResponse)
		{
			//***** Calculate necessary information *****
			long elapsedTime = new Date().getTime() - now;
			if (elapsedTime > writeTimeout)
			{
				// case where exceeded the timeout time during synchronization processing
				throw new PrinterException(-201, "During execution of writeAndWaitResponse.");				
			}
			
			//***** Send command *****
			try {
				// set the recovery point
				this.startSyncRead();
				
				// Send command
				this.send(portType, data, (int) (writeTimeout - elapsedTime));
				
				Thread.sleep(100);
			} catch (PrinterException e) {
				throw e;
			} catch (Exception e) {
				throw new PrinterException(-299, "Unknown exception.");
			}
			
			//***** Receive command response *****
			boolean isReceiveStart = false;
			boolean isReceiveEnd = false;
			int newImageBufferPosition = 0;
			byte[] newImageBuffer = new byte[65536];
			int compareIndex = 0;
			
			now = new Date().getTime();
			while((int) (new Date().getTime() - now) < readTimeout)
			{
				// check received data size
				if (this.getReadableSize(true) > 0)
				{
					// Read the receive data and
					// get index of start/end data
					byte[] rcvData = this.read(true);
					int index = -1;
					int receiveStartPosition = 0;
					for (int i = 0; i < rcvData.length; i++)
					{
						index++;
						
						if (rcvData[i] == expectedResponse[compareIndex])
						{
							compareIndex++;
							if (!isReceiveStart)
							{
								// received start data
								isReceiveStart = true;
								receiveStartPosition = index;
							}
							if (compareIndex == expectedResponse.length)
							{
								isReceiveEnd = true;
								break;
							}
						}
					}
					
					// store data temporarily
					if (isReceiveStart)
					{
						int rcvDataLength = 0;
						if (isReceiveEnd)
						{
							// storage data for the last time
							rcvDataLength = index - receiveStartPosition + 1;
						}
						else
						{
							// until RX_END_OF_DATA
							rcvDataLength = rcvData.length - receiveStartPosition;
						}
						
						System.arraycopy(rcvData, receiveStartPosition, newImageBuffer, newImageBufferPosition, rcvDataLength);
						newImageBufferPosition += rcvDataLength;
					
						if (isReceiveEnd)
						{
							//***** Create return data *****
							byte[] returnData = new byte[newImageBufferPosition];
							System.arraycopy(newImageBuffer, 0, returnData, 0, newImageBufferPosition);
							
							LogCatUtil.debug(CLASS_NAME, String.format("writeAndWaitResponse return %d bytes", newImageBufferPosition), 1);
							
							return returnData;			// end
						}
					}
				}
				else
				{
					try { Thread.sleep(10); } catch (InterruptedException e) {}	// No data in Ring-buffer.
				}
			}
			// read timeout
			throw new PrinterException(-201, "Receive timeout.");
		}
	}
	
	/**
	 * Sends data and waits for a response of the given size whose bytes all match the bit pattern under the mask.
	 * @return - response data
	 */
	public byte[] writeAndWaitResponse(int portType, byte[] data, byte responseEffectiveBitMask, byte responseEffectiveBitPattern, int receiveDataSize, int writeTimeout, int readTimeout) throws PrinterException
	{
		LogCatUtil.debug(CLASS_NAME, "writeAndWaitResponse", 0);
		
		//***** Initialize local variable *****
		long now = new Date().getTime();
		
		//***** Wait for synchronization *****
		synchronized (mLockWriteAndWaitResponse)
		{
			//***** Calculate necessary information *****
			long elapsedTime = new Date().getTime() - now;
			if (elapsedTime > writeTimeout)
			{
				// case where exceeded the timeout time during synchronization processing
				throw new PrinterException(-201, "During execution of writeAndWaitResponse.");				
			}
			
			//***** Send command *****
			try {
				// set the recovery point
				this.startSyncRead();
				
				// Send command
				this.send(portType, data, (int) (writeTimeout - elapsedTime));
				
				Thread.sleep(10);
			} catch (PrinterException e) {
				throw e;
			} catch (Exception e) {
				throw new PrinterException(-299, "Unknown exception.");
			}
			
			//***** Receive command response *****
			boolean isReceiveStart = false;
			boolean isReceiveEnd = false;
			int newImageBufferPosition = 0;
			byte[] newImageBuffer = new byte[65536];
			
			now = new Date().getTime();
			while((int) (new Date().getTime() - now) < readTimeout)
			{
				// check received data size
				if (this.getReadableSize(true) > 0)
				{
					// Read the receive data and
					// get index of start/end data
					byte[] rcvData = this.read(true);
					int index = -1;
					int receiveStartPosition = 0;
					for (int i = 0; i < rcvData.length; i++)
					{
						index++;
						if (!isReceiveStart)
						{
							if ((rcvData[i] & responseEffectiveBitMask) == responseEffectiveBitPattern)
							{
								isReceiveStart = true;
								receiveStartPosition = index;
							}
						}
						if (isReceiveStart)
						{
							if ((rcvData[i] & responseEffectiveBitMask) == responseEffectiveBitPattern)
							{
								if (index - receiveStartPosition + 1 + newImageBufferPosition == receiveDataSize)
								{
									isReceiveEnd = true;
									break;
								}
							}
							else
							{
								receiveStartPosition = 0;
								isReceiveStart = false;
							}
						}
					}
					
					// store data temporarily
					if (isReceiveStart)
					{
						if (isReceiveEnd)
						{
							// storage data for the last time
							int rcvDataLength = index - receiveStartPosition + 1;
							System.arraycopy(rcvData, receiveStartPosition, newImageBuffer, newImageBufferPosition, rcvDataLength);
							newImageBufferPosition += rcvDataLength;
						
							//***** Create return data *****
							byte[] returnData = new byte[newImageBufferPosition];
							System.arraycopy(newImageBuffer, 0, returnData, 0, newImageBufferPosition);
							
							LogCatUtil.debug(CLASS_NAME, "writeAndWaitResponse", 1);
							
							return returnData;			// end
						}
						else
						{
							// until RX_END_OF_DATA
							System.arraycopy(rcvData, receiveStartPosition, newImageBuffer, newImageBufferPosition, rcvData.length - receiveStartPosition);
							newImageBufferPosition += rcvData.length - receiveStartPosition;
						}
					}
				}
				else
				{
					try { Thread.sleep(1); } catch (InterruptedException e) {}	// No data in Ring-buffer.
				}
			}
			
			// read timeout
			throw new PrinterException(-201, "Receive timeout.");
		}
	}
	
	/**
	 * Sends data and waits for a response of the given size consisting of hexadecimal characters (0-9, A-F).
	 * @return - response data
	 */
	public byte[] writeAndWaitResponse_hexToInt(int portType, byte[] data, int receiveDataSize, int writeTimeout, int readTimeout) throws PrinterException
	{
		LogCatUtil.debug(CLASS_NAME, "writeAndWaitResponse_hexToInt", 0);
		
		//***** Initialize local variable *****
		long now = new Date().getTime();
		
		//***** Wait for synchronization *****
		synchronized (mLockWriteAndWaitResponse)
		{
			//***** Calculate necessary information *****
			long elapsedTime = new Date().getTime() - now;
			if (elapsedTime > writeTimeout)
			{
				// case where exceeded the timeout time during synchronization processing
				throw new PrinterException(-201, "During execution of writeAndWaitResponse.");				
			}
			
			//***** Send command *****
			try {
				// set the recovery point
				this.startSyncRead();
				
				// Send command
				this.send(portType, data, (int) (writeTimeout - elapsedTime));
				
				Thread.sleep(10);
			} catch (PrinterException e) {
				throw e;
			} catch (Exception e) {
				throw new PrinterException(-299, "Unknown exception.");
			}
			
			//***** Receive command response *****
			boolean isReceiveStart = false;
			boolean isReceiveEnd = false;
			int newImageBufferPosition = 0;
			byte[] newImageBuffer = new byte[65536];
			
			now = new Date().getTime();
			while((int) (new Date().getTime() - now) < readTimeout)
			{
				// check received data size
				if (this.getReadableSize(true) > 0)
				{
					// Read the receive data and
					// get index of start/end data
					byte[] rcvData = this.read(true);
					int index = -1;
					int receiveStartPosition = 0;
					for (int i = 0; i < rcvData.length; i++)
					{
						index++;
						if (!isReceiveStart)
						{
							if ((rcvData[i] & 0x30) == 0x30 || (rcvData[i] & 0x40) == 0x40 && (rcvData[i] & 0xFF) < 'G')
							{
								isReceiveStart = true;
								receiveStartPosition = index;
							}
						}
						if (isReceiveStart)
						{
							if ((rcvData[i] & 0x30) == 0x30 || (rcvData[i] & 0x40) == 0x40 && (rcvData[i] & 0xFF) < 'G')
							{
								if (index - receiveStartPosition + 1 + newImageBufferPosition == receiveDataSize)
								{
									isReceiveEnd = true;
									break;
								}
							}
							else
							{
								receiveStartPosition = 0;
								isReceiveStart = false;
							}
						}
					}
					
					// store data temporarily
					if (isReceiveStart)
					{
						if (isReceiveEnd)
						{
							// storage data for the last time
							int rcvDataLength = index - receiveStartPosition + 1;
							System.arraycopy(rcvData, receiveStartPosition, newImageBuffer, newImageBufferPosition, rcvDataLength);
							newImageBufferPosition += rcvDataLength;
						
							//***** Create return data *****
							byte[] returnData = new byte[newImageBufferPosition];
							System.arraycopy(newImageBuffer, 0, returnData, 0, newImageBufferPosition);
							
							LogCatUtil.debug(CLASS_NAME, "writeAndWaitResponse_hexToInt", 1);
							
							return returnData;			// end
						}
						else
						{
							// until RX_END_OF_DATA
							System.arraycopy(rcvData, receiveStartPosition, newImageBuffer, newImageBufferPosition, rcvData.length - receiveStartPosition);
							newImageBufferPosition += rcvData.length - receiveStartPosition;
						}
					}
				}
				else
				{
					try { Thread.sleep(1); } catch (InterruptedException e) {}	// No data in Ring-buffer.
				}
			}
			
			// read timeout
			throw new PrinterException(-201, "Receive timeout.");
		}
	}
	
	/**
	 * Send command for obtaining ASB synchronously.
	 * 
	 * @param portType[in]            - port type
	 * @param sendTimeout[in]         - Timeout for sending [ms]
	 * @param receiveTimeOut[in]      - Timeout for receiving [ms]
	 * @param isTcpNotUsb[in]         - true: decode the nibble-encoded ASB, false: return the first received byte
	 * 
	 * @return - ASB status
	 */ 
	public int getAsbSync(int portType, int sendTimeout, int receiveTimeOut, boolean isTcpNotUsb) throws PrinterException
	{
		int minEffectiveDataSplitted = 8;
		int nudCompareIndex = 0;
		
		try
		{
			// set the recovery point
			this.startSyncRead();
			
			// Send command
			byte[] cmd = new byte[3];
			cmd[0] = 0x1D;
			cmd[1] = 0x6D;
			cmd[2] = (byte) 0xFF;
			this.send(portType, cmd, sendTimeout);
		}
		catch (PrinterException e)
		{
			throw e;
		}
		
		// Receive data
		int asbValue = 0;
		long now = new Date().getTime();
		while((int) (new Date().getTime() - now) < receiveTimeOut)
		{
			// check received data size
			if (this.getReadableSize(true) > 0)
			{
				byte[] rcvData = this.read(true);
				boolean isReceiveStart = false;
				int nudEffectiveDataIndex = 0;
				for (int i = 0; i < rcvData.length; i++)
				{
					if (!isTcpNotUsb)
					{
						asbValue = rcvData[i];
						return asbValue;
					}
					else
					{
						// Extract only valid data from the results of the receive data.
						// A 0xC? byte starts the sequence, following 0xD? bytes continue it.
						// The low nibbles of 8 consecutive bytes form the value, least significant first.
						if (isReceiveStart)
						{
							switch (rcvData[i] & 0xF0)
							{
								case 0xD0:
								{
									nudEffectiveDataIndex++;
									break;
								}
								default:
								{
									isReceiveStart = false;
									break;
								}
							}
						}
						else
						{
							switch(rcvData[i] & 0xF0)
							{
								case 0xC0:
								{
									isReceiveStart = true;
									break;
								}
								default:
								{
									break;
								}
							}
							nudEffectiveDataIndex = 0;
						}
						if (nudEffectiveDataIndex == minEffectiveDataSplitted - 1)
						{
							for (nudCompareIndex = 0 ; nudCompareIndex < minEffectiveDataSplitted; nudCompareIndex++)
							{
								asbValue += (0x0F & rcvData[i - (minEffectiveDataSplitted - 1) + nudCompareIndex]) << (4 * nudCompareIndex);
							}
							return asbValue;
						}
					}
				}
			}
			else
			{
				try { Thread.sleep(10); } catch (InterruptedException e) {}	// No data in Ring-buffer.
			}
		}
		// read timeout
		throw new PrinterException(-201, "Receive timeout.");
	}
	
	/**
	 * Sets the context when start 
	 * @param context[in]  - context
	 */
	public void setContext(Context context) throws PrinterException
	{
		mContext = context;
	}
	
	/**
	 * Sets whether reconnection is disabled
	 */
	public void setNoReconnection(boolean isNoReconnection)
	{
		mNoReconnection = isNoReconnection;
		if (mNoReconnection)
		{
			try
			{
				Thread.sleep(500);
			} catch (InterruptedException e){}	
		}
	}
	
	/**
	 * Sets the socket keeping time
	 */
	public void setSocketKeepingTime(int keepingTime)
	{
		
	}
	
	public void closeConnection() throws PrinterException
	{
		
	}
	//============================================================================
	// method overridden by derived class
	//============================================================================
	
	// These methods can be overridden by derived class	
	protected void checkConnectState(){}
	public boolean preprocessor(int port) throws PrinterException {return false;}
	public boolean preprocessor(int port, boolean forceConnect) throws PrinterException {return false;}
	public void postprocessor(int port) throws PrinterException {}
	public ArrayList<PrinterInfo> getFoundPrinter(){return mPrinterList == null ? new ArrayList<PrinterInfo>() : mPrinterList;}
	public ArrayList<PrinterInfo> getFoundDevice(){return mDeviceList == null ? new ArrayList<PrinterInfo>() : mDeviceList;}
	public void cancelDiscoveryPrinter(){}
	public void startDiscoveryPrinter(PrinterListener listener, Context context) throws PrinterException {throw new PrinterException(-1, " The function is not supported.");}
	public void startDiscoveryPrinter(PrinterListener listener, int type, int searchPeriodSeconds) throws PrinterException {throw new PrinterException(-1, " The function is not supported.");}
	
	// These methods should be overridden by derived class
	public abstract void setThreadInactive();
	public abstract void connect(Object address, boolean isTcpNotUsb) throws PrinterException;
	public abstract void connect(Object objAddress, boolean isTcpNotUsb, boolean rebootRecoveryOn) throws PrinterException;
	public abstract void connect(Object objAddress, int deviceModel, boolean isTcpNotUsb) throws PrinterException;
	public abstract void close(boolean resetWhenClose) throws PrinterException;
	public abstract void send(int portType, byte[] sendData, int timeout) throws PrinterException;
	public abstract void send(int portType, byte[] sendData, int offset, int dataSize, int timeout) throws PrinterException;
	public abstract byte[] receive(int portType, int timeout) throws PrinterException;
	public abstract void reset(int type) throws PrinterException;
	public abstract boolean isSendProcessComplete() throws PrinterException;
	public abstract void deleteReceiveData(int length) throws PrinterException;
	
	/** Ring-Buffer definition */
	protected RingBuffer mRingBuffer;
	public class RingBuffer
	{
		private final Object lockAccess = new Object();			// object to access this class exclusively.
		private int maxLapCount = 255;							// maximum lap of write count.
		private byte[] ringBuffer = new byte[RING_BUFFER_SIZE];	// Ring-Buffer.
		private int pointToWriteNext = 0;						// writable position.
		private int pointToAsyncReadStart = 0;					// readable position. (Asynchronous)
		private int pointToSyncReadStart = 0;					// readable position. (synchronization)
		private boolean isRotateAsync = false;					// Lotate the ringBuffer
		private boolean isRotateSync = false;					// Lotate the ringBuffer
		private byte[] mWritePosition = new byte[8];
		
		// for send to container
		public byte[] getWritePosition()
		{
			byte[] returnData = new byte[mWritePosition.length];
			System.arraycopy(mWritePosition, 0, returnData, 0, mWritePosition.length);
			return returnData;
		}
		
		/**
		 * Write data to Ring-buffer.
		 * When the upper limit is exceeded, it is rotated at the beginning.
		 * @param data - data to be write
		 */
		public void write(byte[] data)
		{
			// access this class exclusively
			synchronized (lockAccess)
			{
				// parameter check
				if (data.length <= 0)
				{
					// no data
					return;
				}
				// Write data to Ring-buffer.
				copyToRingBuffer(data);
				// Update the point to be written next.
				pointToWriteNext = pointAdded(pointToWriteNext, data.length);
			}
		}
		
		/**
		 * Reads the data ring buffer.
		 * @param isForSync[in]  - true:synchronized or not
		 * @return Data was read
		 */
		public byte[] read(boolean isForSync)
		{
			// access this class exclusively
			synchronized (lockAccess)
			{
				// Initialize local variable
				int pointToRead = isForSync ? pointToSyncReadStart : pointToAsyncReadStart;	// select read position
				boolean isRotate = isForSync ? isRotateSync : isRotateAsync;				// select rotate status

				// parameter check
				if (pointToWriteNext == pointToRead && !isRotate)
				{
					// no data
					return null;
				}
				
				// Create array of data to be read
				int count = (isRotate ? pointToWriteNext + ringBuffer.length : pointToWriteNext) - pointToRead;		// number of data to be read.
				byte[] data = new byte[count];

				// Read from the Ring-buffer for data
				if (!isRotate)
				{
					// Ring-buffer is not rotated.
					System.arraycopy(ringBuffer, pointToRead, data, 0, pointToWriteNext - pointToRead);
				}
				else
				{
					// Ring-buffer rotated.
					// (1) Read from the point to be read out the end.
					System.arraycopy(ringBuffer, pointToRead, data, 0, ringBuffer.length - pointToRead);
					// (2) Start from the beginning to the point which should be written next.
					System.arraycopy(ringBuffer, 0, data, ringBuffer.length - pointToRead, pointToWriteNext);
					
					// reset the rotation flag for Ring-buffer
					if (isForSync)
					{
						isRotateSync = false;
					}
					else
					{
						isRotateAsync = false;
					}
				}
				// update the point to be read next.
				if (isForSync)
				{
					pointToSyncReadStart = pointAdded(pointToSyncReadStart, count);
				}
				else
				{
					pointToAsyncReadStart = pointAdded(pointToAsyncReadStart, count);
				}
				return data;
			}
		}
		
		/**
		 * Read the data from Ring-buffer asynchronous with error processing.
		 * @param readPosition[in]  - position of Ring-buffer located output data
		 * @return - Data was read. Including error processing.
		 */
		public byte[] read(byte[] readPosition)
		{
			// access this class exclusively
			synchronized (lockAccess)
			{
				// initialize local variables.
				boolean loopStatus = false;
				boolean loopOver = false;
				
				// Convert binary array to integer [first 4byte = loopCount] [second 4byte = dataIndex]
				int writeLoopCount = ByteBuffer.wrap(Arrays.copyOfRange(mWritePosition, 0, 4)).getInt();
				int writeDataIndex = ByteBuffer.wrap(Arrays.copyOfRange(mWritePosition, 4, 8)).getInt();
				int readLoopCount = ByteBuffer.wrap(Arrays.copyOfRange(readPosition, 0, 4)).getInt();
				int readDataIndex = ByteBuffer.wrap(Arrays.copyOfRange(readPosition, 4, 8)).getInt();
				
				// check loop count
				switch (writeLoopCount - readLoopCount)
				{
					case 0:
						// same loop count
						loopStatus = false;
						loopOver = false;
						break;
						
					case 1:
						// write loop count is 1 more than read loop count
						// read loop count is not over
						if (readDataIndex - writeDataIndex <= 0)
						{
							loopStatus = true;
							loopOver = true;
						}
						else
						{
							loopStatus = true;
							loopOver = false;
						}
						break;

					default:
						// write loop count is 2 or more than read loop count
						if (writeLoopCount - readLoopCount >= 2)
						{
							loopStatus = true;
							loopOver = true;
						}	
						// write loop count is equal to 0 
						// write loop count is smaller than read loop count
						else if (writeLoopCount - readLoopCount >= 0)
						{
							loopStatus = false;
							loopOver = false;
						}
						// load the max loop count overflow
						else if (maxLapCount - readLoopCount + writeLoopCount == 0)
						{
							if (readDataIndex - writeDataIndex <= 0)
							{
								loopStatus = true;
								loopOver = true;
							}	
							else
							{
								loopStatus = true;
								loopOver = false;
							}
						}
						else if (maxLapCount - readLoopCount + writeLoopCount >= 1)
						{
							loopStatus = true;
							loopOver = true;
						}
						else
						{
							loopStatus = false;	// unexpected case
							loopOver = false;
						}
						break;
				}
				
				// check read data size
				if (writeDataIndex == readDataIndex && !loopStatus)
				{
					// no data
					byte[] rtn = new byte[readPosition.length];
					System.arraycopy(readPosition, 0, rtn, 0, readPosition.length);
					return rtn;
				}
				
				// Create array of data to be copy
				int count = 0;
				if (loopStatus == false)
				{
					count = writeDataIndex - readDataIndex;
				}
				else if (loopStatus == true && loopOver == false)
				{
					count = ringBuffer.length - readDataIndex + writeDataIndex;
				}
				else if (loopOver == true)
				{
					count = ringBuffer.length - writeDataIndex + writeDataIndex;
				}
				byte[] data = new byte[count];
				
				// read data
				if (loopStatus == false)
				{
					System.arraycopy(ringBuffer, readDataIndex, data, 0, count);
				}
				else if (loopStatus == true && loopOver == false)
				{
					System.arraycopy(ringBuffer, readDataIndex, data, 0, ringBuffer.length - readDataIndex);
					System.arraycopy(ringBuffer, 0, data, ringBuffer.length - readDataIndex, writeDataIndex);
				}
				else if (loopStatus == true && loopOver == true)
				{
					// error processcing
					System.arraycopy(ringBuffer, writeDataIndex, data, 0, ringBuffer.length - writeDataIndex);
					System.arraycopy(ringBuffer, 0, data, ringBuffer.length - writeDataIndex, writeDataIndex);
				}
				
				// create return data
				byte[] returnData = new byte[8 + data.length];
				System.arraycopy(mWritePosition, 0, returnData, 0, mWritePosition.length);
				System.arraycopy(data, 0, returnData, mWritePosition.length, data.length);
				
				return returnData;
			}
		}
		
		/**
		 * Gets the size can be read
		 * @param isForSync[in]  - true:synchronized or not
		 * @return - (bytes)
		 */
		public int getReadableSize(boolean isForSync)
		{
			// access this class exclusively
			synchronized (lockAccess)
			{
				int readPosition = isForSync ? pointToSyncReadStart : pointToAsyncReadStart;							// select read position
				boolean isRotated = isForSync ? isRotateSync : isRotateAsync;											// select rotate status

				// Calculate the number of data to be read
				int count = (isRotated ? pointToWriteNext + ringBuffer.length : pointToWriteNext) - readPosition;		// number of data to be read.
				LogCatUtil.debug("RingBuffer", String.format("getreadable size %d bytes", count), 2);
				
				return count;		// size can be read
			}
		}
		
		/**
		 * Write data to Ring-Buffer.
		 * When the upper limit is exceeded, it is rotated at the beginning.
		 * @param data - data to be write
		 */
		private void copyToRingBuffer(byte[] data)
		{
			// check if data will exceed the size of 'ringBuffer'.
			if (pointToWriteNext + data.length < ringBuffer.length)
			{
				// not exceed
				System.arraycopy(data, 0, ringBuffer, pointToWriteNext, data.length);
			}
			else
			{
				// exceeded
				System.arraycopy(data, 0, ringBuffer, pointToWriteNext, ringBuffer.length - pointToWriteNext);
				System.arraycopy(data, ringBuffer.length - pointToWriteNext, ringBuffer, 0, data.length - (ringBuffer.length - pointToWriteNext));
				// set rotate flag
				isRotateAsync = true;
				isRotateSync = true;
			}
			// for asynchronous read processing
				// (1)Acquire the last position
				int writeLoopCount = ByteBuffer.wrap(Arrays.copyOfRange(mWritePosition, 0, 4)).getInt();
				int writeDataIndex = ByteBuffer.wrap(Arrays.copyOfRange(mWritePosition, 4, 8)).getInt();
				
				// (2) Calculate the write position
				if (writeDataIndex + data.length >= RING_BUFFER_SIZE)
				{
					writeLoopCount += (writeDataIndex + data.length) / RING_BUFFER_SIZE;
					if (writeLoopCount > maxLapCount)
					{
						writeLoopCount -= (maxLapCount + 1);
					}
					writeDataIndex = writeDataIndex + data.length - RING_BUFFER_SIZE;
				}
				else
				{
					writeDataIndex = writeDataIndex + data.length;
				}
				
				// (3) Update the write position
				byte[] loopCountArray = ByteBuffer.allocate(4).putInt(writeLoopCount).array();
				byte[] dataIndexArray = ByteBuffer.allocate(4).putInt(writeDataIndex).array();
				System.arraycopy(loopCountArray, 0, mWritePosition, 0, loopCountArray.length);
				System.arraycopy(dataIndexArray, 0, mWritePosition, loopCountArray.length, dataIndexArray.length);
				
				LogCatUtil.debug("RingBuffer", String.format("copyToRingBuffer size %d bytes", data.length), 1);
		}
		
		/**
		 * Set the position to be read the next.
		 */
		private void setPointToSyncReadStart()
		{
			// The last position in the array to set the next read
			pointToSyncReadStart = pointToWriteNext;
			// Turn off the rotation flag.
			isRotateSync = false;
		}
		
		/**
		 * Adds the specified value to the specified point and returns the added point.
		 * @param point - base of point
		 * @param valueToAdd - value to be added
		 */
		private int pointAdded(int point, int valueToAdd)
		{
			// Initialize local variables
			int newPoint = point + valueToAdd;			// ready in advance next read/write position
			
			// check if exceed the last position
			if (newPoint >= RING_BUFFER_SIZE)
			{
				// to the beginning of buffer
				newPoint -= RING_BUFFER_SIZE;
			}
			
			return newPoint;
		}
	}
}
