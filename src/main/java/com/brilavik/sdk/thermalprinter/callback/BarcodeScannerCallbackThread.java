/*
 * Decodes bytes read from a shared ring buffer into barcode scanner online and offline changes and
 * scanned data for a BarcodeScannerListener. run loops while the thread is active. Each time
 * startRunning has flagged new data, it reads from the saved read position, keeps the returned
 * position for the next read and feeds the remaining bytes through a packet state machine;
 * otherwise it blocks in stopRunning. A packet opens with 0x12, ends with 0x00, and reaches the
 * listener only if nothing unexpected appeared inside it. mCurrentStatus is shared by run and
 * setCallbackObject, which replays it to a new listener.
 */
package com.brilavik.sdk.thermalprinter.callback;

import com.brilavik.sdk.thermalprinter.BarcodeScannerListener;
import com.brilavik.sdk.thermalprinter.util.ByteManager;

/**
 * Class BarcodeScannerCallbackThread used handling the callback.
 */
public class BarcodeScannerCallbackThread extends BaseCallbackThread
{
    private static final String CLASS_NAME = "BarcodeScannerCallbackThread";
    /**
     * Callback kinds the parser passes to callbackExecution; only kind 2 hands the decoded payload
     * to the listener.
     */
    private final static int CALLBACK_OFFLINE = 0;
    private final static int CALLBACK_ONLINE = 1;
    private final static int CALLBACK_RECEIVE_DATA = 2;

    /**
     * The same byte values mark a status packet in the stream, so a received status byte can be
     * compared directly with mCurrentStatus.
     */
    private final static byte BARCODE_SCANNER_STATUS_OFFLINE = 0x20;
    private final static byte BARCODE_SCANNER_STATUS_ONLINE = 0x21;

    /**
     * Starting offline means a listener set before any status packet arrives is told the scanner
     * is offline.
     */
    private byte mCurrentStatus = BARCODE_SCANNER_STATUS_OFFLINE;

    protected BarcodeScannerListener mBarcodeReaderListener;

    /**
     * Set callback object.
     * @param obj Instance of BarcodeScannerListener
     */
    public synchronized void setCallbackObject(BarcodeScannerListener obj)
    {
        if (obj != null) {
            if (obj instanceof BarcodeScannerListener) {
                mBarcodeReaderListener = obj;
                // A newly set listener is told the last known status at once, on the calling
                // thread, rather than waiting for the next change.
                switch (mCurrentStatus) {
                    case BARCODE_SCANNER_STATUS_OFFLINE:
                        callbackExecution(CALLBACK_OFFLINE, null);
                        break;
                    case BARCODE_SCANNER_STATUS_ONLINE:
                        callbackExecution(CALLBACK_ONLINE, null);
                        break;
                    default:
                        break;
                }
            }
        } else {
            mBarcodeReaderListener = null;
        }
    }

    @Override
    public void run()
    {
        ByteManager byteMM = new ByteManager();

        // These locals live outside the loop, so a packet split across two ring-buffer reads is
        // still decoded as one packet.
        int i = 0;
        final int STATE_INIT = 0;
        final int STATE_1BYTE_RECEIVE = 1;
        final int STATE_2BYTE_RECEIVE = 2;
        final int STATE_3BYTE_RECEIVE = 3;
        int state = STATE_INIT;              // State machine event
        boolean eventRDA = false;              // Receive Data Available
        byte[] byteReceiveData = new byte[0];  // Received Data Byte Array
        byte byteTemp = 0;
        boolean isLowNibble = true;            // Waiting for the lower nibble (0xE?)
        int receiveType = CALLBACK_OFFLINE;
        boolean isValidData = true;            // Packet is well formed and worth a callback
        boolean isSkipCallback = false;

        // Loop it until requested to stop.
        while (isActive()) {
            // Ask for wait until next data receive.
            if (mIsNextData) {

                // Cleared before the read, so a startRunning call made while this batch is being
                // decoded sets it again and another pass follows.
                mIsNextData = false;
                if (mRingBuffer == null) {
                    continue;
                }
                //個数判定処理
                final byte[] readList = mRingBuffer.read(mRingBuffer_readPosition);

                // The read returns the new read position first, followed by the bytes written
                // since; a shorter result carries no usable bytes and is skipped.
                if ((readList == null) || (readList.length < mRingBuffer_readPosition.length)) {
                    continue;
                }

                // 取得値設定
                System.arraycopy(readList, 0, mRingBuffer_readPosition, 0, mRingBuffer_readPosition.length);

                // Decoding starts right after the position header.
                for (i = mRingBuffer_readPosition.length; i < readList.length; i++) {
                    // Bytes with upper nibble 0x8? to 0xD? are ignored here
                    if ((byteMM.bit_AND(readList[i], (byte) 0xF0) != (byte) 0x80) &&
                            (byteMM.bit_AND(readList[i], (byte) 0xF0) != (byte) 0x90) &&
                            (byteMM.bit_AND(readList[i], (byte) 0xF0) != (byte) 0xA0) &&
                            (byteMM.bit_AND(readList[i], (byte) 0xF0) != (byte) 0xB0) &&
                            (byteMM.bit_AND(readList[i], (byte) 0xF0) != (byte) 0xC0) &&
                            (byteMM.bit_AND(readList[i], (byte) 0xF0) != (byte) 0xD0)) {
                        // Data Available or Status change
                        if (readList[i] == (byte) 0x12) {
                            // A 0x12 always starts a fresh packet and abandons any half-built one;
                            // receiveType and isSkipCallback are left for the packet's first bytes
                            // to set.
                            if (eventRDA == true) {
                                // In case multiple 0x12 received
                                byteReceiveData = new byte[0];
                            }
                            eventRDA = true;
                            state = STATE_INIT;
                            isLowNibble = true;
                            isValidData = true;
                            continue;
                        }

                        // Bytes arriving outside a packet are dropped.
                        if (eventRDA == false) {
                            continue;
                        }

                        switch (state) {
                            case STATE_INIT:
                                // A data packet runs 0x3E, then 0xEE or 0xEF, then 0xFF, then
                                // nibble pairs, then 0x00. A status packet is just 0x20 or 0x21
                                // followed by 0x00.
                                if (readList[i] == (byte) 0x3E) {
                                    state = STATE_1BYTE_RECEIVE;
                                    receiveType = CALLBACK_RECEIVE_DATA;
                                    continue;
                                } else if ((readList[i] == BARCODE_SCANNER_STATUS_OFFLINE) || (readList[i] == BARCODE_SCANNER_STATUS_ONLINE)) {
                                    if (readList[i] == BARCODE_SCANNER_STATUS_OFFLINE) {
                                        receiveType = CALLBACK_OFFLINE;
                                    } else if (readList[i] == BARCODE_SCANNER_STATUS_ONLINE) {
                                        receiveType = CALLBACK_ONLINE;
                                    }

                                    if (readList[i] == mCurrentStatus) {
                                        // Status unchanged, no callback
                                        isValidData = false;
                                    }
                                    state = STATE_3BYTE_RECEIVE;
                                    isSkipCallback = false;
                                    continue;
                                }
                                // Any other first byte marks the packet invalid through the check
                                // after the switch, but parsing continues until its 0x00, which
                                // then sends no callback.
                                break;
                            case STATE_1BYTE_RECEIVE:
                                // 0xEE still decodes the packet but drops its payload at the end;
                                // 0xEF delivers it.
                                if (readList[i] == (byte) 0xEE) {
                                    state = STATE_2BYTE_RECEIVE;
                                    isSkipCallback = true;
                                    continue;
                                }
                                if (readList[i] == (byte) 0xEF) {
                                    state = STATE_2BYTE_RECEIVE;
                                    isSkipCallback = false;
                                    continue;
                                }
                                break;
                            case STATE_2BYTE_RECEIVE:
                                if (readList[i] == (byte) 0xFF) {
                                    state = STATE_3BYTE_RECEIVE;
                                    continue;
                                }
                                break;
                            case STATE_3BYTE_RECEIVE:
                                if (readList[i] == (byte) 0x00) {
                                    // End of packet
                                    if (isSkipCallback == false) {
                                        // A data packet with no payload bytes produces no
                                        // callback.
                                        if (isValidData
                                                && (((receiveType == CALLBACK_RECEIVE_DATA) && (byteReceiveData.length > 0))
                                                || (receiveType == CALLBACK_ONLINE)
                                                || (receiveType == CALLBACK_OFFLINE))) {
                                            // mCurrentStatus changes only when the status callback
                                            // is actually sent, so an invalid or repeated status
                                            // packet leaves it unchanged.
                                            if (receiveType == CALLBACK_ONLINE) {
                                                mCurrentStatus = BARCODE_SCANNER_STATUS_ONLINE;
                                            }
                                            else if(receiveType == CALLBACK_OFFLINE) {
                                                mCurrentStatus = BARCODE_SCANNER_STATUS_OFFLINE;
                                            }
                                            // Status callbacks also receive the buffer, but
                                            // callbackExecution ignores it for them.
                                            callbackExecution(receiveType, byteReceiveData);
                                        }
                                    }
                                    // A skipped packet's data is dropped too, so it does not
                                    // lead the next packet's data.
                                    byteReceiveData = new byte[0];
                                    eventRDA = false;
                                    state = STATE_INIT;
                                    continue;
                                }
                                // Each payload byte arrives as two stream bytes: the low nibble in
                                // a 0xE? byte, then the high nibble in a 0xF? byte. For example,
                                // 0xE5 followed by 0xF3 gives 0x35. A nibble byte arriving out of
                                // this order reaches the break and invalidates the packet.
                                if (isLowNibble) {
                                    // 0x[E?] 下位ニブル取得
                                    if (byteMM.bit_AND(readList[i], (byte) 0xF0) == (byte) 0xE0) {
                                        byteTemp = byteMM.bit_AND(readList[i], (byte) 0x0F);
                                        isLowNibble = false;
                                        continue;
                                    }
                                } else {
                                    // 0x[F?] 上位ニブル取得
                                    if (byteMM.bit_AND(readList[i], (byte) 0xF0) == (byte) 0xF0) {

                                        byte bTemp1 = byteMM.bit_AND(readList[i], (byte) 0x0F);

                                        // The high nibble is shifted into the top half and then
                                        // merged with the stored low nibble.
                                        bTemp1 = byteMM.bit_LeftShift(bTemp1, 4);
                                        bTemp1 = byteMM.bit_OR(bTemp1, byteTemp);

                                        // バイナリコピー
                                        byteReceiveData = byteMM.byteArrayAppend(
                                                byteReceiveData,
                                                bTemp1);
                                        isLowNibble = true;

                                        continue;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        // Unexpected byte inside a packet
                        isValidData = false;
                    }
                }
            } else {
                // Nothing new is flagged, so this blocks until startRunning or stopThread wakes
                // the thread.
                stopRunning();
            }
        }
    }

    /**
     * Execute callback
     *
     * @param callbackType 0:changed to offline, 1:changed to online, 2:bar code data received
     * @param data Received data
     */
    private synchronized void callbackExecution(int callbackType, byte[] data)
    {
        // Synchronized like setCallbackObject, so the listener cannot be swapped in the middle of
        // a dispatch. Callbacks run on this thread, or on the thread that called
        // setCallbackObject.
        if (mBarcodeReaderListener != null){
            // CALLBACK
            switch(callbackType){
                case CALLBACK_OFFLINE:
                    mBarcodeReaderListener.onBarcodeScannerChangedOffline();
                    break;
                case CALLBACK_ONLINE:
                    mBarcodeReaderListener.onBarcodeScannerChangedOnline();
                    break;
                case CALLBACK_RECEIVE_DATA:
                    mBarcodeReaderListener.onBarcodeScannerReadData(data);
                    break;
            }
        }
    }
}
