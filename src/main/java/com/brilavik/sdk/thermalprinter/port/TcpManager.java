/*
 * Keeps a TCP session with one printer over two sockets: a print socket on PRINT_PORT_NO and a
 * status socket on STATUS_PORT_NO. Long-lived worker threads do the blocking work: a connect, a
 * send and a receive thread for each socket, plus a monitoring thread. Each worker idles in a
 * polling loop until a caller hands it a job through a start method; the caller then waits for a
 * completion flag with its own deadline. After connect the monitoring thread pings the printer,
 * reopens sockets through preprocessor, polls status packets and feeds them to the ring buffer and
 * callback threads. preprocessor/postprocessor bracket each exchange, reopening a socket that has
 * idled close to mSocketKeepingTime, and BroadcastSendThread runs UDP printer discovery on its
 * own.
 */
package com.brilavik.sdk.thermalprinter.port;

import android.os.NetworkOnMainThreadException;

import com.brilavik.sdk.thermalprinter.PrinterEvent;
import com.brilavik.sdk.thermalprinter.PrinterException;
import com.brilavik.sdk.thermalprinter.PrinterInfo;
import com.brilavik.sdk.thermalprinter.PrinterListener;
import com.brilavik.sdk.thermalprinter.data.PrinterBaseInfo;
import com.brilavik.sdk.thermalprinter.data.TcpRequestPacket;
import com.brilavik.sdk.thermalprinter.util.LogCatUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * Fields used here but not declared (mPortAccessSync, mListOpenAddress, mIsThreadActive,
 * mRingBuffer, mInputSync, mOutputSync, the callback threads and others) are inherited from
 * ManagerBase and shared with the inner thread classes. Every worker loop below runs only while
 * mIsThreadActive is true.
 */
public class TcpManager extends ManagerBase {
    /* Socket types */
    private static final int SOCKET_TYPE_PRINT = 0;
    /**
     * These two values are internal socket selectors. The public methods take a different
     * socketType code, where 6 and 12 route to the status socket and every other value routes to
     * the print socket, and convert it to one of these.
     */
    private static final int SOCKET_TYPE_STATUS = 1;

    //Constants of the object which is used for wait and notify between threads.
    private static final Object mLockToWaitForConnectEnd = new Object();
    /**
     * Because they are static, every TcpManager instance shares these monitors. ConnectThread sets
     * its completion flag and calls notify while holding the matching lock. Waiters test
     * isComplete in a loop under the same lock, so a notify that fires before the wait starts is
     * not lost.
     */
    private static final Object mLockToWaitForConnectStatusEnd = new Object();

    // Threads
    private ConnectThread mConnectThread;
    /**
     * mConnectThread serves the print socket and mStatusConnectThread the status socket. Each is
     * started once in the constructor and reused for every reconnect.
     */
    private ConnectThread mStatusConnectThread;
    private TcpMonitoringThread mTcpMonitoringThread;

    /**
     * These serialise callers of send and receive on the status socket, as the inherited
     * mOutputSync and mInputSync do for the print socket. Each send or receive thread can
     * therefore hold only one job at a time.
     */
    private final Object mStatusInputSync = new Object();
    private final Object mStatusOutputSync = new Object();

    // Port numbers
    private final static int PRINT_PORT_NO = 9100;
    private final static int STATUS_PORT_NO = 26100;

    //millisecond. It is defined from the viewpoint of whether the last communication date and time precede the current date and time.
    private static final int reconnectTimeBeforeClosed = 15000;
    /**
     * Target period in milliseconds of one monitoring cycle. sleepPollingCycle sleeps only for
     * whatever part of this period the cycle has not already used.
     */
    private final int POLLING_CYCLE = 100;//millisecond
    // ping
    private boolean mIsKeepMonitoring = false;

    // Connect socket
    private Socket mSocket = null;
    /**
     * These are the streams the send and receive threads read at each step. The close helpers set
     * them to null, and send/receive report -12 "Port closed." when they find null.
     */
    private BufferedInputStream mInputStream = null;
    private BufferedOutputStream mOutputStream = null;

    private Socket mStatusSocket = null;
    private BufferedInputStream mStatusInputStream = null;
    private BufferedOutputStream mStatusOutputStream = null;

    /**
     * Set only after a successful connect. preprocessor reconnects to this address and throws -12
     * while it is still null.
     */
    private String mIpAddress = null;

    /**
     * Guards mSocketLastDate and mSocketExclusiveControl. mStatusSocketKeepingSync plays the same
     * role for the status-socket pair.
     */
    private final Object mSocketKeepingSync;

    private final Object mStatusSocketKeepingSync;

    private BroadcastSendThread mBroadcastSendThread;

    /**
     * Time in milliseconds of the last exchange finished through postprocessor. 0 makes the next
     * preprocessor treat the socket as expired, because the current time minus 0 always exceeds
     * the threshold.
     */
    private long mSocketLastDate;

    private long mStatusSocketLastDate;

    /**
     * True from preprocessor until the matching postprocessor. While it is true, preprocessor does
     * not close and reopen the socket even when its idle time has run out.
     */
    private boolean mSocketExclusiveControl;

    private boolean mStatusSocketExclusiveControl;

    /**
     * send replaces these fields with fresh threads after a timeout. Other code should therefore
     * read the field at each use and not keep its own reference.
     */
    private SendThread mSendThread;
    private ReceiveThread mReceiveThread;

    private SendThread mStatusSendThread;
    private ReceiveThread mStatusReceiveThread;

    // millisecond.
    private int mSocketKeepingTime;

    /**
     * A system property can override the discovery target. Otherwise the default is the limited
     * broadcast address, so discovery reaches the local subnet only.
     */
    private static final String BROADCAST_ADDRESS = System.getProperty("com.brilavik.discovery.address", "255.255.255.255");
    private static final String CLASS_NAME = "TcpManager";
    private static final String IP_ADDRESS_V4_REGEX = "^(\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5])$";
    protected static final byte[] AUTO_STATUS_RESPONSE_ON = new byte[]{ 0x1d, 0x61, (byte)0xff };


    /**
     * All worker threads start here and idle until they are given work: the connect, send and
     * receive threads poll their completion flags every 1 ms, and the monitoring thread waits on
     * mLockmEnabled. socketKeepingTime is in milliseconds and feeds the reconnect threshold in
     * preprocessor.
     */
    public TcpManager(int socketKeepingTime) {
        mSocketKeepingTime = socketKeepingTime;
        mSocketKeepingSync =  new Object();
        mStatusSocketKeepingSync = new Object();
        mLastSendSize = 0;
        mPrinterList = new ArrayList<PrinterInfo>();
        mBroadcastSendThread = null;
        mSocketLastDate = 0;
        mStatusSocketLastDate = 0;
        mSocketExclusiveControl = false;
        mStatusSocketExclusiveControl = false;

        // The send and receive threads start with mComplete true. They stay idle until startSend
        // or startReceive clears that flag.
        mSendThread = new SendThread();
        mSendThread.start();
        mReceiveThread = new ReceiveThread();
        mReceiveThread.start();

        mStatusSendThread = new SendThread();
        mStatusSendThread.start();
        mStatusReceiveThread = new ReceiveThread();
        mStatusReceiveThread.start();


        // The socket type passed here decides which static lock the thread notifies. preprocess
        // and connect must wait on that same lock.
        mConnectThread = new ConnectThread(PRINT_PORT_NO, SOCKET_TYPE_PRINT);
        mConnectThread.start();
        mStatusConnectThread = new ConnectThread(STATUS_PORT_NO, SOCKET_TYPE_STATUS);
        mStatusConnectThread.start();

        // The monitoring thread starts disabled. connect enables it once the print socket is open.
        mTcpMonitoringThread = new TcpMonitoringThread();
        mTcpMonitoringThread.start();
    }


    /*
    * Connects with a printer, and opens the port.
    */
    @Override
    public void connect(Object address, boolean needRetry) throws PrinterException {

        // Any non-String address becomes null here and is rejected by the instanceof check just
        // below. The same log line therefore shows null for every non-String argument.
        String ipAddress = address instanceof String ? (String) address : null;

        LogCatUtil.debug(CLASS_NAME, "connect", 0, ipAddress);

        if(!(address instanceof String)){
            LogCatUtil.debug(CLASS_NAME, "connect", 2, "Printer address is invalid.");
            throw new PrinterException(-9999, "Parameter is invalid.:address is not String class.");
        }
        // Only numeric IPv4 addresses are accepted, so a host name fails with -9999 before any
        // network activity.
        if (!checkIpAddress(ipAddress)) {
            LogCatUtil.debug(CLASS_NAME, "connect", 2, "Printer address is invalid.");
            throw new PrinterException(-9999, String.format("Parameter is invalid.:%s = ", "address") + ipAddress);
        }

        // A port counts as already open only when both the socket exists and the state is not
        // STATE_NONE. A leftover socket after a failure, with state NONE, does not block a new
        // connect.
        if (mSocket != null && getConnectState() != STATE_NONE) {

            throw new PrinterException(-11, "Port already open.");
        }

        sleepBeforeConnect();

        // The state is set to CONNECTING before the connect thread is released. The ConnectThread
        // timeout check reads the monitoring flag, not this state.
        setConnectState(STATE_CONNECTING);

        // startConnectThread clears the previous result and flips the completion flag. The connect
        // thread notices the change within about 1 ms and starts the blocking connect.
        mConnectThread.startConnectThread(ipAddress);

        // The wait ends only when the connect thread has finished, whether it succeeded or failed.
        // The finally block in ConnectThread.run sets completion and notifies on every path.
        synchronized (mLockToWaitForConnectEnd) {
            LogCatUtil.debug(CLASS_NAME, "mLockToWaitForConnectEnd", 0);
            while (!mConnectThread.isComplete()) {
                try {
                    LogCatUtil.debug(CLASS_NAME, "mLockToWaitForConnectEnd", 2, "wait");
                    mLockToWaitForConnectEnd.wait();
                } catch (InterruptedException ignore) {
                    // After an interrupt, whatever the connect thread has opened so far is adopted
                    // into the fields. connectionFailed can then close it before -1 is thrown.
                    mSocket = mConnectThread.getSocket();
                    mInputStream = mConnectThread.getInputStream();
                    mOutputStream = mConnectThread.getOutputStream();
                    synchronized (mSocketKeepingSync) {
                        connectionFailed(SOCKET_TYPE_PRINT);
                    }
                    throw new PrinterException(-1, "Failed to get handle.");

                }
            }
            LogCatUtil.debug(CLASS_NAME, "mLockToWaitForConnectEnd", 1);
        }
        // A null exception means the socket is connected and both streams exist, so they become
        // the print-socket fields.
        if (mConnectThread.getException() == null) {
            mSocket = mConnectThread.getSocket();
            mInputStream = mConnectThread.getInputStream();
            mOutputStream = mConnectThread.getOutputStream();
        }
        else {
            // On failure, partial handles are still copied into the fields so connectionFailed
            // closes them. The thread's own exception is then rethrown: -11 when the address and
            // port are already listed as open, -1 for an unknown host or runtime error, -21 for an
            // I/O or timeout failure.
            mSocket = mConnectThread.getSocket();
            mInputStream = mConnectThread.getInputStream();
            mOutputStream = mConnectThread.getOutputStream();
            synchronized (mSocketKeepingSync) {
                connectionFailed(SOCKET_TYPE_PRINT);
            }
            throw mConnectThread.getException();
        }

        // The address is stored only after success. preprocessor and the monitoring thread depend
        // on it for every later reconnect.
        mIpAddress = ipAddress;

        // A fresh ring buffer is created for each connection and shared with both callback
        // threads, so data from an earlier connection cannot be delivered on this one.
        mRingBuffer = new RingBuffer();
        mBarcodeScannerCallbackThread.setRingBuffer(mRingBuffer);
        mCallbackFunctionThread.setRingBuffer(mRingBuffer);
        mCallbackFunctionThread.setOffline();
        // This wakes the monitoring thread, which starts pinging, opens the status socket through
        // preprocessor and polls for the first status.
        mTcpMonitoringThread.setmEnabled(true);

        // Waits up to 2 seconds for the first status.
        long callbackOfflineWaitStart = new Date().getTime();
        // Integer.MIN_VALUE means no status has been received yet. The loop checks every 100 ms
        // and gives up after 2000 ms; connect then reports CONNECTED whether or not a status
        // arrived.
        while(mCallbackFunctionThread.getCurrentStatus() == Integer.MIN_VALUE){
            if(new Date().getTime() - callbackOfflineWaitStart >= 2000){
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }

        // Reached only after the print socket is open. The status socket may still be opening on
        // the monitoring thread.
        setConnectState(STATE_CONNECTED);

        mLastSendSize = 0;

        LogCatUtil.debug(CLASS_NAME, "connect", 1);
    }


    /**
     * Forwards to the two-argument connect. commType is not used, and isInitSocketKeep is passed
     * in the needRetry position.
     */
    @Override
    public void connect(Object address, int commType, boolean isInitSocketKeep) throws PrinterException {

        connect(address, isInitSocketKeep);

    }

    /*
    *  Connects with a printer, and opens the port.
    */
    @Override
    public void connect(Object address, boolean needRetry, boolean permission) throws PrinterException {

        // This overload opens no connection and throws -1 on every call.
        throw new PrinterException(-1, "Failed to get handle.");

    }


    /*
    * Closes the port.
    */
    @Override
    public void close(boolean needImmediate) throws PrinterException {
        // Teardown order: stop callbacks, stop monitoring, reset keep-alive state, close the print
        // socket, then close the status socket. The monitoring thread must be stopped first, or it
        // could reopen sockets while they are being closed.
        LogCatUtil.debug(CLASS_NAME, "close", 0);

        // With the callback objects cleared, no status or scanner events reach the application
        // while the port closes.
        mBarcodeScannerCallbackThread.setCallbackObject(null);
        mCallbackFunctionThread.setCallbackObject(null);

        //Prevents TcpMonitoringThread from communicating in the middle of closing a port.
        mTcpMonitoringThread.setmEnabled(false);
        //Wait until TcpMonitoringThread stops communication.(max 5s)
        long start = System.currentTimeMillis();
        // setmEnabled(false) has already waited up to 5 s for a handshake. This loop then waits up
        // to another 5 s, in 100 ms steps, until the monitoring thread reports that it is parked
        // in mLockmEnabled.wait.
        LogCatUtil.debug(CLASS_NAME, "getIsmLockmEnabledWaiting", 0);
        while(System.currentTimeMillis() - start < 5000){
            if(mTcpMonitoringThread.getIsmLockmEnabledWaiting()){
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
        }
        LogCatUtil.debug(CLASS_NAME, "getIsmLockmEnabledWaiting", 1);

        //close socket timer,setting invalid
        synchronized(mSocketKeepingSync) {
            LogCatUtil.debug(CLASS_NAME, "mSocketKeepingSync", 0);

            // A 0 date stops the next preprocessor from reusing this socket, and clearing the busy
            // flag stops a stale one from blocking that reconnect.
            if (mSocketLastDate != 0) {//timer is running

                mSocketLastDate = 0;
            }

            // in order to avoid unavailable Exclusive control

            mSocketExclusiveControl = false;
            LogCatUtil.debug(CLASS_NAME, "mSocketKeepingSync", 1);
        }

        // mPortAccessSync is the same lock ConnectThread holds while it checks and updates
        // mListOpenAddress. Removing the entry and closing the socket under it cannot interleave
        // with a connect attempt.
        synchronized(mPortAccessSync) {
            LogCatUtil.debug(CLASS_NAME, "mPortAccessSync", 0);
            LogCatUtil.debug(CLASS_NAME,"remove" + mIpAddress + ":" + String.valueOf(PRINT_PORT_NO), 2);
            // Removing the "ip:port" entry lets a later ConnectThread open this port again;
            // otherwise it would fail with -11.
            mListOpenAddress.remove(mIpAddress + ":" + String.valueOf(PRINT_PORT_NO));

            closeInputStream(mInputStream);
            closeOutputStream(mOutputStream);
            // The close helpers also set the matching field to null. With needImmediate,
            // closeSocket sets SO_LINGER with a 100-second timeout before closing.
            closeSocket(mSocket, needImmediate);
            LogCatUtil.debug(CLASS_NAME, "mPortAccessSync", 1);
        }

        // close socket timer,setting invalid
        synchronized(mStatusSocketKeepingSync) {
            // Zeroing the status date makes the next preprocessor reopen the status socket.
            LogCatUtil.debug(CLASS_NAME, "mStatusSocketKeepingSync", 0);

            mStatusSocketLastDate = 0;
            LogCatUtil.debug(CLASS_NAME, "mStatusSocketKeepingSync", 1);
        }


        // The status socket is closed with the same lock and steps as the print socket above, but
        // with its own open-address entry, STATUS_PORT_NO.
        synchronized(mPortAccessSync) {
            LogCatUtil.debug(CLASS_NAME, "mPortAccessSync", 0);
            LogCatUtil.debug(CLASS_NAME,"remove" + mIpAddress + ":" + String.valueOf(PRINT_PORT_NO), 2);
            mListOpenAddress.remove(mIpAddress + ":" + String.valueOf(STATUS_PORT_NO));

            closeInputStream(mStatusInputStream);
            closeOutputStream(mStatusOutputStream);
            closeSocket(mStatusSocket, needImmediate);
            LogCatUtil.debug(CLASS_NAME, "mPortAccessSync", 1);
        }

        // The state returns to NONE, so connect accepts a new call.
        setConnectState(STATE_NONE);

        // The close time is stored in milliseconds in the inherited mCloseTime field.
        mCloseTime = new Date().getTime();

        LogCatUtil.debug(CLASS_NAME, "close", 1);
    }

    /*
    * Connects with all printers to which the printer can connect, and acquires the printer information.
    * the mac address, model name, and the IP address of printers to which the printer can connect.
    */
    @Override
    public void startDiscoveryPrinter(PrinterListener listener, int timeOut, int retry) throws PrinterException {

        // mDiscoveryPrinterSync makes the check-and-start atomic. A call made while a discovery is
        // running is ignored without an error, and its listener, timeout and retry are dropped.
        synchronized (mDiscoveryPrinterSync) {
            // BroadcastSendThread clears mIsDiscoveryPrinter in its finally block. That is what
            // allows the next call to start a new search.
            if (!mIsDiscoveryPrinter) {
                mIsDiscoveryPrinter = true;
                mPrinterList = new ArrayList<PrinterInfo>();
                mListener = listener;
                mBroadcastSendThread = new BroadcastSendThread(timeOut, retry);
                mBroadcastSendThread.start();
            }
        }
    }

    /*
    *  Cancels for discover printers.
    */
    @Override
    public void cancelDiscoveryPrinter() {
        synchronized (mDiscoveryPrinterSync) {
            // cancel closes the datagram socket, which makes the discovery thread's blocked
            // receive throw and exit. The thread then reports finish code 2 to the listener.
            if (mIsDiscoveryPrinter && mBroadcastSendThread != null) {
                mBroadcastSendThread.cancel();
            }
        }
    }

    /*
    * Sends data to a printer.
    */
    @Override
    public void send(int socketType, byte[] sendData, int timeout) throws PrinterException {

        // The last send size is reset even if validation fails, so a caller never reads a count
        // left over from an earlier send.
        mLastSendSize = 0;

        // A null or empty array fails with -101 before any routing or timeout checks.
        if (sendData == null || sendData.length == 0) {
            throw new PrinterException(-101, "The data whose data size is 0 byte was specified.");
        }
        // Sends the whole array from offset 0.
        send(socketType, sendData, 0, sendData.length, timeout);
    }

    /*
    * Send data to the printer.
    */
    @Override
    public void send(int socketType, byte[] sendData, int offset, int dataSize, int timeout) throws PrinterException {

        LogCatUtil.debug(CLASS_NAME, "send", 0);

        // mLastSendSize stays 0 if any check below throws. Once a job starts, the finally block
        // sets it to the bytes actually written.
        mLastSendSize = 0;

        if (sendData == null || sendData.length == 0) {
            throw new PrinterException(-101, "The data whose data size is 0 byte was specified.");
        }

        Object syncSend;
        SendThread tcpSendThread;
        int socketTypeSend;
        // socketType 6 or 12 selects the status socket with its lock and send thread. Every other
        // value selects the print socket.
        if (socketType == 6 || socketType == 12) {

            // A null output stream means the socket was never opened or was closed by a close
            // helper, so -12 is thrown before any job starts.
            if (mStatusOutputStream == null) {
                throw new PrinterException(-12, "Port closed.");
            }

            syncSend = mStatusOutputSync;
            tcpSendThread = mStatusSendThread;
            socketTypeSend = SOCKET_TYPE_STATUS;
        }
        else {
            if (mOutputStream == null) {
                throw new PrinterException(-12, "Port closed.");
            }
            syncSend = mOutputSync;
            tcpSendThread = mSendThread;
            socketTypeSend = SOCKET_TYPE_PRINT;
        }

        // A timeout of 0 or less fails at once with -201, and nothing is written.
        if (timeout <= 0) {
            throw new PrinterException(-201, "Send timeout.");
        }

        // Holding the per-socket lock for the whole job stops a second caller from overwriting the
        // send thread's buffer while it is still writing.
        synchronized(syncSend) {
            long endtime = new Date().getTime() + timeout;

            // If the print port is resetting, startSend records -202 and leaves the completion
            // flag true. The wait loop then ends at once and the -202 is thrown below.
            tcpSendThread.startSend(sendData, offset, dataSize, socketTypeSend);

            try {
                // Polls every 10 ms. For example, with timeout 2000 the loop gives up once the
                // clock passes the start time plus 2000 ms.
                while (!tcpSendThread.isComplete()) {
                    if (endtime <= new Date().getTime()) {

                        // Setting mTimeoutThrown first stops the old thread from calling
                        // connectionLost when its blocked write later fails. Setting complete
                        // makes the old thread idle once the write returns.
                        tcpSendThread.setmTimeoutThrown(true);
                        tcpSendThread.setmComplete(true);
                        LogCatUtil.debug(CLASS_NAME, "send", 2, "new SendThread()");
                        // The port's field gets the new thread, so the next send does not share
                        // the blocked one; the finally below reports what the old one sent.
                        SendThread newSendThread = new SendThread();
                        // The old thread is not stopped; it stays in its idle loop until
                        // mIsThreadActive becomes false.
                        newSendThread.start();
                        if (socketTypeSend == SOCKET_TYPE_STATUS) {
                            mStatusSendThread = newSendThread;
                        } else {
                            mSendThread = newSendThread;
                        }

                        throw new PrinterException(-201, "Send timeout.");
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException ignore) {
                    }
                }
                // The thread's exception is -12 when a write failed and connectionLost closed the
                // socket, or -202 when the print port was resetting.
                PrinterException pe = tcpSendThread.getException();
                if (pe != null) {
                    throw pe;
                }
            } finally {
                // Runs on success, failure and timeout alike. For example, a 4000-byte job that
                // times out after two 1460-byte chunks leaves mLastSendSize at 2920.
                mLastSendSize = tcpSendThread.getSendSize();
            }
        }

        LogCatUtil.debug(CLASS_NAME, "send", 1);
    }

    /*
    * Receive data from the printer.
    */
    @Override
    public byte[] receive(int socketType, int timeout) throws PrinterException {

        LogCatUtil.debug(CLASS_NAME, "receive", 0);

        byte[] receivedData = null;

        // The stream check comes first, so a closed port reports -12 even when the timeout is also
        // invalid.
        if (socketType == 6 || socketType == 12) {
            if (mStatusInputStream == null) {
                throw new PrinterException(-12, "Port closed.");
            }
        }
        else {
            if (mInputStream == null) {
                throw new PrinterException(-12, "Port closed.");
            }
        }

        // A timeout of 0 or less fails with -201 before any receive job is started.
        if (timeout <= 0) {
            throw new PrinterException(-201, "Receive timeout.");
        }

        if (socketType == 6 || socketType == 12) {

            // The lock is held until data arrives or the timeout expires, so only one caller can
            // use the status receive thread at a time.
            synchronized (mStatusInputSync) {
                long endtime = new Date().getTime() + timeout;
                // startReceive clears any leftover data and exception before the thread polls
                // again. The job therefore returns only bytes that arrive after this call.
                mStatusReceiveThread.startReceive(SOCKET_TYPE_STATUS);

                receivedData = getStatusReceiveData(endtime);
            }
        }
        else {
            synchronized (mInputSync) {
                long endtime = new Date().getTime() + timeout;
                mReceiveThread.startReceive(SOCKET_TYPE_PRINT);

                receivedData = getReceiveData(endtime);

            }
        }

        LogCatUtil.debug(CLASS_NAME, "receive", 1);

        return receivedData;
    }

    /*
    * Waits for the receiving data from the printer until time out.
    */
    private byte[] getReceiveData(long endTime) throws PrinterException {
        // The caller's thread waits here in 10 ms steps; the receive thread itself has no deadline
        // and polls until the caller marks the job done.
        while (!mReceiveThread.isComplete()) {
            if (endTime <= new Date().getTime()) {
                // Even if ReceiveThread.run is called after the timeout, the mComplete will change to false by calling startReceive().
                // Disabling ReceiveThread will stop the process such that received data is read by the next time startReceive is run.
                mReceiveThread.setmComplete(true);
                LogCatUtil.debug(CLASS_NAME, "getReceiveData", 2, "Receive timeout.");
                throw new PrinterException(-201, "Receive timeout.");
            }
            try {
                Thread.sleep(10);
            }
            catch (InterruptedException ignore) {
            }
        }

        // When the receive failed and the current print send thread also holds an exception, the
        // send exception is thrown instead.
        PrinterException pe = mReceiveThread.getException();
        if (pe != null) {
            PrinterException sendException = mSendThread.getException();
            if (sendException != null) {
                throw sendException;
            }
            throw pe;
        }
        // This is every byte that was available at the first non-empty poll. A reply split across
        // TCP segments can arrive in pieces, and callers must allow for that.
        return mReceiveThread.getReceiveData();
    }


    /*
    * Waits for the receiving data from the printer until time out.(Status Port)
    */
    private byte[] getStatusReceiveData(long endTime) throws PrinterException {
        // Status-socket twin of getReceiveData, using the status receive and send threads.
        while (!mStatusReceiveThread.isComplete()) {
            if (endTime <= new Date().getTime()) {
                // Even if StatusReceiveThread.run is called after the timeout, the mComplete will change to false by calling startReceive().
                // Disabling StatusReceiveThread will stop the process such that received data is read by the next time startReceive is run.
                mStatusReceiveThread.setmComplete(true);
                LogCatUtil.debug(CLASS_NAME, "getStatusReceiveData", 2, "Receive timeout.");
                throw new PrinterException(-201, "Receive timeout.");
            }
            try {
                Thread.sleep(10);
            }
            catch (InterruptedException ignore) {
            }
        }
        // A send-thread exception takes precedence here as well, taken from the current status
        // send thread.
        PrinterException pe = mStatusReceiveThread.getException();
        if (pe != null) {
            PrinterException sendException = mStatusSendThread.getException();
            if (sendException != null) {
                throw sendException;
            }
            throw pe;
        }

        return mStatusReceiveThread.getReceiveData();
    }

    /*
    * Delete received unread data from the printer.
    */
    @Override
    public void deleteReceiveData(int socketType) throws PrinterException {

        // Drains by running the receive thread for about 20 ms and then marking the job done.
        // Whatever was read is discarded, because the next startReceive sets mReceiveData to null.
        if (socketType == 6 || socketType == 12) {
            if (mStatusInputStream == null) {
                return;
            }
            synchronized (mStatusInputSync) {
                // The 20 ms window lets the receive thread, which polls every 10 ms, run at least
                // one read of pending bytes.
                mStatusReceiveThread.startReceive(SOCKET_TYPE_STATUS);
                try {
                    Thread.sleep(20);
                }
                catch (InterruptedException ignore) {
                }
                // Marking the job complete stops the thread from reading further data into this
                // discarded job.
                mStatusReceiveThread.setmComplete(true);

                PrinterException pe = mStatusReceiveThread.getException();
                if (pe != null) {
                    throw pe;
                }
            }
        }
        // The status branch does not return after draining, so every socketType reaches this point
        // unless it returned early on a null status stream. A status call therefore drains the
        // print socket as well.
        if (mInputStream == null) {
            return;
        }
        synchronized (mInputSync) {
            mReceiveThread.startReceive(SOCKET_TYPE_PRINT);
            try {
                Thread.sleep(20);
            }
            catch (InterruptedException ignore) {
            }
            mReceiveThread.setmComplete(true);
            PrinterException pe = mReceiveThread.getException();
            if (pe != null) {
                throw pe;
            }
        }
    }

    /*
    * Resets the printer.
    */
    @Override
    public void reset(int socketType) throws PrinterException  {
        // No bytes are sent on either socket. The method only calls
        // setAndCallbackStatusOffline(true).
        setAndCallbackStatusOffline(true);
    }

    /*
    * Disconnects a connection between printer and application. (Both Port)
    */
    @Override
    public void closeConnection() throws PrinterException {
        // The status socket is closed before the print socket, the same order used by close and
        // connectionFailed.
        closeConnection(SOCKET_TYPE_STATUS);
        closeConnection(SOCKET_TYPE_PRINT);
    }


    /*
    * Disconnects a connection between printer and application. (Port of the given socket type)
    */
    private void closeConnection(int socketType) {
        LogCatUtil.debug(CLASS_NAME, "closeConnection(" + (socketType == SOCKET_TYPE_STATUS ?  STATUS_PORT_NO : PRINT_PORT_NO) + ")"  , 0);
        // Closing a socket here leaves the connection state and the monitoring thread unchanged;
        // connectionFailed and connectionLost also change those.
        if(socketType == SOCKET_TYPE_STATUS) {
            synchronized(mPortAccessSync) {
                try {
                    LogCatUtil.debug(CLASS_NAME,"remove" + mIpAddress + ":" + String.valueOf(PRINT_PORT_NO), 2);
                    mListOpenAddress.remove(mIpAddress + ":" + String.valueOf(STATUS_PORT_NO));
                } catch (Exception e) {
                }
                closeInputStream(mStatusInputStream);
                closeOutputStream(mStatusOutputStream);
                closeSocket(mStatusSocket, false);
            }
            // A 0 date makes the next preprocessor reopen the socket, and clearing the busy flag
            // lets it do so. These two writes happen outside mStatusSocketKeepingSync.
            mStatusSocketLastDate = 0;
            mStatusSocketExclusiveControl = false;
        } else {
            synchronized(mPortAccessSync) {
                LogCatUtil.debug(CLASS_NAME, "mPortAccessSync", 0);
                try {
                    LogCatUtil.debug(CLASS_NAME,"remove" + mIpAddress + ":" + String.valueOf(PRINT_PORT_NO), 2);
                    mListOpenAddress.remove(mIpAddress + ":" + String.valueOf(PRINT_PORT_NO));
                } catch (Exception e) {
                }

                closeInputStream(mInputStream);
                closeOutputStream(mOutputStream);
                closeSocket(mSocket, false);
                LogCatUtil.debug(CLASS_NAME, "mPortAccessSync", 1);
            }
            // Same reset for the print socket, so the next preprocessor on the print side
            // reconnects.
            mSocketLastDate = 0;
            mSocketExclusiveControl = false;
        }

        LogCatUtil.debug(CLASS_NAME, "closeConnection(" + (socketType == SOCKET_TYPE_STATUS ?  STATUS_PORT_NO : PRINT_PORT_NO) + ")"  , 1);
    }

    /*
    * Closes socket.(Both Port)
    */
    private void connectionFailed() {
        // Tears down both sockets. connectionFailed(int) closes the status socket for every
        // argument, so the print call below closes it again, which does no harm because the fields
        // are already null.
        connectionFailed(SOCKET_TYPE_STATUS);
        connectionFailed(SOCKET_TYPE_PRINT);
    }

    /*
    * Closes socket.
    */
    private void connectionFailed(int socketType) {
        LogCatUtil.debug(CLASS_NAME, "connectionFailed", 0);

        // Only a print-side failure ends the session as a whole: it closes the print socket, stops
        // monitoring and sets the state to NONE.
        if (socketType != SOCKET_TYPE_STATUS) {
            if (mSocketLastDate != 0) {
                mSocketLastDate = 0;
            }
            mSocketExclusiveControl = false;

            synchronized(mPortAccessSync) {
                LogCatUtil.debug(CLASS_NAME, "mPortAccessSync", 0);

                try {
                    LogCatUtil.debug(CLASS_NAME,"remove" + mIpAddress + ":" + String.valueOf(PRINT_PORT_NO), 2);
                    mListOpenAddress.remove(mIpAddress + ":" + String.valueOf(PRINT_PORT_NO));
                } catch (Exception e) {
                }

                closeInputStream(mInputStream);
                closeOutputStream(mOutputStream);
                closeSocket(mSocket, false);
                LogCatUtil.debug(CLASS_NAME, "mPortAccessSync", 1);
            }

            // setmEnabled(false) can block for up to 5 s while it waits for the monitoring
            // thread's handshake.
            mTcpMonitoringThread.setmEnabled(false);

            setConnectState(STATE_NONE);
        }

        // Runs for both socket types. A failure on either socket therefore always closes the
        // status socket.
        mStatusSocketLastDate = 0;
        mStatusSocketExclusiveControl = false;
        synchronized(mPortAccessSync) {
            LogCatUtil.debug(CLASS_NAME, "mPortAccessSync", 0);
            try {

                LogCatUtil.debug(CLASS_NAME,"remove" + mIpAddress + ":" + String.valueOf(PRINT_PORT_NO), 2);
                mListOpenAddress.remove(mIpAddress + ":" + String.valueOf(STATUS_PORT_NO));
            } catch (Exception e) {
            }

            closeInputStream(mStatusInputStream);
            closeOutputStream(mStatusOutputStream);
            closeSocket(mStatusSocket, false);
            LogCatUtil.debug(CLASS_NAME, "mPortAccessSync", 1);
        }

        LogCatUtil.debug(CLASS_NAME, "connectionFailed", 1);
    }

    /*
    * Closes socket.
    */
    private void connectionLost(int socketType) {
        LogCatUtil.debug(CLASS_NAME, "connectionLost(" + (socketType == SOCKET_TYPE_STATUS ?  STATUS_PORT_NO : PRINT_PORT_NO) + ")"  , 0);

        // Called by a send thread when a write fails. A print-side loss closes both sockets and
        // ends the session, while a status-side loss closes only the status socket.
        if (socketType != SOCKET_TYPE_STATUS) {

            synchronized (mSocketKeepingSync) {

                mSocketExclusiveControl = false;

                if (mSocketLastDate != 0) {
                    mSocketLastDate = 0;
                }
            }
            synchronized(mPortAccessSync) {
                try {
                    LogCatUtil.debug(CLASS_NAME,"remove" + mIpAddress + ":" + String.valueOf(PRINT_PORT_NO), 2);
                    mListOpenAddress.remove(mIpAddress + ":" + String.valueOf(PRINT_PORT_NO));
                } catch (Exception e) {
                }
                closeInputStream(mInputStream);
                closeOutputStream(mOutputStream);
                closeSocket(mSocket, false);
            }

            // The fields are set to null here as well, so the next send or receive reports -12
            // "Port closed." and does not touch a closed stream.
            mInputStream = null;
            mOutputStream = null;
            mSocket = null;
            mTcpMonitoringThread.setmEnabled(false);
            setConnectState(STATE_NONE);
        }

        // The status reset runs under its keeping lock, unlike closeConnection, so it cannot
        // interleave with a preprocessor check on the status socket.
        synchronized (mStatusSocketKeepingSync) {

            mStatusSocketExclusiveControl = false;
            mStatusSocketLastDate = 0;
        }
        synchronized(mPortAccessSync) {
            try {

                LogCatUtil.debug(CLASS_NAME,"remove" + mIpAddress + ":" + String.valueOf(PRINT_PORT_NO), 2);
                mListOpenAddress.remove(mIpAddress + ":" + String.valueOf(STATUS_PORT_NO));
            } catch (Exception e) {
            }
            closeInputStream(mStatusInputStream);
            closeOutputStream(mStatusOutputStream);
            closeSocket(mStatusSocket, false);
        }
        LogCatUtil.debug(CLASS_NAME, "connectionLost(" + (socketType == SOCKET_TYPE_STATUS ?  STATUS_PORT_NO : PRINT_PORT_NO) + ")"  , 1);
    }


    /*
    * Closes a socket connected to the printer.
    */
    private synchronized void closeSocket(Socket socket, boolean immediate) {
        // The field that matches the argument is nulled.
        try {
            // A null argument does nothing, and both fields are left unchanged.
            if (socket != null) {
                if (immediate) {
                    // SO_LINGER with a timeout of 100 seconds makes close wait for unsent data, up
                    // to that limit, before the connection is released.
                    socket.setSoLinger(true, 100);
                }
                socket.close();
                // Inside try and catch, any socket other than mSocket clears mStatusSocket. The
                // finally block below repeats the check with an exact match against each field.
                if(socket == mSocket) {
                    mSocket = null;
                } else {
                    mStatusSocket = null;
                }
            }
        } catch (IOException ignore) {
            if(socket == mSocket) {
                mSocket = null;
            } else {
                mStatusSocket = null;
            }
        } catch (NetworkOnMainThreadException ignore){
            if(socket == mSocket) {
                mSocket = null;
            } else {
                mStatusSocket = null;
            }
        } finally {
			// The finally block clears the matching field even when close threw something neither
			// catch handles, such as a RuntimeException. That exception still propagates.
			if(socket != null) {
				if (socket == mSocket) {
					mSocket = null;
				} else if (socket == mStatusSocket) {
					mStatusSocket = null;
				}
			}
        }
    }


    /*
    * Closes an input stream.
    */
    private synchronized void closeInputStream(InputStream is) {
        try {
            // Same clearing pattern as closeSocket, applied to the input-stream fields. These
            // close helpers are all synchronized on this instance, so no two of them run at the
            // same time.
            if (is != null) {
                is.close();
                if(is == mInputStream) {
                    mInputStream = null;
                } else {
                    mStatusInputStream = null;
                }
            }
        } catch (IOException ignore) {
            if(is == mInputStream) {
                mInputStream = null;
            } else {
                mStatusInputStream = null;
            }
        } catch (NetworkOnMainThreadException ignore){
            if(is == mInputStream) {
                mInputStream = null;
            } else {
                mStatusInputStream = null;
            }
        } finally {
			// The finally block clears the matching field on every exit path, including exceptions
			// that no catch handles.
			if(is != null) {
				if (is == mInputStream) {
					mInputStream = null;
				} else if (is == mStatusInputStream) {
					mStatusInputStream = null;
				}
			}
        }
    }



    /*
    * Closes an output stream.
    */
    private synchronized void closeOutputStream(OutputStream os) {
        try {
            if (os != null) {
                // Closing a BufferedOutputStream flushes buffered bytes first. On a dead
                // connection that can throw IOException, and the catch still clears the field.
                os.close();
                if(os == mOutputStream) {
                    mOutputStream = null;
                } else {
                    mStatusOutputStream = null;
                }
            }
        } catch (IOException ignore) {
            if(os == mOutputStream) {
                mOutputStream = null;
            } else {
                mStatusOutputStream = null;
            }
        } catch (NetworkOnMainThreadException ignore){
            if(os == mOutputStream) {
                mOutputStream = null;
            } else {
                mStatusOutputStream = null;
            }
        } finally {
			// Exact identity checks mean a stream that matches neither field leaves both fields
			// unchanged.
			if(os != null) {
				if (os == mOutputStream) {
					mOutputStream = null;
				} else if (os == mStatusOutputStream) {
					mStatusOutputStream = null;
				}
			}
        }
    }

    /*
    * Check if the port open exist and the socket connection time out expired, and if so, reconnect. (For both)
    */
    @Override
    public boolean preprocessor(int socketType) throws PrinterException {
        // Passes onError as false, so a failed reconnect tears down both sockets unless
        // keep-monitoring is on.
        return preprocessor(socketType, false);
    }

    /*
    * Check if the port open exist and the socket connection time out expired, and if so, reconnect. (For both)
    */
    @Override
    public boolean preprocessor(int socketType, boolean onError) throws PrinterException {
        LogCatUtil.debug(CLASS_NAME, "preprocessor", 0);
        boolean reconnect = false;
        // mIpAddress is null until the first successful connect and again after setThreadInactive,
        // so no reconnect is attempted in those cases.
        if (mIpAddress == null) {
            throw new PrinterException(-12, "Port closed.");
        }
        // socketType 4 skips the status socket entirely and goes straight to the print-socket
        // check.
        if (socketType != 4) {

            synchronized (mStatusSocketKeepingSync) {

                LogCatUtil.debug(CLASS_NAME, "mStatusSocketKeepingSync", 0);

                // The socket counts as expired once its idle time exceeds mSocketKeepingTime minus
                // 15000. With 300000, that means more than 285000 ms idle; with a keeping time
                // below 15000 the threshold is negative and every call qualifies.
                boolean isReconnectionTime = (new Date().getTime() - mStatusSocketLastDate > mSocketKeepingTime - reconnectTimeBeforeClosed);

                if (isReconnectionTime && !mStatusSocketExclusiveControl) {//Reconnection is necessary for exceeding socket keeping time.

                    // The old socket and its open-address entry are removed first. Without that,
                    // the connect thread would find "ip:status port" still listed and fail with
                    // -11.
                    closeConnection(SOCKET_TYPE_STATUS);

                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // With mNoReconnection set, an expired socket is not reopened: both sockets
                    // are torn down and -12 is thrown.
                    if(mNoReconnection) {
                        connectionFailed();
                        throw new PrinterException(-12, "Port closed.");
                    }

                    // The status connect thread reconnects to the stored address. The print-socket
                    // field on the outer class is not touched.
                    mStatusConnectThread.startConnectThread(mIpAddress);

                    try {

                        // onError is passed as true only for socketType 6. An interrupt during the
                        // wait then closes both sockets and keeps waiting, where other types throw
                        // -1.
                        preprocess(mStatusConnectThread, SOCKET_TYPE_STATUS, socketType == 6);

                    } catch (PrinterException pe) {
                        // Unless the caller passed onError or keep-monitoring is on, a failed
                        // reopen tears down both sockets before the exception is rethrown.
                        if (!onError && !mIsKeepMonitoring) {
                            connectionFailed();
                        }
                        throw pe;
                    }

                    try {
                        Thread.sleep(10);

                    } catch (InterruptedException ignore) {
                    }

                    // A freshly opened status socket is checked with one request built from 0x00.
                    // The reply must match the header that checkPrinterResponse expects, or the
                    // call fails with -201. Both calls use 2000 ms timeouts.
                    send(6, new TcpRequestPacket((byte) 0x00).getPacketData(), 2000);
                    byte[] temp_response = receive(6, 2000);
                    if (temp_response.length > 0 && !checkPrinterResponse(null,temp_response,false)) {
                        throw new PrinterException(-201, "Receive timeout.");
                    }

                    reconnect = true;
                }

                // Set for every socketType that reaches this block, whether or not a reconnect
                // happened. The matching postprocessor(6 or 12) clears it.
                mStatusSocketExclusiveControl = true;
                LogCatUtil.debug(CLASS_NAME, "mStatusSocketKeepingSync", 1);
            }
        }

        synchronized (mSocketKeepingSync) {

            LogCatUtil.debug(CLASS_NAME, "mSocketKeepingSync", 0);
            // Same threshold rule as the status socket, applied to the print socket's own
            // timestamp and busy flag.
            boolean isReconnectionTime = (new Date().getTime() - mSocketLastDate > mSocketKeepingTime - reconnectTimeBeforeClosed);
            if (isReconnectionTime && !mSocketExclusiveControl) {//Reconnection is necessary for exceeding socket keeping time.

                // reconnect can be true here only if the status socket was reopened above in this
                // same call.
                if(reconnect){
                    try {
                        Thread.sleep(100);//100ms interval between statusPortConnect and printPortConnect
                    } catch (InterruptedException ignore) {
                    }
                }

                // socketType 2 never reopens the print socket here. It still takes part in the
                // timestamp and busy-flag updates below.
                if (socketType != 2) {

                    closeConnection(SOCKET_TYPE_PRINT);

                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if(mNoReconnection) {
                        connectionFailed();
                        throw new PrinterException(-12, "Port closed.");
                    }

                    // The state stays CONNECTING until preprocess adopts the new socket and sets
                    // CONNECTED.
                    setConnectState(STATE_CONNECTING);

                    mConnectThread.startConnectThread(mIpAddress);

                    try {

                        // Waits for the print connect thread. On success, preprocess stores the
                        // socket and streams and sets the state to CONNECTED.
                        preprocess(mConnectThread, SOCKET_TYPE_PRINT);

                    } catch (PrinterException pe) {
                        if (!onError && !mIsKeepMonitoring) {
                            connectionFailed();
                        }
                        throw pe;
                    }

                    reconnect = true;

                    // For status-side callers no postprocessor will run for the print socket, so
                    // it is stamped and released here. Otherwise it would look expired and busy on
                    // the next call.
                    if (socketType == 6 || socketType == 12) {
                        mSocketLastDate = new Date().getTime();
                        mSocketExclusiveControl = false;
                    }
                }
            }
            else {

                // The date is zeroed while a print-side exchange runs. If that exchange ends
                // without postprocessor, the next call reopens the socket; postprocessor writes a
                // real timestamp on success.
                if (socketType != 6 && socketType != 12) {
                    mSocketLastDate = 0;
                }
            }

            // Marks the print socket busy for print-side callers only. Status-side callers never
            // hold it.
            if (socketType != 6 && socketType != 12) {
                mSocketExclusiveControl = true;
            }

            LogCatUtil.debug(CLASS_NAME, "mSocketKeepingSync", 1);
        }

        LogCatUtil.debug(CLASS_NAME, "preprocessor", 1);

        // True when either socket was reopened during this call.
        return reconnect;
    }


    /*
    * Waiting for socket connection complete (For both) and check connection complete.
    */
    private void preprocess(ConnectThread thread, int socketType) throws PrinterException {
        // Passes onError as false, so an interrupt during the wait tears down the socket and
        // throws -1.
        preprocess(thread, socketType, false);
    }


    /*
    * Waiting for socket connection complete (For both) and check connection complete.
    */
    private void preprocess(ConnectThread thread, int socketType, boolean onError) throws PrinterException {

        LogCatUtil.debug(CLASS_NAME, "preprocess", 0, thread.getName());

        Object lockObject;
        // The lock must be the one ConnectThread picks from its own socket type, or its notify
        // would never reach this wait.
        lockObject = socketType == SOCKET_TYPE_STATUS ? mLockToWaitForConnectStatusEnd : mLockToWaitForConnectEnd;

        synchronized (lockObject) {

            String lckmConnectName = socketType == SOCKET_TYPE_STATUS ? "mLockToWaitForConnectStatusEnd" : "mLockToWaitForConnectEnd";
            LogCatUtil.debug(CLASS_NAME, lckmConnectName, 0);
            // The completion flag is rechecked after every wakeup, because a wakeup can come from
            // an interrupt or a notify meant for another waiter.
            while (!thread.isComplete()) {
                try {
                    LogCatUtil.debug(CLASS_NAME, lckmConnectName, 2, "wait");
                    lockObject.wait();
                } catch (InterruptedException ignore) {

                    // Without onError, the partial handles are adopted so connectionFailed can
                    // close them, and -1 is thrown at once.
                    if ((!onError)) {
                        setSocketStream(thread, socketType);
                        connectionFailed(socketType);
                        LogCatUtil.debug(CLASS_NAME, "preprocess", 2, "Failed to get handle.");
                        throw new PrinterException(-1, "Failed to get handle.");
                    }
                    else {
                        // With onError, both sockets are closed and the loop keeps waiting for the
                        // connect thread to finish.
                        closeConnection();
                    }
                }
            }
            LogCatUtil.debug(CLASS_NAME, lckmConnectName, 1);
        }
        // Set for a duplicate open (-11), an unknown host or runtime error (-1), or a failed or
        // timed-out connect (-21). No handles are adopted in that case.
        PrinterException pe = thread.getException();
        if (pe != null) {
            LogCatUtil.debug(CLASS_NAME, "preprocess failed.", 2, pe.getMessage());
            throw pe;
        }
        // Only a print-socket success changes the connection state. A status reconnect leaves it
        // unchanged.
        if (socketType == SOCKET_TYPE_STATUS) {
            mStatusSocket = thread.getSocket();
            mStatusInputStream = thread.getInputStream();
            mStatusOutputStream = thread.getOutputStream();
        }
        else {
            mSocket = thread.getSocket();
            mInputStream = thread.getInputStream();
            mOutputStream = thread.getOutputStream();
            setConnectState(STATE_CONNECTED);
        }
        LogCatUtil.debug(CLASS_NAME, "preprocess", 1);
    }


    /*
    * Takes over the socket and streams of the connect thread.
    */
    private void setSocketStream(ConnectThread thread, int socketType) throws PrinterException {

        // Copies whatever the connect thread opened, which may be null or half set up, so the
        // close helpers can find and close it by identity.
        if (socketType == SOCKET_TYPE_STATUS) {
            mStatusSocket = thread.getSocket();
            mStatusInputStream = thread.getInputStream();
            mStatusOutputStream = thread.getOutputStream();
        }
        else {
            mSocket = thread.getSocket();
            mInputStream = thread.getInputStream();
            mOutputStream = thread.getOutputStream();
        }

    }

    /*
    *  Update the last used date and time. (For both)
    */
    @Override
    public void postprocessor(int socketType) throws PrinterException {

        LogCatUtil.debug(CLASS_NAME, "postprocessor", 0);

        // socketType 6 or 12 stamps the status socket; every other value stamps the print socket.
        if (socketType == 6 || socketType == 12) {

            synchronized (mStatusSocketKeepingSync) {

                LogCatUtil.debug(CLASS_NAME, "mStatusSocketKeepingSync", 0);
                // The time is recorded only if the socket is still open. A socket closed during
                // the exchange keeps its 0 date and is reopened next time.
                if (mStatusSocket != null) {

                    mStatusSocketLastDate = new Date().getTime();
                }
                // The busy flag is always cleared, so preprocessor may reopen this socket again.
                mStatusSocketExclusiveControl = false;
                LogCatUtil.debug(CLASS_NAME, "mStatusSocketKeepingSync", 1);
            }
        }
        else {

            synchronized (mSocketKeepingSync) {

                LogCatUtil.debug(CLASS_NAME, "mSocketKeepingSync", 0);
                if (mSocket != null) {

                    mSocketLastDate = new Date().getTime();
                }
                mSocketExclusiveControl = false;
                LogCatUtil.debug(CLASS_NAME, "mSocketKeepingSync", 1);
            }
        }
        LogCatUtil.debug(CLASS_NAME, "postprocessor", 1);
    }

    /*
    * Check if the input HostName is valid IP address.
    */
    private boolean checkIpAddress(String hostName) {

        // The pattern is compiled again on every call. connect has already made sure the argument
        // is a non-null String.
        return Pattern.compile(IP_ADDRESS_V4_REGEX).matcher(hostName).matches();
    }

    /*
    * Checks whether the send thread has finished sending.
    */
    @Override
    public boolean isSendProcessComplete() {
        // Reports on whichever print send thread is current. After a timeout replacement that is
        // the new, idle thread; after setThreadInactive the field is null and true is returned.
        if (mSendThread == null) {
            return true;
        }
        return mSendThread.isComplete();
    }


    private boolean checkPrinterResponse(int[] nextPointer, byte[] data, boolean pushToBuffer) throws PrinterException {

        LogCatUtil.debug(CLASS_NAME, "checkPrinterResponse", 0);

        // A valid reply has at least 13 bytes of header, so anything shorter is rejected before
        // scanning.
        if (data == null || data.length < 13) {
            return false;
        }

        // state counts bytes since the first 'S': -1 means no 'S' found yet, 0 means the 'S'
        // itself, and k means the k-th byte after it.
        int state = -1;
        int dataLength = 0;
        int dataScanFrom = 0;
        // Only the first 'S' starts a scan. Once state is no longer -1, later 0x53 bytes are just
        // counted, so a mismatch is never retried at a later 'S'.
        for(int i = 0;i < data.length;i++) {

            if(state != -1){//started packet scanning.

                // state keeps growing past 12 until the end of the data. Only states 1 to 6 are
                // checked against fixed bytes.
                state++;

                // 'I' = 0x49
                if ((state == 1 && data[i] != 0x49)
                        || (state == 2 && data[i] != 0x49)
                        || (state == 3 && data[i] != 0x00)
                        || (state == 4 && data[i] != 0x00)
                        || (state == 5 && data[i] != (byte)0xC1)
                        || (state == 6 && data[i] != 0x00 && data[i] != (byte)0x80)
                        ) {

                    // A mismatch in the first six bytes after 'S' ends the scan, and the method
                    // returns false.
                    state = -1;
                    break;
                }

                // The two bytes at offsets 9 and 10 after 'S' are copied out. The monitoring
                // thread echoes them in its next poll request.
                if(state == 10 && nextPointer != null && nextPointer.length >= 2){//set nextPointer
                    nextPointer[0] = (data[i - 1] & 0xFF);
                    nextPointer[1] = (data[i] & 0xFF);
                }
                // Bytes 11 and 12 after 'S' form a little-endian length: 0x05 and 0x01 give 5 +
                // 256 = 261. Scanning for status bytes starts right after the 13-byte header.
                if(state == 12){//set dataLength and scan start position
                    dataLength = (data[i - 1] & 0xFF) + (data[i] & 0xFF) * 256;

                    dataScanFrom = i + 1;
                }
                continue;
            }

            // The scan begins at 'S'. If 'S' is one of the last bytes, state ends below 12,
            // dataLength stays 0, and the method still returns true as long as no byte mismatched.
            if((data[i] == 0x53)) {//scan start: 'S' = 0x53
                state++;
                continue;
            }
        }
        // Reached only when no 'S' was found. A mismatch has already set state to -1 and left the
        // loop.
        if (state == -1) {
            return false;
        }
        // Holds one status packet: the 0xCx lead byte followed by seven 0xDx bytes. It is reused
        // for each packet found.
        byte[] packetData = new byte[8];

        boolean started = false;
        int current = 0;
        int bit = 0;
        // dataLength only decides whether scanning happens. The loop always runs to the end of the
        // data.
        for (int i = dataScanFrom; i < data.length; i++) {
            // A status is one 0xCx byte followed by seven 0xDx bytes; their low nibbles form the status value.
            if (pushToBuffer && dataLength > 0) {
                if (started) {
                    // Each 0xDx byte adds its low nibble 4 bits higher than the last. C3 D1 D0 D0
                    // D0 D0 D0 D2 builds 0x20000013.
                    if ((data[i]&0xF0) == 0xD0) {
                        current |= (data[i]&0x0F) << ((bit+1)*4);
                        packetData[bit + 1] = data[i];
                        bit++;
                        // After the seventh 0xDx byte the value is complete. The sequence state
                        // resets so a following 0xCx byte can begin the next packet.
                        if (bit == 7) {
                            //Compare current printer status and before received printer status
                            synchronized(mLockCurrentStatus) {
                                LogCatUtil.debug(CLASS_NAME, "run", 2, "Printer status detected.");
                                // The packet is queued only when the value differs from the
                                // callback thread's current status. Repeats of the same status are
                                // dropped, so callbacks fire only on a change.
                                if (mCallbackFunctionThread.getCurrentStatus() != current ) {
                                    LogCatUtil.debug(CLASS_NAME, "run", 2, "Printer status changed.");
                                    mRingBuffer.write(packetData);
                                    if (mCallbackFunctionThread != null) {
                                        mCallbackFunctionThread.startRunning();
                                    }
                                }
                            }
                            bit = 0;
                            current = 0;
                            started = false;
                        }
                    }
                    else {
                        // Any byte that is not 0xDx inside a sequence abandons it. A new sequence
                        // needs another 0xCx lead byte.
                        started = false;
                    }
                }
                else {
                    // Outside a sequence, only a 0xCx byte starts one. Its low nibble becomes the
                    // lowest 4 bits of the value.
                    if ((data[i]&0xF0) == 0xC0) {
                        current = data[i]&0x0F;
                        packetData[0] = data[i];
                        bit = 0;
                        started = true;
                    }
                }
            }
        }

        LogCatUtil.debug(CLASS_NAME, "checkPrinterResponse", 1);
        // True means the header bytes that were present all matched. It does not mean a status
        // packet was found or queued.
        return true;
    }

    /**
     * Sets a Flag to use ping monitoring
     * @param isKeepMonitoring boolean
     */
    public void setKeepMonitoring(boolean isKeepMonitoring){
        // When true, a failed reconnect in preprocessor leaves the sockets open and only rethrows
        // the exception.
        mIsKeepMonitoring = isKeepMonitoring;
    }

    /**
     * Sets socket keeping time
     * @param socketKeepingTime
     */
    @Override
    public void setSocketKeepingTime(int socketKeepingTime){
        // Takes effect on the next preprocessor call, which computes the expiry threshold from
        // this value.
        mSocketKeepingTime = socketKeepingTime;
    }



    @Override
    public void setThreadInactive() {
        // Clearing mIsThreadActive makes every worker loop exit on its next check. The workers
        // poll every 1 to 10 ms, so the joins below usually return quickly.
        mIsThreadActive = false;
        // The socket and stream fields are set to null here without being passed to the close
        // helpers.
        mSocket = null;
        mStatusSocket = null;
        mInputStream = null;
        mOutputStream = null;
        mStatusInputStream = null;
        mStatusOutputStream = null;
        // mSendThread
        try {
            // Each join waits at most 5 s (10 s for the monitoring thread), so in the worst case
            // this method can block for about 50 s.
            if (mSendThread != null) {
                mSendThread.join(5000);
            }
        }
        catch (Exception e) {
        }
        mSendThread = null;
        // mReceiveThread
        try {
            if (mReceiveThread != null) {
                mReceiveThread.join(5000);
            }
        }
        catch (Exception e) {
        }
        mReceiveThread = null;

        // mStatusSendThread
        try {
            if (mStatusSendThread != null) {
                mStatusSendThread.join(5000);
            }
        }
        catch (Exception e) {
        }
        mStatusSendThread = null;
        // mStatusReceiveThread
        try {
            if (mStatusReceiveThread != null) {
                mStatusReceiveThread.join(5000);
            }
        }
        catch (Exception e) {
        }
        mStatusReceiveThread = null;

        try {
            mLockToWaitForConnectEnd.notify();
        }
        catch (Exception e) {
        }

        try {
            mLockToWaitForConnectStatusEnd.notify();
        }
        catch (Exception e) {
        }


        // mConnectThread
        try {
            if (mConnectThread != null) {
                mConnectThread.join(5000);
            }
        }
        catch (Exception e) {
        }
        mConnectThread = null;

        // mStatusConnectThread
        try {
            if (mStatusConnectThread != null) {
                mStatusConnectThread.join(5000);
            }
        }
        catch (Exception e) {
        }
        mStatusConnectThread = null;

        // mBarcodeScannerCallbackThread
        try {
            // The ring buffer reference is removed before the thread is stopped. If this thread is
            // already null, stopThread throws, the catch swallows it, and the field is set to null
            // anyway.
            if (mBarcodeScannerCallbackThread != null){
                mBarcodeScannerCallbackThread.setRingBuffer(null);
            }
            mBarcodeScannerCallbackThread.stopThread();
            mBarcodeScannerCallbackThread.join(5000);

        }
        catch (Exception e) {
        }
        mBarcodeScannerCallbackThread = null;

        // mCallbackFunctionThread
        try {
            if(mCallbackFunctionThread != null){
                mCallbackFunctionThread.setRingBuffer(null);
            }
            mCallbackFunctionThread.stopThread();
            mCallbackFunctionThread.join(5000);
        }
        catch (Exception e) {
        }
        mCallbackFunctionThread = null;

        // mTcpMonitoringThread
        try {
            // A disabled monitoring thread is parked in mLockmEnabled.wait. Enabling it wakes it;
            // it then sees mIsThreadActive false and returns, so the join below can end.
            if(!mTcpMonitoringThread.mEnabled) {
                mTcpMonitoringThread.setmEnabled(true);
            }
            mTcpMonitoringThread.join(10000);
        }
        catch (Exception e) {
        }
        mTcpMonitoringThread = null;
        // Clears the references shared with the callback threads and the discovery state, so
        // nothing from this session is reachable through the manager.
        mRingBuffer = null;
        mPrinterList = null;
        mListener = null;
        mIpAddress = null;
    }


    /*
    * A thread to connect with a printer.
    */
    public class ConnectThread extends Thread {

        /**
         * Each instance connects to a single fixed port, given by the constructor, for whatever
         * address startConnectThread passes.
         */
        private final int mPortNo;
        /**
         * The socket connect timeout in milliseconds: 60000 while monitoring is disabled, as on
         * the first connect, and 10000 while it is enabled, as on reconnects.
         */
        public static final int CONNECT_TIMEOUT = 60000;
        public static final int RECONNECT_TIMEOUT = 10000;
        private String mIpAddress;
        /**
         * Starting as true keeps the thread idle until the first startConnectThread call.
         */
        private boolean mComplete = true;
        private PrinterException mException;
        private BufferedInputStream mInputStream;
        private BufferedOutputStream mOutputStream;
        private final Object mConnectCompleteSync = new Object();
        private Socket mSocket;
        private int mSocketType;

        private static final String CLASS_NAME = "ConnectThread";

        public ConnectThread(int portNo, int socketType) {
            mPortNo = portNo;
            mSocketType = socketType;
        }

        /**
         * Every result field is cleared before the completion flag is dropped, so a caller never
         * reads a socket or exception left over from an earlier attempt.
         */
        public void startConnectThread(String ipAddress) {
            LogCatUtil.debug(CLASS_NAME, "startConnectThread", 0);
            mIpAddress = ipAddress;
            mSocket = null;
            mInputStream = null;
            mOutputStream = null;

            mException = null;

            // This runs last, so when the thread sees the flag drop, the address and cleared
            // fields are already in place.
            setmComplete(false);

            LogCatUtil.debug(CLASS_NAME, "startConnectThread", 1);
        }

        @Override
        public void run() {
            LogCatUtil.debug(CLASS_NAME, "run", 0);
            // While idle, the thread sleeps 1 ms per check, so a new request is picked up within
            // about 1 ms.
            while (mIsThreadActive) {
                if (isComplete()) {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException ignore) {
                    }
                    continue;
                }
                LogCatUtil.debug(CLASS_NAME, "isCompete = false.", 0);

                try {
                    // The socket object exists before any check. On a -11 or failure path the
                    // caller still gets an unconnected socket, which the close helpers can
                    // release.
                    mSocket = new Socket();
                    // The lock is held through the blocking connect, so the duplicate check and
                    // the later add to mListOpenAddress cannot be split by another attempt.
                    synchronized(mPortAccessSync) {

                        LogCatUtil.debug(CLASS_NAME, "mPortAccessSync", 0);
                        mException = null;
                        Iterator<String> i = mListOpenAddress.iterator();
                        String entry = "";
                        // If "ip:port" is already listed, the attempt fails with -11 and no
                        // connection is made. The entry disappears only through close,
                        // closeConnection, connectionFailed or connectionLost.
                        while(i.hasNext()) {
                            entry = i.next();
                            if(entry.equals(mIpAddress + ":" + String.valueOf(mPortNo))) {
                                mException = new PrinterException(-11, "Port already open.");
                                LogCatUtil.debug(CLASS_NAME, "run", 2, "exception:" + mIpAddress + ":" + String.valueOf(mPortNo) + "is in port list.");
                                break;
                            }
                        }

                        if (mException == null) {

                            LogCatUtil.debug(CLASS_NAME, "mSocket.connect", 0, mIpAddress + ":" + String.valueOf(mPortNo));
                            // getmEnabled reads the monitoring flag under its own lock. An
                            // established session, with monitoring on, retries with the shorter 10
                            // s timeout.
                            mSocket.connect(new InetSocketAddress(InetAddress.getByName(mIpAddress), mPortNo), ((mTcpMonitoringThread.getmEnabled()) ? RECONNECT_TIMEOUT : CONNECT_TIMEOUT));
                            LogCatUtil.debug(CLASS_NAME, "mSocket.connect", 1, mIpAddress + ":" + String.valueOf(mPortNo));
                            // TCP_NODELAY turns off Nagle's algorithm, so each flushed request
                            // leaves at once and is not held back waiting to be merged with later
                            // data.
                            mSocket.setTcpNoDelay(true);

                            mInputStream= new BufferedInputStream(mSocket.getInputStream());
                            // The 1460-byte output buffer matches the chunk size SendThread
                            // writes, so each chunk goes out in a single flush.
                            mOutputStream = new BufferedOutputStream(mSocket.getOutputStream(), 1460);

                            LogCatUtil.debug(CLASS_NAME,"add" + mIpAddress + ":" + String.valueOf(mPortNo), 2);
                            // The address is listed only after the socket and both streams are set
                            // up. A failed attempt therefore leaves no entry that would block the
                            // next one.
                            mListOpenAddress.add(mIpAddress + ":" + String.valueOf(mPortNo));
                        }
                        LogCatUtil.debug(CLASS_NAME, "mPortAccessSync", 1);
                    }
                } catch (UnknownHostException | RuntimeException e) {
                    LogCatUtil.debug(CLASS_NAME, "run", 2, "Connection failed. " + e.getMessage());
                    // UnknownHostException is caught before the broader IOException, so an
                    // unresolvable address reports -1 and not -21.
                    mException = new PrinterException(-1, "Failed to get handle.");
                } catch (IOException e) {
                    LogCatUtil.debug(CLASS_NAME, "run", 2, "Connection failed. " + e.getMessage());
                    // This catches connection refused, unreachable hosts and connect timeouts
                    // (SocketTimeoutException). All of them report -21.
                    mException = new PrinterException(-21, "Failed to connect.");
                } finally {
                    // Signalling happens in finally, so every outcome wakes the waiter, even one
                    // with an exception.
                    Object lockObject = mSocketType == SOCKET_TYPE_STATUS ? mLockToWaitForConnectStatusEnd : mLockToWaitForConnectEnd;
                    synchronized (lockObject) {

                        String lckmConnectName = mSocketType == SOCKET_TYPE_STATUS ? "mLockToWaitForConnectStatusEnd" : "mLockToWaitForConnectEnd";
                        LogCatUtil.debug(CLASS_NAME, lckmConnectName, 0);
                        // The flag is set while the lock is held and before notify, so a waiter
                        // that rechecks it after waking always sees true.
                        setmComplete(true);
                        lockObject.notify();

                        LogCatUtil.debug(CLASS_NAME, lckmConnectName, 2, lckmConnectName + ".notify()");
                        LogCatUtil.debug(CLASS_NAME, lckmConnectName, 1);
                    }
                }
            }
        }

        /**
         * The thread drops to minimum priority each time a job completes.
         */
        private void setmComplete(boolean complete) {
            synchronized (mConnectCompleteSync) {
                if (complete) {
                    setPriority(Thread.MIN_PRIORITY);
                }
                mComplete = complete;
                LogCatUtil.debug(CLASS_NAME, "ConnectThread::setmComplete", 2, "mComplete = " + mComplete);
            }
        }

        /**
         * Read under mConnectCompleteSync, the same lock setmComplete writes under, so waiters see
         * the latest value.
         */
        private boolean isComplete() {
            synchronized (mConnectCompleteSync) {
                return mComplete;
            }
        }

        public Socket getSocket() {
            return mSocket;
        }

        public BufferedInputStream getInputStream() {
            return mInputStream;
        }

        public BufferedOutputStream getOutputStream() {
            return mOutputStream;
        }

        public PrinterException getException() {
            return mException;
        }
    }


    /*
    * A thread to send data to the printer.
    */
    public class SendThread extends Thread {
        /**
         * Written by the thread, or by startSend when the port is resetting. send reads it only
         * after the completion flag is true.
         */
        private PrinterException mException = null;
        /**
         * Starting as true keeps the thread idle until startSend clears it.
         */
        private boolean mComplete = true;
        /**
         * Set by send on a timeout so that a write failing afterwards is not reported as a lost
         * connection. The run loop clears it at the end of each step.
         */
        private boolean mTimeoutThrown = false;
        private final Object mTimeoutThrownSync = new Object();
        private final Object mTcpSendCompleteSync = new Object();
        private int mSocketType;

        private byte[] mBuffer;

        private int mOffset;
        private int mSize;

        /**
         * Bytes written so far in the current job. It also serves as the offset of the next chunk
         * into mBuffer.
         */
        private int mSendTotalSize;

        private static final String CLASS_NAME = "SendThread";

        /**
         * Created at minimum priority. The run loop raises it only while a job is being sent.
         */
        public SendThread() {
            LogCatUtil.debug(CLASS_NAME, "SendThread(Constructor)", 0);
            setPriority(Thread.MIN_PRIORITY);

            mBuffer = null;

            mOffset = 0;
            mSize = 0;
            mSendTotalSize = 0;
            LogCatUtil.debug(CLASS_NAME, "SendThread(Constructor)", 1);
        }

        /**
         * The buffer is referenced, not copied, so the caller must not change it until the job
         * completes.
         */
        public void startSend(byte[] buffer, int start, int size, int socketType) {

            String portno = socketType == SOCKET_TYPE_PRINT ? ":" + PRINT_PORT_NO : ":" + STATUS_PORT_NO;

            synchronized (mTcpSendCompleteSync) {
                LogCatUtil.debug(CLASS_NAME, "startSend" + portno, 2, "size=" + size);
                mBuffer = buffer;

                mOffset = start;
                mSize = size;

                mSocketType = socketType;

                mSendTotalSize = 0;
                // While the print port is resetting, the job is refused with -202 and the
                // completion flag stays true, so nothing is written.
                if (socketType == SOCKET_TYPE_PRINT && isResetting()) {
                    mException = new PrinterException(-202, "Send cancelled.");
                }
                else {
                    mException = null;
                    setmComplete(false);
                }

            }
        }

        @Override
        public void run() {
            LogCatUtil.debug(CLASS_NAME, "sendThread run", 0);
            while (mIsThreadActive) {
                if (isComplete()) {
                    // Priority is lowered when idle and raised to normal only while sending, so
                    // the 1 ms idle polling stays cheap.
                    if (getPriority() > Thread.MIN_PRIORITY) {
                        setPriority(Thread.MIN_PRIORITY);
                    }
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException ignore) {
                    }
                    continue;
                }

                if (getPriority() < Thread.NORM_PRIORITY) {
                    setPriority(Thread.NORM_PRIORITY);
                }

                // The job completes once every byte has been written. A job with size 0 completes
                // on its first step.
                if (mSendTotalSize >= mSize) {
                    LogCatUtil.debug(CLASS_NAME, "sent requested size.", 2);
                    setmComplete(true);
                    continue;
                }

                try {
                    LogCatUtil.debug(CLASS_NAME, "remaining data to send.", 2);
                    BufferedOutputStream oStream;
                    // Data goes out in chunks of at most 1460 bytes. For example, 4000 bytes are
                    // written as 1460, 1460 and 1080, each followed by a flush.
                    int sendSize = mSize - mSendTotalSize;

                    if (sendSize > 1460) {
                        sendSize = 1460;
                    }
                    // The stream field is read again for each chunk. If a close helper has set it
                    // to null, the write throws a NullPointerException, which the catch below
                    // handles like any other write failure.
                    oStream = (mSocketType == SOCKET_TYPE_STATUS ? mStatusOutputStream : mOutputStream);
                    oStream.write(mBuffer, mOffset + mSendTotalSize, sendSize);
                    String portno = (mSocketType == SOCKET_TYPE_STATUS ? ":" + STATUS_PORT_NO : ":" + PRINT_PORT_NO);
                    LogCatUtil.debug(CLASS_NAME, "run" + portno, 2, "write sendSize=" + sendSize);
                    // Flushing each chunk pushes it through the 1460-byte buffer at once, so
                    // mSendTotalSize counts bytes handed to the socket.
                    oStream.flush();
                    LogCatUtil.debug(CLASS_NAME, "run" + portno, 2, "flush done." + sendSize);
                    mSendTotalSize += sendSize;

                } catch (Exception e) {
                    LogCatUtil.debug(CLASS_NAME, "run" + (mSocketType == SOCKET_TYPE_STATUS ? ":" + STATUS_PORT_NO : ":" + PRINT_PORT_NO), 2, "Send data failed.\n" + e.getMessage());
                    // A failure during a print-port reset is reported as -202 "Send cancelled."
                    // and the socket is not torn down.
                    if (mSocketType == SOCKET_TYPE_PRINT && isResetting()) {
                        mException = new PrinterException(-202, "Send cancelled.");
                        setmComplete(true);
                    }
                    else {
                        // After a timeout the failure is ignored: send has already thrown -201 and
                        // marked the job complete.
                        if (!ismTimeoutThrown()) {

                            // For a print-socket failure connectionLost closes both sockets and
                            // sets the state to NONE; for a status-socket failure it closes only
                            // the status socket.
                            connectionLost(mSocketType);
                            mException = new PrinterException(-12, "Port closed.");
                            setmComplete(true);
                        }
                    }
                }
                finally {

                    // Clearing the flag after every step means it only protects the write that was
                    // in progress when the timeout fired.
                    if (ismTimeoutThrown()) {
                        setmTimeoutThrown(false);
                    }

                    // The reset flag is cleared after any print-socket step once it is set, so
                    // only the job in progress at that moment is cancelled.
                    if (mSocketType == SOCKET_TYPE_PRINT && isResetting()) {
                        setmIsResetting(false);
                    }
                }
            }
        }

        public boolean isComplete() {
            synchronized (mTcpSendCompleteSync) {
                return mComplete;
            }
        }

        public boolean ismTimeoutThrown() {
            synchronized (mTimeoutThrownSync) {
                return mTimeoutThrown;
            }
        }

        public PrinterException getException() {
            return mException;
        }

        /**
         * Read by send's finally block to fill mLastSendSize, including after a timeout or
         * failure.
         */
        public int getSendSize() {
            return mSendTotalSize;
        }

        private void setmComplete(boolean complete) {
            synchronized (mTcpSendCompleteSync) {
                mComplete = complete;
                LogCatUtil.debug(CLASS_NAME, "SendThread::setmComplete", 2, "mComplete = " + mComplete);
            }
        }

        private void setmTimeoutThrown(boolean timeoutThrown) {
            synchronized (mTimeoutThrownSync) {
                mTimeoutThrown = timeoutThrown;
            }
        }
    }

    /*
    * A thread to receive data from the printer.
    */
    public class ReceiveThread extends Thread {
        /**
         * Written by the thread when a read fails. getReceiveData and getStatusReceiveData read it
         * after completion.
         */
        private PrinterException mException = null;
        private int mSocketType = 0;
        private byte[] mReceiveData;

        /**
         * Starting as true keeps the thread idle until startReceive clears it. Callers set it back
         * to true on timeout or when draining.
         */
        private boolean mComplete = true;

        private static final String CLASS_NAME = "ReceiveThread";

        public ReceiveThread() {
            setPriority(Thread.MIN_PRIORITY);
            mReceiveData = null;
        }

        public void startReceive(int socketType) {

            // mReceiveCompleteSync belongs to the outer manager, so the print and status receive
            // threads share one monitor for their flags.
            synchronized (mReceiveCompleteSync) {
                mException = null;
                mSocketType = socketType;
                mReceiveData = null;
                mComplete = false;
            }
        }

        @Override
        public void run() {
            LogCatUtil.debug(CLASS_NAME, "run", 0);
            while (mIsThreadActive) {
                if (isComplete()) {
                    if (getPriority() > Thread.MIN_PRIORITY) {
                        setPriority(Thread.MIN_PRIORITY);
                    }
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException ignore) {
                    }
                    continue;
                }

                if (getPriority() < Thread.NORM_PRIORITY) {
                    setPriority(Thread.NORM_PRIORITY);
                }

                try {
                    // The stream field is read on every poll. A null stream, after a close, throws
                    // inside this try and is handled as a receive failure.
                    BufferedInputStream in = (mSocketType == SOCKET_TYPE_STATUS ? mStatusInputStream : mInputStream);
                    // available() does not block, so the loop can check every 10 ms and still see
                    // a completion flag set by the caller.
                    int avail = in.available();
                    if (avail > 0) {
                        // Exactly the available byte count is read in one call, and the job
                        // completes with those bytes.
                        mReceiveData = new byte[avail];
                        in.read(mReceiveData);
                        setmComplete(true);
                        continue;
                    }
                    // With nothing available, the thread sleeps 10 ms and checks again until data
                    // arrives or the caller marks the job complete.
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException ignore) {
                    }
                } catch (Exception e) {
                    LogCatUtil.debug(CLASS_NAME, "run", 2, "Receive data failed.\n" + e.getMessage());

                    // A status-socket failure closes only the status socket. A print-socket
                    // failure closes both sockets.
                    if (mSocketType == SOCKET_TYPE_STATUS) {
                        closeConnection(mSocketType);
                    }
                    else {
                        closeConnection(SOCKET_TYPE_STATUS);
                        closeConnection(SOCKET_TYPE_PRINT);
                    }

                    // Reported as -12 "Port closed." whatever the cause, even a
                    // NullPointerException from a stream that was already null.
                    mException = new PrinterException(-12, "Port closed.");
                    setmComplete(true);
                }
            }
        }

        public boolean isComplete() {
            synchronized (mReceiveCompleteSync) {
                return mComplete;
            }
        }

        public PrinterException getException() {
            return mException;
        }

        public byte[] getReceiveData() {
            return mReceiveData;
        }

        private void setmComplete(boolean complete) {
            synchronized (mReceiveCompleteSync) {
                mComplete = complete;
                LogCatUtil.debug(CLASS_NAME, "ReceiveThread::setmComplete", 2, "mComplete = " + mComplete);
            }
        }
    }



    /**
     *  A timer to forcibly close the socket connected to the printer.
     */
    public class SocketKeepingTimerTask extends TimerTask {
        /**
         * The sync object is passed in by the creator and decides which keeping lock run holds
         * while it closes the socket.
         */
        private int mSocketType;
        private final Object mSocketKeepingSync;

        // A status constant of TimerTask.
        /** Indicates that the SocketKeepingTimerTask has not yet run. */
        public static final int STATE_SCHEDULED = 0;
        /** Indicates that the SocketKeepingTimerTask has finished. */
        public static final int STATE_COMPLETE = 1;
        /** Indicates that the SocketKeepingTimerTask has cancelled. */
        public static final int STATE_CANCELLED = 2;

        private static final String CLASS_NAME = "SocketKeepingTimerTask";

        /**
         * STATE_SCHEDULED lets run close the socket. Setting any other state through setStatus
         * before the timer fires stops it from closing anything.
         */
        private int mState;
        public SocketKeepingTimerTask(Object syncObject, int socketType) {
            mSocketKeepingSync = syncObject;
            mSocketType = socketType;
            mState = STATE_SCHEDULED;
        }

        @Override
        public void run() {
            // The state check and the close happen under the keeping lock, so a cancellation made
            // under the same lock cannot interleave with them.
            synchronized (mSocketKeepingSync) {
                if (mState == STATE_SCHEDULED) {
                    closeConnection(mSocketType);
                    mState = STATE_COMPLETE;
                }
            }
        }

        public int getStatus() {
            return mState;
        }
        public void setStatus(int status) {
            mState = status;
        }
    }


    /**
     *  A timer to forcibly close the socket for searching printers.
     */
    public class CloseDatagramSocketTimerTask extends TimerTask {
        /**
         * The thread whose datagram socket this task closes. Closing it makes that thread's
         * blocked receive throw, which ends the current listening window.
         */
        private BroadcastSendThread mThread;// thread class
        private int mState;

        public static final int STATE_SCHEDULED = 0;
        public static final int STATE_COMPLETE = 1;
        public static final int STATE_CANCELLED = 2;

        private static final String CLASS_NAME = "CloseDatagramSocketTimerTask";

        public CloseDatagramSocketTimerTask(BroadcastSendThread thread) {
            mState = STATE_SCHEDULED;
            mThread = thread;
        }

        @Override
        public void run() {
            // Closing the socket and setting STATE_COMPLETE together end the discovery thread's
            // receive loop, which tests this state.
            if (mState == STATE_SCHEDULED) {
                mThread.close();
                mState = STATE_COMPLETE;
            }
        }

        public void setStatus(int status) {
            mState = status;
        }
    }


    /*
    * Sends a broadcast to search printers.
    */
    public class BroadcastSendThread extends Thread {
        /**
         * Created on the first round and again after each timer close, because close sets it to
         * null.
         */
        DatagramSocket mSocket;
        private int mTimeout;
        private int mRetry;
        /**
         * Set by cancel and checked after every send, receive and parse step.
         */
        private boolean mCancel = false;

        private static final String CLASS_NAME = "BroadcastSendThread";

        public BroadcastSendThread(int timeOut, int retry) {
            mTimeout = timeOut;
            mRetry = retry;
            mSocket = null;
        }

        @Override
        public void run() {
            LogCatUtil.debug(CLASS_NAME, "run", 0);
            // One round is one broadcast plus one listening window. For example, retry 3 with
            // timeOut 1000 sends up to three broadcasts, each followed by about 1 s of listening;
            // a retry of 0 or less sends nothing and only reports finish code 1.
            int count = mRetry;
            CloseDatagramSocketTimerTask datagramSocketTask = null;

            ArrayList<PrinterInfo> printerList;
            // One Timer serves every round, and each round schedules a new close task on it. The
            // Timer is cancelled only when discovery is cancelled.
            Timer timer = new Timer();

            DatagramPacket sendPacket = null;
            DatagramPacket responsePacket = null;
            byte[] temp = new byte[256];
            try {
                while (count > 0 && !mCancel) {
                    count--;
                    // The task closes mBroadcastSendThread's socket, which is this thread while it
                    // is the current discovery. That close ends this round's receive loop.
                    datagramSocketTask = new CloseDatagramSocketTimerTask(mBroadcastSendThread);
                    timer.schedule(datagramSocketTask, mTimeout);

                    // The request packet and the receive packet are built once and reused in every
                    // round. Both receive into the 256-byte temp buffer.
                    if (sendPacket == null) {
                        byte[] sendCode = new TcpRequestPacket(TcpRequestPacket.COMMAND_BASE_INFO).getPacketData();
                        sendPacket = new DatagramPacket(sendCode, sendCode.length, new InetSocketAddress(BROADCAST_ADDRESS, STATUS_PORT_NO));
                    }

                    if (responsePacket == null) {
                        responsePacket = new DatagramPacket(temp, 256);
                    }

                    // The socket is opened again after the previous round's timer task closed it.
                    if (mSocket == null) {
                        mSocket = new DatagramSocket();
                    }

                    // The base-info request goes to BROADCAST_ADDRESS on STATUS_PORT_NO. Printers
                    // reply to the socket's ephemeral port.
                    mSocket.send(sendPacket);

                    if (mCancel) {
                        break;
                    }

                    // Parser state for this round: header holds header bytes, printerInfo collects
                    // the body, dataFrom is -1 while looking for 'S', len counts body bytes still
                    // to read, and dataPointer is the write position in printerInfo.
                    byte[] header = new byte[256];
                    byte[] printerInfo = new byte[128];
                    int dataFrom = -1;
                    int len = 0;
                    int dataPointer = 0;
                    // The loop ends when the timer task has closed the socket and marked itself
                    // complete, or when discovery is cancelled.
                    while (datagramSocketTask.mState == CloseDatagramSocketTimerTask.STATE_SCHEDULED
                                && !mCancel) {
                        int dataLength;
                        boolean buildProperty;
                        try {
                            // receive blocks until a datagram arrives or the socket is closed.
                            // buildProperty starts false for each datagram, so a body is stored
                            // only when its header arrived in the same datagram.
                            mSocket.receive(responsePacket);
                            dataLength = responsePacket.getLength();
                            buildProperty = false;
                        } catch (SocketException e) {
                            // The socket was closed by the timer task or by cancel().
                            if (mCancel) {
                                break;
                            }
                            continue;
                        } catch (ArrayIndexOutOfBoundsException e) {
                            // An index error during receive clears the parser state and keeps
                            // listening, unless discovery was cancelled.
                            if (mCancel) {
                                break;
                            }
                            dataFrom = -1;
                            len = 0;
                            dataPointer = 0;
                            continue;
                        } catch (IOException | RuntimeException e) {
                            // Any other receive failure ends discovery through the outer catch,
                            // unless it was caused by a cancel.
                            if (!mCancel) {
                                throw e;
                            }
                            break;
                        }

                        try {
                            int index = 0;
                            // Each byte is handled by one of three phases: body bytes while len is
                            // above 0, header bytes while dataFrom is not -1, and otherwise a
                            // search for 'S'.
                            while (index < dataLength) {
                                if (len > 0) {
                                    len--;
                                    if (buildProperty) {
                                        // Body bytes are stored only when the header matched. When
                                        // the last one arrives, the 128-byte buffer is parsed into
                                        // model name, MAC address and IP address.
                                        printerInfo[dataPointer++] = temp[index];
                                        if (len == 0) {
                                            PrinterBaseInfo printerBaseInfo = new PrinterBaseInfo(printerInfo);
                                            String modelName = printerBaseInfo.getModelName();
                                            String macAddress = printerBaseInfo.getMacAddress();
                                            String ipAddress = printerBaseInfo.getIpAddress();

                                            // A new entry is added only if checkDuplicateDevice
                                            // finds no entry with the same MAC and no field is
                                            // null.
                                            if (!checkDuplicateDevice(modelName, macAddress, ipAddress)) {
                                                printerList = mPrinterList;
                                                printerList.add(new PrinterInfo(modelName, macAddress, ipAddress));
                                            }
                                        }
                                    }
                                    index++;
                                    continue;
                                }

                                if (dataFrom != -1) {
                                    // dataFrom is 1 right after 'S', so header positions 1 to 12
                                    // are filled and position 0 is never written.
                                    int next = dataFrom + 1;
                                    header[dataFrom] = temp[index];
                                    // The fifth byte after 'S' must be 0xc1 for the body to be
                                    // stored, the same byte checkPrinterResponse expects at that
                                    // offset.
                                    if (next == 6) {
                                        if (temp[index] == (byte)0xc1) {
                                            buildProperty = true;
                                        }
                                    }
                                    else if (next == 7) {
                                        // The sixth byte after 'S' must equal COMMAND_BASE_INFO.
                                        // Replies to any other command are skipped.
                                        if (temp[index] != TcpRequestPacket.COMMAND_BASE_INFO) {
                                            buildProperty = false;
                                        }
                                    }
                                    else if (next == 13) {//full header
                                        // Bytes 11 and 12 of the datagram buffer are read as a
                                        // little-endian total length, and the 13 header bytes are
                                        // subtracted. For example, 0x5D and 0x00 give 93 - 13 = 80
                                        // body bytes.
                                        len = (temp[12] & 0xff) * 256 + (temp[11] & 0xff) - next;
                                        dataFrom = -1;
                                        dataPointer = 0;
                                        index++;
                                        continue;
                                    }
                                    dataFrom = next;
                                    index++;
                                    continue;
                                }

                                // 'S' starts a header and resets body capture, which is enabled
                                // again only if this header matches.
                                if (temp[index] == 0x53) {//Starting division
                                    dataFrom = 1;
                                    buildProperty = false;
                                }
                                index++;
                            }
                        } catch (ArrayIndexOutOfBoundsException e) {
                            if (mCancel) {
                                break;
                            }
                            // A body longer than the 128-byte printerInfo buffer, or a header
                            // index out of range, lands here. The partial entry is dropped and the
                            // parser starts over.
                            dataFrom = -1;
                            len = 0;
                            dataPointer = 0;
                            continue;
                        } catch (RuntimeException e) {
                            if (!mCancel) {
                                throw e;
                            }
                            break;
                        }

                        if (mCancel) {
                            break;
                        }
                    }

                    if(mCancel) break;
                }
            } catch (IOException | RuntimeException e) {
                LogCatUtil.debug(CLASS_NAME,"run", 2, "Broadcast failed.\n" + e.getMessage());
            } finally {
                // On cancel the Timer is stopped and the pending task marked cancelled, so it
                // cannot close a socket after discovery has ended.
                if (mCancel) {
                    timer.cancel();
                    if (datagramSocketTask != null) {
                        datagramSocketTask.setStatus(CloseDatagramSocketTimerTask.STATE_CANCELLED);
                    }
                }
                // The listener gets code 2 after a cancel and 1 otherwise, including when
                // discovery ended because of an error.
                if (mListener != null) {

                    mListener.finishEvent(new PrinterEvent(this, mCancel ? 2 : 1));
                }
                mListener = null;
                // Clearing the flag allows the next startDiscoveryPrinter call to start a new
                // search.
                mIsDiscoveryPrinter = false;
                LogCatUtil.debug(CLASS_NAME, "run", 1);
            }
        }

        private boolean checkDuplicateDevice(String modelName, String macAddress, String ipAddress) {
            // Returning true for any null field makes the caller skip that reply, so incomplete
            // entries never reach the list.
            if (modelName == null || macAddress == null || ipAddress == null) {
                return true;
            }

            int count = mPrinterList.size();
            int i = 0;
            while (i < count) {
                PrinterInfo info = mPrinterList.get(i);
                // Entries are matched by MAC address only. A printer that answers from a new IP
                // keeps one entry, and that entry's IP address is updated in place.
                if (macAddress.equals(info.getMacAddress())) {
                    info.setIpAddress(ipAddress);
                    return true;
                }
                i++;
            }
            return false;
        }

        /**
         * Closes the socket.
         */
        public void close() {
            // DatagramSocket.close makes a blocked receive throw SocketException. The receive loop
            // catches it and then checks mCancel and the timer state.
            if (mSocket != null) {
                mSocket.close();
                mSocket = null;
            }
        }

        /**
         * Cancels the discovering the printer.
         */
        public void cancel() {
            // The socket is closed and then the cancel flag is set. run checks the flag after each
            // receive, send and parse step.
            close();
            mCancel = true;
        }
    }

    /*
   * Thread for Ping Monitoring.
   */
    private class TcpMonitoringThread extends Thread {

        /**
         * The two bytes taken from offsets 9 and 10 of the last status reply header. They are
         * written into bytes 9 and 10 of the next poll request.
         */
        private int[] mPreviousPointToWriteNext = new int[2];
        /**
         * True while the thread is parked in mLockmEnabled.wait. close polls it to learn that the
         * thread has stopped communicating.
         */
        private boolean ismLockmEnabledWaiting = false;
        private final Object mLockmEnabled = new Object();
        /**
         * Guarded by mLockmEnabled. While it is false, the thread parks at the top of each cycle.
         */
        private boolean mEnabled = false;
        /**
         * Start time of the current cycle. sleepPollingCycle uses it to pace the cycles at
         * POLLING_CYCLE.
         */
        private long mStartTime;
        /**
         * Set by setmEnabled(false). While it is true, the thread keeps notifying the waiter lock
         * so that setmEnabled can return before its 5 s limit.
         */
        private boolean mWaitForRemainingTaskEnd = false;
        private final Object mLockToWaitFormWaitForRemainingTaskEnd = new Object();
        private final Object mLockmReceiveData = new Object();

        @Override
        public void run() {
            while (mIsThreadActive) {
                // This spins without sleeping until setmEnabled clears the flag, notifying the
                // waiter on every pass. The 100 ms sleep applies only when notify throws.
                while(mWaitForRemainingTaskEnd){
                    try{
                        synchronized(mLockToWaitFormWaitForRemainingTaskEnd){
                            LogCatUtil.debug(CLASS_NAME, "mLockToWaitFormWaitForRemainingTaskEnd", 0);
                            LogCatUtil.debug(CLASS_NAME, "mLockToWaitFormWaitForRemainingTaskEnd.notify", 2);
                            mLockToWaitFormWaitForRemainingTaskEnd.notify();
                            LogCatUtil.debug(CLASS_NAME, "mLockToWaitFormWaitForRemainingTaskEnd", 1);
                        }
                    }
                    catch(Exception e){
                        if(!mIsThreadActive){return;}
                        try {
                            sleep(100);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                // Parks while monitoring is disabled. Before each wait, any thread blocked in
                // setmEnabled(false) is notified, so that call can return.
                synchronized (mLockmEnabled) {
                    LogCatUtil.debug(CLASS_NAME, "mLockmEnabled", 0);
                    while (!mEnabled) {
                        try{
                            synchronized(mLockToWaitFormWaitForRemainingTaskEnd){
                                LogCatUtil.debug(CLASS_NAME, "mLockToWaitFormWaitForRemainingTaskEnd", 0);
                                try{
                                    LogCatUtil.debug(CLASS_NAME, "mLockToWaitFormWaitForRemainingTaskEnd.notify", 2);
                                    mLockToWaitFormWaitForRemainingTaskEnd.notify();
                                }
                                catch(Exception e){
                                    LogCatUtil.debug(CLASS_NAME, "run", 2, "mLockToWaitFormWaitForRemainingTaskEnd.notify failed. " + e.getMessage());
                                }
                                LogCatUtil.debug(CLASS_NAME, "mLockToWaitFormWaitForRemainingTaskEnd", 1);
                            }
                            LogCatUtil.debug(CLASS_NAME, "mLockmEnabled.wait()", 2);
                            // The flag is set just before the wait, so close may see it as true a
                            // moment before the thread actually waits.
                            ismLockmEnabledWaiting = true;
                            mLockmEnabled.wait();
                            ismLockmEnabledWaiting = false;
                        }catch(InterruptedException e){
                            LogCatUtil.debug(CLASS_NAME, "run", 2, "Failed to wait. " + e.getMessage());
                            continue;
                        }
                        // setThreadInactive enables the thread only to wake it, so mIsThreadActive
                        // is checked after each wakeup and the thread returns here.
                        if (!mIsThreadActive) {
                            return;
                        }
                    }
                    LogCatUtil.debug(CLASS_NAME, "mLockmEnabled", 1);
                }

                LogCatUtil.debug(CLASS_NAME, "run", 2, "TcpMonitoringThread is enabled.");

                // Taken after any wait for enablement, so the time spent parked does not count
                // against the polling cycle.
                mStartTime = new Date().getTime();
                if (!mIsThreadActive) {
                    break;
                }

                boolean isAlive = true;
                //Ping
                if(mStatusSocketLastDate == 0) {

                    // Ping runs only when the status timestamp is 0, meaning no recent completed
                    // status exchange. Up to two pings are tried, and the printer counts as
                    // offline only if both fail; a failed first ping and a successful second one
                    // leave isAlive true.
                    isAlive = true;
                    for(int i = 0; i < 2; i++) {
                        try {
                            // Each try runs "ping -c 1 -w 1.0" against the printer address, and
                            // this thread waits for it for up to 1000 ms.
                            if (ping(mIpAddress, String.valueOf(1), null, "1.0", 1000)) {
                                break;
                            }
                        } catch (Exception e) {
                            LogCatUtil.debug(CLASS_NAME, "run", 2, "Failed to send ping. " + e.getMessage());
                        }

                        // isAlive becomes false only after the second attempt has also failed.
                        if (i == 1) {
                            isAlive = false;
                        }
                    }
                }

                if(!mIsThreadActive){
                    break;
                }

                if(!isAlive){

                    LogCatUtil.debug(CLASS_NAME, "run", 2, "Offline detected.");

                    // When setAndCallbackStatusOffline returns true, both timestamps and busy
                    // flags are reset so the next cycle that reaches the printer reconnects both
                    // sockets.
                    if (setAndCallbackStatusOffline(true)) {

                        // The keeping locks are taken here because preprocessor reads and writes
                        // these fields under the same locks.
                        synchronized(mSocketKeepingSync) {
                            mSocketLastDate = 0;
                            mSocketExclusiveControl = false;
                        }

                        synchronized(mStatusSocketKeepingSync) {
                            mStatusSocketLastDate = 0;
                            mStatusSocketExclusiveControl = false;
                        }
                    }

                    // An offline cycle ends here and then pings again, paced at POLLING_CYCLE.
                    sleepPollingCycle(POLLING_CYCLE);

                    continue;
                }
                else {


                    try {
                        // With onError true, a failed reconnect does not tear down the sockets;
                        // the exception reaches the catch below instead.
                        preprocessor(6, true);
                        // Stale bytes are drained from both sockets, so the next reply read
                        // belongs to this cycle's request.
                        deleteReceiveData(6);

                        // once, check the printer status.
                        if (mCallbackFunctionThread.getCurrentStatus() == Integer.MIN_VALUE) {
                            // Runs while no status is known yet. Status bytes in this reply go to
                            // the ring buffer because pushToBuffer is true, and the callback
                            // thread is woken.
                            send(6, new TcpRequestPacket((byte) 0x00).getPacketData(), 2000);
                            byte[] receivedData = receive(6, 2000);
                            if (receivedData != null && receivedData.length > 0) {
                                checkPrinterResponse(null, receivedData, true);
                            }

                            // Check printer status. The request code is same as polling code.
                            byte[] sendCode = new TcpRequestPacket((byte) 0x80).getPacketData();
                            send(6, sendCode, 2000);
                            receivedData = receive(6, 2000);
                            if (receivedData != null && receivedData.length > 0) {
                                // This reply is used only to record the next-pointer bytes. No
                                // status is queued from it.
                                checkPrinterResponse(mPreviousPointToWriteNext,receivedData,false);
                            }
                            // Once the status is known, send a command on the print port.
                            if (mCallbackFunctionThread.getCurrentStatus() != Integer.MIN_VALUE) {

                                // socketType 4 routes to the print socket. The three bytes are
                                // sent only after the current status has become known.
                                send(4, new byte[]{0x12, 0x53, 0x01}, 2000);
                            }
                        }

                        // polling - read data
                        byte[] sendCode = new TcpRequestPacket((byte) 0x80).getPacketData();
                        // Bytes 9 and 10 of the poll request carry the pointer from the previous
                        // reply. Bytes 11 and 12 are set to fixed values.
                        sendCode[9] = (byte) mPreviousPointToWriteNext[0];
                        sendCode[10] = (byte) mPreviousPointToWriteNext[1];
                        sendCode[11] = (byte) 0x00;
                        sendCode[12] = (byte) 0x10;
                        send(6, sendCode, 2000);
                        byte[] receivedData = receive(6, 2000);
                        if (receivedData != null && receivedData.length > 0) {
                            // A matching header also updates the pointer, so the next poll sends
                            // the new pair.
                            if (checkPrinterResponse(mPreviousPointToWriteNext,receivedData,false)) {

                                // Everything after the 13-byte header is treated as payload. A
                                // 20-byte reply gives 7 bytes, and a reply of exactly 13 bytes
                                // gives none, which the len > 0 check skips.
                                int len = receivedData.length - 13;
                                byte[] buf = new byte[len];

                                System.arraycopy(receivedData, 13, buf, 0, len);
                                // The payload goes to the ring buffer under mLockmReceiveData.
                                // Both callback threads are woken, so status and scanner data each
                                // reach their own handler.
                                if (mRingBuffer != null && len > 0) {

                                    synchronized(mLockmReceiveData){
                                        mRingBuffer.write(buf);
                                        if (mCallbackFunctionThread != null) {
                                            mCallbackFunctionThread.startRunning();
                                        }
                                        if(mBarcodeScannerCallbackThread != null){
                                            mBarcodeScannerCallbackThread.startRunning();
                                        }
                                    }

                                }
                            }
                        }
                    } catch (Exception e) {

                        // Any failure in the cycle zeroes both timestamps. The next cycle then
                        // pings, because the status date is 0, and reconnects if the printer
                        // answers.
                        synchronized (mSocketKeepingSync) {
                            mSocketLastDate = 0;
                            mSocketExclusiveControl = false;
                        }

                        synchronized (mStatusSocketKeepingSync) {
                            mStatusSocketLastDate = 0;
                            mStatusSocketExclusiveControl = false;
                        }

                        // postprocessor is skipped on this path, so the status busy flag is
                        // cleared here directly before the next cycle.
                        sleepPollingCycle(POLLING_CYCLE);

                        continue;
                    }
                    try {
                        // Stamps the status socket's time and clears its busy flag. If this
                        // throws, the cycle skips the pacing sleep and starts again at once.
                        postprocessor(6);
                    } catch (PrinterException e) {
                        continue;
                    }
                }
                if (!mIsThreadActive){
                    break;
                }
                sleepPollingCycle(POLLING_CYCLE);
            }
        }

        /**
         * Read without a lock. It is a hint that close polls, not a guarantee.
         */
        private boolean getIsmLockmEnabledWaiting() {
            return ismLockmEnabledWaiting;
        }

        /**
         * Used by ConnectThread to choose between the 10 s and 60 s connect timeouts.
         */
        private boolean getmEnabled(){
            LogCatUtil.debug(CLASS_NAME, "getmEnabled", 0);
            boolean wantEnabled = false;
            synchronized (mLockmEnabled) {
                LogCatUtil.debug(CLASS_NAME, "mLockmEnabled", 0);
                boolean tempmEnabled = mEnabled;
                LogCatUtil.debug(CLASS_NAME, "mLockmEnabled", 1);
                wantEnabled = tempmEnabled;
            }
            LogCatUtil.debug(CLASS_NAME, "getmEnabled", 1);
            return wantEnabled;
        }

        /**
         * Enabling only wakes the parked thread. Disabling also waits up to 5 s for the thread to
         * reach one of its notify points, which it does at the top of its next cycle.
         */
        private void setmEnabled(boolean enabled) {
            LogCatUtil.debug(CLASS_NAME, "setmEnabled", 0);
            synchronized (mLockmEnabled) {
                LogCatUtil.debug(CLASS_NAME, "mLockmEnabled", 0);
                // Setting the flag to the value it already has returns at once, without notifying
                // or waiting.
                if (mEnabled == enabled) {
                    LogCatUtil.debug(CLASS_NAME, "setmEnabled is not changed.", 2);
                    LogCatUtil.debug(CLASS_NAME, "setmEnabled", 1);
                    return;
                }
                mEnabled = enabled;
                // notify wakes the thread parked in run, which then leaves its wait loop because
                // mEnabled is true.
                if (mEnabled) {
                    try {
                        LogCatUtil.debug(CLASS_NAME, "mLockmEnabled.notify()", 2);
                        mLockmEnabled.notify();
                    }catch(Exception e){
                    }
                    LogCatUtil.debug(CLASS_NAME, "mLockmEnabled", 1);
                    return;
                }
                LogCatUtil.debug(CLASS_NAME, "mWaitForRemainingTaskEnd = true", 2);
                // The flag is set while mLockmEnabled is held, so the thread cannot check it
                // between this write and the wait below.
                mWaitForRemainingTaskEnd = true;
                LogCatUtil.debug(CLASS_NAME, "mLockmEnabled", 1);
            }
            synchronized(mLockToWaitFormWaitForRemainingTaskEnd) {
                LogCatUtil.debug(CLASS_NAME, "mLockToWaitFormWaitForRemainingTaskEnd", 0);
                try {
                    LogCatUtil.debug(CLASS_NAME, "mLockToWaitFormWaitForRemainingTaskEnd.wait()", 2);
                    // wait(5000) returns on notify or after 5000 ms, and the flag is cleared in
                    // both cases. Only an interrupt leaves it set.
                    mLockToWaitFormWaitForRemainingTaskEnd.wait(5000);
                    mWaitForRemainingTaskEnd = false;
                }catch(InterruptedException e){
                    LogCatUtil.debug(CLASS_NAME, "run", 2, "Failed to wait. " + e.getMessage());
                }
                LogCatUtil.debug(CLASS_NAME, "mLockToWaitFormWaitForRemainingTaskEnd", 1);
            }
            LogCatUtil.debug(CLASS_NAME, "setmEnabled", 1);
        }

        /**
         * Reads the current status under mLockCurrentStatus, the lock checkPrinterResponse holds
         * while it compares and queues statuses.
         */
        private int getStatus(){
            synchronized(mLockCurrentStatus) {
                return mCallbackFunctionThread.getCurrentStatus();
            }
        }

        private void sleepPollingCycle(int pollingCycleMillis){
            // Time already spent in this cycle, measured from mStartTime.
            long estimateTime = new Date().getTime() - mStartTime;
            // The thread sleeps only for the rest of the cycle. If 30 ms were spent it sleeps 70
            // ms; if 100 ms or more were spent, or the elapsed time is 0, it does not sleep.
            if((0 < estimateTime) && (estimateTime < pollingCycleMillis)){
                try {
                    sleep(pollingCycleMillis - (int)estimateTime);
                }catch(InterruptedException e){
                    LogCatUtil.debug(CLASS_NAME, "run", 2, "Failed to wait. " + e.getMessage());
                }
            }
        }


        /**
         * Sends ping
         *
         * @param destIpAddress - Ip address of the target of ping.
         * @param pingPackets   - Number of times to ping.
         * @param pingInterval  - Interval between the packets.
         * @param pingTimeout   - How long to wait for a valid reply.
         * @param timeout       - How long to wait for the message to return;
         * @return True if the ping completed, or false on failure or exception.
         */
        private boolean ping(String destIpAddress, String pingPackets, String pingInterval, String pingTimeout, int timeout) {
            // Stays false unless the ping process exits with code 0 within the timeout.
            boolean wantStop = false;
            Process proc = null;
            try {
                LogCatUtil.debug(CLASS_NAME, "ping()", 0);

                Runtime exe = Runtime.getRuntime();
                if (exe == null){
                    LogCatUtil.debug(CLASS_NAME, "ping()", 1);
                    return false;
                }

                //Creates ping command.
                List<String> commands = new ArrayList<>();
                // The arguments are built as a list and passed to exec as an array, so no shell
                // parses them. Options whose value is null are left out.
                commands.add("ping");
                if (pingPackets != null) {
                    commands.add("-c");
                    commands.add(pingPackets);
                }
                if (pingInterval != null) {
                    commands.add("-i");
                    commands.add(pingInterval);
                }
                if (pingTimeout != null) {
                    commands.add("-w");
                    commands.add(pingTimeout);
                }
                if (destIpAddress != null) {
                    commands.add(destIpAddress);
                }

                String[] temCommands = new String[commands.size()];
                temCommands = commands.toArray(temCommands);

                LogCatUtil.debug(CLASS_NAME, "runtime.exec", 0, "execute ping");
                // exec starts the system ping binary as a child process of the app.
                proc = exe.exec(temCommands);

                if (proc == null) {
                    return false;
                }

                long start = new Date().getTime();
                // exitValue throws IllegalThreadStateException while the process is still running,
                // so the loop checks every 100 ms until it ends or the timeout passes. A non-zero
                // exit code keeps the loop going until the timeout.
                while (new Date().getTime() - start < timeout) {
                    try {
                        // The method "exitValue" throw exception that the process hasn't exited(not end the process)
                        if (proc.exitValue() == 0) {
                            // Only exit code 0 counts as success.
                            LogCatUtil.debug(CLASS_NAME, "ping()", 2, "proc.exitValue() == 0 success");
                            wantStop = true;
                            break;
                        }
                    } catch (IllegalThreadStateException e) {
                        LogCatUtil.debug(CLASS_NAME, "ping()", 2, "proc is not end.");
                    } catch (Exception e) {
                    }

                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                    }
                }
                // destroy runs whether or not the process has ended, so a ping still running when
                // the timeout passes is killed.
                proc.destroy();
            }catch (Exception e) {
            }

            LogCatUtil.debug(CLASS_NAME, "ping()", 1);

            // Any exception from starting or checking the process is swallowed, and false is
            // returned.
            return wantStop;
        }

    }
}
