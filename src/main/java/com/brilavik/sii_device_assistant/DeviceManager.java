package com.brilavik.sii_device_assistant;

import android.content.Context;
import android.util.Log;

import com.brilavik.android_assistant.StorageManager;
import com.brilavik.java_assistant.ByteManager;
import com.brilavik.java_assistant.FileManager;
import com.brilavik.java_assistant.TimeManager;
import com.brilavik.sdk.thermalprinter.PrinterException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

abstract class DeviceManager {
	
	//Error number
	protected final int NO_ERROR = 0;
	protected final int ERROR_ALREADY_CONNECTED = -11;
	
	/**
	 * Variable declaration 
	 */
	/**
	 * Declaration of PrinterManager object
	 */
	protected com.brilavik.sdk.thermalprinter.PrinterManager mPrinterManager = null;
	
	/********** Reconnection related information **********/
	/** Bluetooth, USB, TCP reconnection related information */
	private int				mProductId = 0;//ProductId
	private String				mAddress = "";//DeviceAddress

	//Lock object
	protected Object			mLock_ErrorCode = new Object();
	//Errorcode
	protected int				mErrorCode = 0;
	
	/**
	 * Search peripheral device Bluetooth
	 */
	private final Object mDiscoverySync_Bluetooth = new Object();
	private BluetoothDeviceSearch mBluetoothDeviceSearchThread = null;
	/**
	 * USB device search
	 */
	protected final Object mDiscoverySync_USB = new Object();
	private UsbDeviceSearch mUsbDeviceSearchThread = null;
	/**
	 * Search partner devices TCP
	 */
	protected final Object mDiscoverySync_TCP = new Object();
	private WlanDeviceSearch mWlanDeviceSearchThread = null;
	
	//**************************************** Function *********************************//	
	/**
	 * Gets the most recent error code
	 * @return int Error code
	 */
	public int getErrorCode(){
		synchronized (mLock_ErrorCode) {
			return mErrorCode;
		}
	}
	
	/** Change the library send timeout time */
	public void setSendTimeout(int mSec) {
		mPrinterManager.setSendTimeout(mSec);
	}

	/** Change the library receive timeout time */
	public void setReceiveTimeout(int mSec) {
		mPrinterManager.setReceiveTimeout(mSec);
	}
	
	/**
	 * Gets the model ID of the device
	 * 
	 * Only valid when connected
	 * @return Model ID
	 */
	public int getDeviceModel() {
		return mPrinterManager.getPrinterModel();
	}
	/**
	 * Get device interface type
	 * Only valid when connected
	 * @return Interface type
	 */
	public int getPortType(){
		return mPrinterManager.getPortType();
	}
	
	/**
	 * Gets the device type from the product ID
	 * 
	 * @return Device type
	 */
	public DeviceType DeviceIdentification(int productId){
		DeviceType deviceIdentification = DeviceType.DEVICE_TYPE_PRINTER;
		ProductId[] products = ProductId.values();
		
		for (ProductId product : products) {
			if (product.getProductId() == productId) {
				deviceIdentification = product.getDeviceIdentification();
			}
		}
		
		return deviceIdentification;
	}
	
	/**
	 * Returns the connection status
	 * @return    true=Connected, false=Not connected
	 */
	public boolean isConnect(){
		return mPrinterManager.isConnect();
	}
	
	//**************************************** Abstract method *********************************//
	
	/**
	 * Connect to peripherals
	 * 
	 * 
	 * @param	productId	Value of the product ID for which connection is required
	 * @param	address		Address of the partner to be connected
	 * 
	 * @return    true=success, false=failed
	 */
	public abstract boolean connect(int productId, String address);
	/**
	 * Reconnecting settings
	 * @param    noReconnection    true=Do no reconnection, false=reconnect
	 */
	public void ReconnectFunction(boolean noReconnection){
		mPrinterManager.setNoReconnection(noReconnection);
	}
		
	//**************************************** Function *********************************//
	
	//**************************************** Printer common *********************************//
	
	/**
	 * Connect to printer
	 * @param productId     Printer ID
	 * @param address        Printer destination information
	 * @return     true=Succeed, false=Failed
	 */
	public boolean open(int productId, String address){
		try{
			//Save reconnection information
			mProductId = productId;
			mAddress = address;
			//Connect
			mPrinterManager.openConnection(productId, address);
			
		}catch(PrinterException e){
			e.printStackTrace();
			synchronized (mLock_ErrorCode) {
				mErrorCode = e.getErrorCode();
			}
			//Already connected counts as success
			if(mErrorCode == ERROR_ALREADY_CONNECTED){
				return true;
			}
			return false;
		}
		return true;
	}
	/**
	 * Disconnect from printer
	 * @return    true=Succeed, false=Failed
	 */
	public boolean disconnect(){
		try{
			mPrinterManager.disconnect();
		}catch(PrinterException e){
			e.printStackTrace();
			synchronized (mLock_ErrorCode) {
				mErrorCode = e.getErrorCode();
			}
			return false;
		}
		
		return true;
	}
	
	/**
	 * Initialize (reset) the printer
	 * 
	 * @return    true=Initialization accepted, false=Failed
	 */
	public boolean reset(){
		//Return value
		boolean isRet = false;
		try{
			//Reset printer
			mPrinterManager.resetPrinter(false);
			
			//Wait for reset
			Thread.sleep(1000);
			
			//Reconnect after reset
			for(int i = 0; i < 2; i++){
				isRet = open(mProductId, mAddress);
				if(isRet == true){
					break;
				}
			}
			
		}catch(PrinterException e){
			e.printStackTrace();
			synchronized (mLock_ErrorCode) {
				mErrorCode = e.getErrorCode();
			}
		}catch(InterruptedException e){
			e.printStackTrace();
		}
		
		return isRet;
	}
	
	/**
	 * Set application context
	 * 
	 * @param context    Application context to set
	 * 
	 * @return    true=success, false=failed
	 */
	public boolean setContext(Context context){
		try{
			mPrinterManager.setContext(context);
		}catch(PrinterException e){
			e.printStackTrace();
			synchronized (mLock_ErrorCode) {
				mErrorCode = e.getErrorCode();
			}
			return false;
		}
		return true;
	}
	//**************************************** Printer common *********************************//
	
	//**************************************** Printer LIbrary *********************************//
	/**
	 * Sending commands to the printer
	 * @param sendData    : Send data
	 * @return     true=Succeed, false=Failed
	 */
	public boolean sendBinary(byte[] sendData){
		try{
			mPrinterManager.sendBinary(sendData);
		}catch (PrinterException e) {
			e.printStackTrace();
			synchronized (mLock_ErrorCode) {
				mErrorCode = e.getErrorCode();	
			}
			return false;
		}
		
		return true;
	}
	/**
	 * Update read pointer
	 */
	public void updateReadPointer(){
		try{
			mPrinterManager.read();
		}catch(PrinterException e){
			e.printStackTrace();
			synchronized (mLock_ErrorCode) {
				mErrorCode = e.getErrorCode();	
			}
		}
	}
	
	/**
	 * Read data (response)
	 * @return  Byte[] : Response, null: Failed
	 */
	public byte[] getReadData(){
		byte[] response = null;
		try{
			response = mPrinterManager.read();
		}catch (PrinterException e) {
			e.printStackTrace();
			synchronized (mLock_ErrorCode) {
				mErrorCode = e.getErrorCode();	
			}
		}
		return response;
	}
	
	/**
	 * Send command (write) to the printer and acquire response (read)
	 * @param sendData		: Send data
	 * @param first	: STX character of response
	 * @param last	: ETX character of response
	 * @return  Byte[] : Response, null: Failed
	 */
	public byte[] writeAndWaitResponse(byte[] sendData, byte first, byte last){
		byte[] response = null;
		try{
			response = mPrinterManager.writeAndWaitResponse(sendData, first, last);
		}catch (PrinterException e) {
			e.printStackTrace();
			synchronized (mLock_ErrorCode) {
				mErrorCode = e.getErrorCode();	
			}
		}
		return response;
	}
	/**
	 * Capture and return responses from receive data via data polling
	 * @param sendData        : Send data
	 * @param first        : STX character of response
	 * @param last         : ETX character of response
	 * @param statusCheck  : ACK, NAK check (true: Yes, false: No)
	 * @return    Byte[] : Response, null: Failed
	 */
	public byte[] writeAndWaitResponse(byte[] sendData, byte first, byte last, boolean statusCheck){
		
		updateReadPointer();
		
		if(!sendBinary(sendData)){
			return null;
		}

		ByteManager byteManager = new ByteManager();
		TimeManager timeManager = new TimeManager();
		Date start = timeManager.getDate();

		//Receive timeout
		int limit = mPrinterManager.getReceiveTimeout();
		
		//Acquired from receive buffer
		boolean isExitGet = false;
		//Received data
		byte[] receiveData = null;
		//DLE detection flag
		boolean isDetectionDle = false;
		//STX detection flag
		boolean isDetectionStx = false;
		//ACK, NAK detection flag
		boolean isDetectionAckNak = false;
		//Detection flag of the 0xFF following ACK, NAK
		boolean isDetectionSeparator = false;
		//ACK received flag (true: ACK, false: NAK or not checked)
		boolean isStatusCheck = false;
		//Receive buffer
		byte[] buffer;
		
		//Receive buffer loop
		while(isExitGet == false){
			//Check Receive timeout (mSec)
			timeManager.acquireDifferenceTime(start, timeManager.getDate());
			if(limit < timeManager.acquireDifferenceTime(start, timeManager.getDate())){
				synchronized (mLock_ErrorCode) {
					mErrorCode = PrinterException.ERROR_TIMEOUT;
					receiveData = null;
				}
				break;
			}

			//Get data
			buffer = getReadData();
			//Buffer loop
			if(buffer != null){
				for(int idx = 0; idx < buffer.length; idx++){
					
					if(isDetectionDle == false && buffer[idx] == 0x10){//DLE
						isDetectionDle = true;
						continue;
					}
					if(isDetectionDle == true && isDetectionStx == false && buffer[idx] == first){
						isDetectionStx = true;
						if(receiveData == null){
							receiveData = byteManager.byteArrayAppend(new byte[0], buffer[idx]);
							continue;
						}
					}
					//ACK, NAK Check
					if(isDetectionDle == true && isDetectionStx == true && isDetectionAckNak == false){
						if(statusCheck == true){
							if(buffer[idx] == (byte)0xEE){//ACK
								isDetectionAckNak = true;
								isStatusCheck = true;
								continue;
							}
							if(buffer[idx] == (byte)0xEF){//NAK
								isDetectionAckNak = true;
								isStatusCheck = false;
								continue;
							}
						}else{
							isDetectionAckNak = true;
							isStatusCheck = false;
						}
					}

					if(isDetectionDle == true && isDetectionStx == true && isDetectionAckNak == true && isDetectionSeparator == false){
						if(statusCheck == true){
							if(buffer[idx] == (byte)0xFF){
								isDetectionSeparator = true;
								continue;
							}
						}else{
							isDetectionSeparator = true;
						}
					}

					//Status information 0xA* is skipped
					if(isDetectionDle == true && isDetectionStx == true && isDetectionAckNak == true && isDetectionSeparator == true
							&& byteManager.bit_AND(buffer[idx],(byte)0xF0) != (byte)0xA0){
						if(buffer[idx] == last){
							if(isStatusCheck == false){
								receiveData = byteManager.byteArrayAppend(receiveData, buffer[idx]);
								//Response complete
								isExitGet = true;
								break;
							}
							//After ACK, wait for the following response
							isDetectionDle = false;
							isDetectionStx = false;
							isDetectionAckNak = false;
							isDetectionSeparator = false;
						}else{
							//Response data
							receiveData = byteManager.byteArrayAppend(receiveData, buffer[idx]);
						}
					}
				}
			}
		}
		
		return receiveData;
	}

	/**
	 * Capture and return the data between a head and a tail sequence from receive data via data polling
	 * @param sendData     : Send data
	 * @param head         : Byte sequence preceding the response
	 * @param tail         : Byte sequence following the response
	 * @return    Byte[] : Response, null: Failed
	 */
	public byte[] writeAndWaitResponse(byte[] sendData, byte[] head, byte[] tail){
		
		updateReadPointer();
		
		if(!sendBinary(sendData)){
			return null;
		}

		ByteManager byteManager = new ByteManager();
		TimeManager timeManager = new TimeManager();
		Date start = timeManager.getDate();

		//Receive timeout
		int limit = mPrinterManager.getReceiveTimeout();
		
		//Acquired from receive buffer
		boolean isExitGet = false;
		//Received data
		byte[] receiveData = null;
		//Head detection flag
		boolean isDetectionHead = false;
		//Tail detection flag (first tail byte matched)
		boolean isDetectionTail = false;
		//Number of matched head bytes
		int headIndex = 0;
		//Number of matched tail bytes
		int tailIndex = 0;
		//Receive buffer
		byte[] buffer;
		
		//Receive buffer loop
		while(isExitGet == false){
			//Check Receive timeout (mSec)
			timeManager.acquireDifferenceTime(start, timeManager.getDate());
			if(limit < timeManager.acquireDifferenceTime(start, timeManager.getDate())){
				synchronized (mLock_ErrorCode) {
					mErrorCode = PrinterException.ERROR_TIMEOUT;
					receiveData = null;
				}
				break;
			}

			//Get data
			buffer = getReadData();
			if(buffer != null){
				Log.i("APP_READ_DATA", String.valueOf(buffer.length));
				//Dump received data
				FileManager fileManager = new FileManager();
				fileManager.createFile(StorageManager.getExternalStorageDirectoryPath() + "/apk", "4201.bin");
				fileManager.write(StorageManager.getExternalStorageDirectoryPath() + "/apk", "4201.bin", buffer, true);
			}
			//Buffer loop
			if(buffer != null){
				for(int idx = 0; idx < buffer.length; idx++){
					if(isDetectionHead == false){
						if(buffer[idx] == head[headIndex]){
							headIndex++;
							if(headIndex == head.length){
								isDetectionHead = true;
							}
						}else if(byteManager.bit_AND(buffer[idx],(byte)0xF0) != (byte)0xA0 && headIndex != 0){
							//Partial match broken, check this byte again from the head start
							idx--;
							headIndex = 0;
						}
						continue;
					}
					if(isDetectionTail == false){
						//Status information 0xA*
						if(byteManager.bit_AND(buffer[idx],(byte)0xF0) == (byte)0xA0){
							continue;
						}
						if(buffer[idx] != tail[tailIndex]){
							//Response data
							if(receiveData == null){
								receiveData = new byte[0];
							}
							receiveData = byteManager.byteArrayAppend(receiveData, buffer[idx]);
							continue;
						}
						tailIndex++;
						isDetectionTail = true;
						if(tail.length != 1){
							continue;
						}
					}
					if(tail.length != 1){
						if(buffer[idx] != tail[tailIndex]){
							//Status information 0xA*
							if(byteManager.bit_AND(buffer[idx],(byte)0xF0) == (byte)0xA0){
								continue;
							}
							//Not the tail, the matched bytes are response data
							if(receiveData == null){
								receiveData = new byte[0];
							}
							for(int i = 0; i < tailIndex; i++){
								receiveData = byteManager.byteArrayAppend(receiveData, tail[i]);
							}
							idx--;
							isDetectionTail = false;
							tailIndex = 0;
							continue;
						}
						tailIndex++;
						if(tailIndex != tail.length){
							continue;
						}
					}
					//Response complete
					isExitGet = true;
					break;
				}
			}
		}
		
		return receiveData;
	}

	//**************************************** Printer LIbrary *********************************//
	
	//**************************************** userDefine *********************************//
	
	/** Acquires free space in the user area.
	 * @param    productId    : Gets the acquired product ID
	 * @return   int : Free space of user area
	 */
	public int getUserAreaCapacity(ProductId productId){
	
		byte[] send;
		byte[] response = null;
		CommandIdentifier idResponse = null;

		ByteManager byteManager = new ByteManager();
		//Send Command Creation
		switch(productId.getDeviceIdentification()){
			case DEVICE_TYPE_DISPLAY:
				send =  new byte[]{ 0x04, 0x00, 0x00, 0x00 };
				send = byteManager.byteArrayAppend(new byte[][]{
						DisplayCommand.COMMAND_DISPLAY_HEAD_IDENTIFIER.getDisplayCommand(),
						send,
						DisplayCommand.COMMAND_DISPLAY_REMAINING_CAPACITY_RESPONSE.getDisplayCommand()
				});
				idResponse = CommandIdentifier.IDENTIFIER_DISPLAY_HEX;
				response = writeAndWaitResponse(send,  idResponse.getIdentifier()[0], CommandIdentifier.IDENTIFIER_END.getIdentifier()[0], false);
				break;
		}
		
		int ret = -1;
		
		if(response != null){

			//Analytical processing
			byte[] result = responseAnalysis(idResponse, response);

			//Convert to integer value
			byte[] remainder;
			remainder = new byte[]{result[3], result[2], result[1], result[0 ]};
			ByteBuffer buffer = ByteBuffer.wrap(remainder);
			ret = buffer.getInt();

		}

		return ret;
	}
	
	//**************************************** userDefine *********************************//
	
	//**************************************** Response analysis *********************************//
	/**
	 * Analyze response
	 * @param idResponse	Enum type of response ID
	 * @param response		Response
	 * @return	  byte[]       : Analyzed data, null: Failed
	 */
	public byte[] responseAnalysis(CommandIdentifier idResponse, byte[] response){
		
		ByteManager byteManager = new ByteManager();
		//Return value
		byte[] result = null;
		
		//Analytical processing setting
		if(response != null && response.length > 0){

			byte start = response[0];
			byte end = response[response.length-1];

			byte[] temp;
			switch(idResponse){
				case IDENTIFIER_RESPONSE:
					result = response;
					break;
				case IDENTIFIER_HEX:
				case IDENTIFIER_DISPLAY_HEX:
					if(start == CommandIdentifier.IDENTIFIER_HEX.getIdentifier()[0] || (start == CommandIdentifier.IDENTIFIER_DISPLAY_HEX.getIdentifier()[0] && end == CommandIdentifier.IDENTIFIER_END.getIdentifier()[0])){
						temp = new byte[response.length - 2];
						
						System.arraycopy(response, 1, temp, 0, response.length - 1 - 1);
						List <Byte> higher = new ArrayList<Byte>();
						List <Byte> lower = new ArrayList<Byte>();
						//Analytical processing
						for(int i = 0; i < temp.length; i++){
							byte in = temp[i];
							// higher4bit
							byte mask1 = (byte)0xF0;
							byte upperNibble = byteManager.bit_AND(in, mask1);
							// lower4bit
							if(upperNibble == (byte)0xE0){
								mask1 = (byte)0x0F;
								in = byteManager.bit_AND(in,mask1);
								lower.add(Byte.valueOf(in));
							}
							// higher bit
							if(upperNibble == (byte)0xF0){
								mask1 = (byte)0x0F;
								in = byteManager.bit_AND(in,mask1);
								in = byteManager.bit_LeftShift(in, 4);
								higher.add(Byte.valueOf(in));
							}
						}
						//Combine higher and lower 4 bits
						result = new byte[lower.size()];
						for(int i = 0; i < lower.size(); i++){
							result[i] = byteManager.bit_OR(lower.get(i), higher.get(i));
						}
					}
					break;
				case IDENTIFIER_CHAR:
				case IDENTIFIER_DISPLAY_CHAR:
					if(start == CommandIdentifier.IDENTIFIER_CHAR.getIdentifier()[0] || ( start == CommandIdentifier.IDENTIFIER_DISPLAY_CHAR.getIdentifier()[0] && end == CommandIdentifier.IDENTIFIER_END.getIdentifier()[0])){
						temp = new byte[response.length - 2];
						System.arraycopy(response, 1, temp, 0, response.length - 1 - 1);
						result = temp;
					}
					break;
				case IDENTIFIER_DISPLAY_RESPONSE:
					temp = new byte[1];
					System.arraycopy(response, 1, temp, 0, 1);
					result = temp;
					break;
				default:
					break;
				
			}
		}
		return result;
	} 
	
	//**************************************** Response analysis *********************************//
	
	/**
	 * Register callback function
	 * 
	 * @param listener Method of listener
	 * @return    true=success, false=failed*/
	public boolean setCallbackListener(CallbackListener listener){
		try{
			StatusCallback callback = new StatusCallback(listener);
			mPrinterManager.setCallbackFunctionListener(callback);
		}catch(PrinterException e){
			e.printStackTrace();
			synchronized (mLock_ErrorCode) {
				mErrorCode = e.getErrorCode();	
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Delete callback function settings
	 * 
	 * @return    true=success, false=failed*/
	public boolean deleteCallbackListener(){
		try{
			mPrinterManager.setCallbackFunctionListener(null);
		}catch(PrinterException e){
			e.printStackTrace();
			synchronized (mLock_ErrorCode) {
				mErrorCode = e.getErrorCode();	
			}
			return false;
		}
		return true;
	}

	//**************************************** discovery *********************************//
	
	// for Bluetooth
	public void startDiscovery_Bluetooth(Context context, OnReturnDetectionDeviceListener listener) {
	    synchronized (mDiscoverySync_Bluetooth)
	    {
	        if (mBluetoothDeviceSearchThread == null)
	        {
	            mBluetoothDeviceSearchThread = new BluetoothDeviceSearch(context, listener);
	            mBluetoothDeviceSearchThread.start();
	        }
	    }
	}

	public void cancelDiscovery_Bluetooth() {
	    synchronized (mDiscoverySync_Bluetooth)
	    {
	        if (mBluetoothDeviceSearchThread != null)
	        {
	            mBluetoothDeviceSearchThread.stopThread();
	            while (!mBluetoothDeviceSearchThread.isComplete())
	            {
	                try {
	                    Thread.sleep(100);
	                } catch (InterruptedException e) {
	                    e.printStackTrace();
	                }
	            }
	            mBluetoothDeviceSearchThread = null;
	        }
	    }
	}
	
	// for USB
	public void startDiscovery_USB(Context context, OnReturnDetectionDeviceListener listener) {
	    synchronized (mDiscoverySync_USB)
	    {
	        if (mUsbDeviceSearchThread == null)
	        {
	            mUsbDeviceSearchThread = new UsbDeviceSearch(context, listener);
	            mUsbDeviceSearchThread.start();
	        }
	    }
	}

	public void cancelDiscovery_USB() {
	    synchronized (mDiscoverySync_USB)
	    {
	        if (mUsbDeviceSearchThread != null)
	        {
	            mUsbDeviceSearchThread.stopThread();
	            while (!mUsbDeviceSearchThread.isComplete())
	            {
	                try {
	                    Thread.sleep(100);
	                } catch (InterruptedException e) {
	                    e.printStackTrace();
	                }
	            }
	            mUsbDeviceSearchThread = null;
	        }
	    }
	}
	
	// for Wi-Fi
	public void startDiscovery_TCP(Context context, OnReturnDetectionDeviceListener listener) {
	    synchronized (mDiscoverySync_TCP)
	    {
	        if (mWlanDeviceSearchThread == null)
	        {
	            mWlanDeviceSearchThread = new WlanDeviceSearch(context, listener);
	            mWlanDeviceSearchThread.start();
	        }
	    }
	}

	public void cancelDiscovery_TCP() {
	    synchronized (mDiscoverySync_TCP)
	    {
	        if (mWlanDeviceSearchThread != null)
	        {
	        	mWlanDeviceSearchThread.stopThread();
	            while (!mWlanDeviceSearchThread.isComplete())
	            {
	                try {
	                    Thread.sleep(100);
	                } catch (InterruptedException e) {
	                    e.printStackTrace();
	                }
	            }
	            mWlanDeviceSearchThread = null;
	        }
	    }
	}
	//**************************************** discovery *********************************//
}
