package com.brilavik.sdk.thermalprinter.callback;

import com.brilavik.sdk.thermalprinter.port.ManagerBase;

/**
 * Class used handling the callback.
 */
abstract class BaseCallbackThread extends Thread
{
	protected ManagerBase.RingBuffer mRingBuffer = null;
	protected boolean mIsNextData = false;
	/**
	 * The first bytes of every ring buffer read hold the position to resume from. setRingBuffer
	 * replaces this with the buffer's own write position.
	 */
	protected byte[] mRingBuffer_readPosition = new byte[8];
	
	/** Flag that terminates this thread. */
	private boolean isActive = true;
	private final Object lockActive = new Object();
	private final Object lockStopFlag = new Object();
	private final Object lockObject = new Object();
	private boolean stopFlag = false;

	/**
	 * Check whether this thread is active.
	 * @return true/false
	 */
	public boolean isActive() {
		synchronized (lockActive) {
			return isActive;
		}
	}

	/**
	 * Request this thread to terminate and wake it up.
	 */
	public void stopThread() {
		synchronized (lockActive) {
			isActive = false;
		}
		// Wakes a thread blocked in stopRunning so it can see isActive is false and leave its
		// loop.
		startRunning();
	}

	/**
	 * Set stopFlag.
	 * @param stopFlag stop flag
	 */
	private void setStopFlag(boolean stopFlag) {
		synchronized (lockStopFlag) {
			this.stopFlag = stopFlag;
		}
	}

	/**
	 * Check stopFlag.
	 * @return stopFlag
	 */
	public boolean isStopFlag() {
		synchronized (lockStopFlag) {
			return stopFlag;
		}
	}

	/** Start listening received data on receive queue. */
	public void startRunning() {
		synchronized (lockObject) {
			mIsNextData = true;
			setStopFlag(false);
			// stopFlag is cleared under lockObject before notify, so the waiter's while loop
			// exits. Otherwise a spurious wakeup would return to the wait.
			lockObject.notify();
		}
	}

	/** Stop listening received data on receive queue. */
	public void stopRunning() {
		synchronized (lockObject) {
			// A startRunning or stopThread since the caller last saw mIsNextData false has set
			// it again; then there is no wait, so that wakeup is not lost.
			setStopFlag(!mIsNextData);
			try {
				// The loop re-checks the flag after every wakeup, so only a startRunning call
				// ends the wait. An interrupt also ends it, after printing the stack trace.
				while (isStopFlag()) {
					lockObject.wait();
				}
			}catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Set ring buffer.
	 *
	 * @param ringBuffer ring buffer
	 */
	public void setRingBuffer(ManagerBase.RingBuffer ringBuffer) {
		mRingBuffer = ringBuffer;
		// Reading starts from the current write position, so bytes written before this call are
		// not parsed.
		mRingBuffer_readPosition = ringBuffer.getWritePosition();
	}
	
}
