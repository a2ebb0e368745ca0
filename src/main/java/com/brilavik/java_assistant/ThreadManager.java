package com.brilavik.java_assistant;

/**
 * Thread handling utility
 * Inherits Thread
 * <p>
 * Thread stop
 * true: thread operation
 * When false thread stop
 * <p>
 * Use of suspension and component recovery is exemplified below.
 * <p>
 * <pre>
 * // Start the thread class that has this class extended
 * hoge.start ();
 * // Suspend the calling thread
 * hoge.stopRunning ();
 * // Resume, for example from another thread
 * hoge.startRunning ();
 * // Terminated forcibly, call the stopThread
 * // hoge.stopThread ();
 * </pre>
 */
public abstract class ThreadManager extends Thread  {

    // Threads Life Monitoring Flag
    private boolean isActive = true;

    /**
     * Separate locks guard each flag, so a flag can be read while a thread waits on lockObject.
     */
    private final Object lockActive = new Object();
    private final Object lockStopFlag = new Object();
    // Object operation lock
    private final Object lockObject = new Object();

    // Stop Handling Flag
    private boolean stopFlag = false;
    // Set by startRunning until the next pause ends, so a restart that comes before the pause is kept
    private boolean mIsRestarted = false;

    //************************************************************
    // Getter & Setter
    //************************************************************
    // Monitoring Thread's Lifetime operability
    public boolean isActive() {
        synchronized (lockActive) {
            return isActive;
        }
    }
    // Marks the thread as no longer active and releases any hold
    public void stopThread() {
        synchronized (lockActive) {
            this.isActive = false;
        }
        // Wakes a paused thread so it can see that isActive is now false.
        startRunning();
    }
    private void setStopFlag(boolean stopFlag) {
        synchronized (lockStopFlag) {
            this.stopFlag = stopFlag;
        }
    }
    public boolean isStopFlag() {
        synchronized (lockStopFlag) {
            return stopFlag;
        }
    }

    //************************************************************
    // Thread operation
    //************************************************************
    // Stop
    // Method for restart
    public void startRunning() {
        // notify wakes only one waiter, so just one thread paused through stopRunning resumes per
        // call.
        synchronized (lockObject) {
            // Dissolution of the Stop status flag
            mIsRestarted = true;
            setStopFlag(false);
            // Release thread hold
            lockObject.notify();
        }
    }
    /**
     * Pauses the calling thread, not this Thread object's thread, until startRunning or
     * stopThread clears the flag; one that came since the last pause ended makes it return at once.
     * If interrupted, it resumes with the flag and the thread's interrupt status still set.
     */
    public void stopRunning() {
        synchronized (lockObject) {
            // Set the stop flag, unless a restart has already come
            setStopFlag(!mIsRestarted);
            // Wait if stopping is true
            // Repeat the process until set the value in the stop in parallel FALSE in the [startRunning method]
            try {
                while (isStopFlag()) {
                    // Hold stop to the thread
                    lockObject.wait();
                }
            } catch (InterruptedException e) {
                //exec throws InterruptedException if any thread has interrupted the current thread. The "interrupted status"asset current thread is cleared if this exception is thrown.
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
            mIsRestarted = false;
        }
    }

    //************************************************************
    // The main thread
    //************************************************************
    @Override
    public void run() {

    }



}
