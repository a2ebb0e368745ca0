package com.brilavik.sdk.thermalprinter.callback;

import com.brilavik.sdk.thermalprinter.CallbackFunctionListener;
import com.brilavik.sdk.thermalprinter.util.ByteManager;
import com.brilavik.sdk.thermalprinter.util.LogCatUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Class CallbackFunctionThread used handling the callback.
 */
public class CallbackFunctionThread extends BaseCallbackThread
{
    private static final String CLASS_NAME = "CallbackFunctionThread";
    public final static int CALLBACK_STATUS_DATA = 0;
    private boolean mIsEscPos = true;
    protected CallbackFunctionListener mCallbackFunctionListener;
    /**
     * Integer.MIN_VALUE stands for offline or no status yet. A real status packet never makes it,
     * because the packet's top nibble is added in as a positive shift.
     */
    private int mCurrentStatus = Integer.MIN_VALUE ;

    private ExecutorService mStatusExecutor = null;

    public void setmEscPos(boolean mIsEscPos) {
        this.mIsEscPos = mIsEscPos;
    }

    /**
     * Set callback object.
     * @param obj Instance of CallbackFunctionListener
     */
    public synchronized void setCallbackObject(CallbackFunctionListener obj) {
        if (obj != null) {
    		if (obj instanceof CallbackFunctionListener) {
                mCallbackFunctionListener = obj;
                if (mStatusExecutor != null && !mStatusExecutor.isShutdown()) {
                    // The executor exists only once run has started, and takes nothing after run
                    // has ended. A listener set before or after gets no initial status.
                    mStatusExecutor.submit(new CallbackEvent(mCallbackFunctionListener, CALLBACK_STATUS_DATA, mCurrentStatus));
                }
			}
		} else {
            mCallbackFunctionListener = null;
		}
	}

    /**
     * Set printer status.
     * @param nPrinterStatus printer status
     */
    public void setStatus(int nPrinterStatus)
    {
        mCurrentStatus = nPrinterStatus;
    }

    /**
     * Set emulates printer status changed to offline. <br>
     * This method is used when Port open failed.
     */
    public void setOffline()
    {
        mCurrentStatus = Integer.MIN_VALUE;
    }

    /**
     * @return the mCurrentStatus
     */
    public int getCurrentStatus()
    {
        return mCurrentStatus;
    }

    @Override
    public void run()
    {
    	ByteManager byteMM = new ByteManager();

    	final int STATE_INIT = 0;
        int state = STATE_INIT;              // Number of 0xD? nibbles received
        boolean eventStatus = false;         // Receive status
        boolean eventStatusCM = false;       // Status receive completed
        int byteTemp = 0;               // temporaly byte

        // A single-thread pool keeps status callbacks in arrival order and off the parsing thread.
        mStatusExecutor = Executors.newFixedThreadPool(1);

        // Loop it until requested to stop.
        while (isActive())
        {
            // Ask for wait until next data receive.
        	if (mIsNextData) {

                mIsNextData = false;
                if (mRingBuffer == null) {
                    continue;
                }
                final byte[] readList = mRingBuffer.read(mRingBuffer_readPosition);
                if ((readList == null) || (readList.length < mRingBuffer_readPosition.length)) {
                    continue;
            	}

                System.arraycopy(readList, 0, mRingBuffer_readPosition, 0, mRingBuffer_readPosition.length);

        		for (int i=mRingBuffer_readPosition.length; i<readList.length; i++) {
                    if (mIsEscPos) {
                        // Status start (0xC?)
                        if (byteMM.bit_AND(readList[i], (byte) 0xF0) == (byte) 0xC0) {
                            byteTemp = byteMM.bit_AND(readList[i], (byte) 0x0F);
                            eventStatus = true;
                            eventStatusCM = false;
                            state = STATE_INIT;
                            continue;
                        }

                        if ((eventStatus == true) && (eventStatusCM == false)) {
                            if (byteMM.bit_AND(readList[i], (byte) 0xF0) == (byte) 0xD0) {
                                state++;
                                // state is raised before the shift, so the first 0xD? nibble lands
                                // at bit 4 and the seventh at bit 28.
                                byteTemp += (byteMM.bit_AND(readList[i], (byte) 0x0F)) << (state * 4);
                                if (state == 7) {
                                    eventStatusCM = true;
                                }
                                // A byte that is not 0xD? in the middle of a status is ignored and
                                // does not break the status being collected.
                                if (eventStatusCM == false) {
                                    continue;
                                }
                            }
                        }

                        if (eventStatusCM == true) {
                            // The listener hears only changes. The value is compared with the last
                            // status, which setStatus and setOffline can also set.
                            if (mCurrentStatus != byteTemp) {
                                mCurrentStatus = byteTemp;
                                if (mCallbackFunctionListener != null) {
                                    mStatusExecutor.submit(new CallbackEvent(mCallbackFunctionListener, CALLBACK_STATUS_DATA, mCurrentStatus));
                                }
                            }

                            eventStatus = false;
                            eventStatusCM = false;
                            continue;
                        }
                    }
        		}

            } else {
            	stopRunning();
            }
	    }
        // Runs after the loop ends, so status callbacks already queued can still finish, within
        // the timeouts below.
        shutdownAndAwaitTermination(mStatusExecutor);
    }

    private void shutdownAndAwaitTermination(ExecutorService pool)
    {
        pool.shutdown(); // Disable new tasks from being submitted
        try {
            // Wait a while for existing tasks to terminate
            if (!pool.awaitTermination(5, TimeUnit.SECONDS)) {
                pool.shutdownNow(); // Cancel currently executing tasks
                // Wait a while for tasks to respond to being cancelled
                if (!pool.awaitTermination(10, TimeUnit.SECONDS))
                    System.err.println("Pool did not terminate");
            }
        } catch (InterruptedException ie) {
            // (Re-)Cancel if current thread also interrupted
            pool.shutdownNow();
            // Preserve interrupt status
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Execute callback
     *
     * @param callbackType 0:printer status changed
     * @param nPrinterStatus printer status
     */
    public synchronized void callbackExecution(int callbackType, int nPrinterStatus)
    {
        if (mCallbackFunctionListener != null)
        {
            if (callbackType == CALLBACK_STATUS_DATA)
            {
            	LogCatUtil.debug(
			        CLASS_NAME,             // class name.
			        "callbackExecution",     // method name.
			        2,
			        String.format("onStatusChanged called. CurrentStatus:0x%08X", nPrinterStatus)
			    );
                mCallbackFunctionListener.onStatusChanged(nPrinterStatus);
            }
        }
    }

    /** Delivers a status change to the listener on the executor thread. */
    private class CallbackEvent implements Runnable
    {
        private CallbackFunctionListener mListener = null;
        private int mCallbackType = 0;
        private int mStatus = 0;

        public CallbackEvent(CallbackFunctionListener listener, int callbackType, int status) {
            this.mListener = listener;
            this.mCallbackType = callbackType;
            this.mStatus = status;
        }

        @Override
        public void run() {
            if (mListener != null) {
                callbackExecution(mCallbackType, mStatus);
            }
        }

        /**
         * Reads the outer class's current listener, not mListener, so a listener cleared or
         * replaced after queuing gets the event or skips it at run time.
         */
        public synchronized void callbackExecution(int callbackType, int nPrinterStatus)
        {
            if ( (mCallbackFunctionListener != null) && (callbackType == CALLBACK_STATUS_DATA) ) {
                try {
                    LogCatUtil.debug(
                            CLASS_NAME,             // class name.
                            "callbackExecution",     // method name.
                            2,
                            String.format("onStatusChanged called. CurrentStatus:0x%08X", nPrinterStatus)
                    );
                    mCallbackFunctionListener.onStatusChanged(nPrinterStatus);
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
