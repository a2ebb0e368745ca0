package com.brilavik.android_assistant;

import android.os.Handler;
import android.os.Message;

import java.util.Vector;

/**
 * 受信したメッセージをhandlerにキューイングさせるクラス
 */
public abstract class HandlerManager extends Handler {

    /**
     * Holds messages received while paused.
     */
    final Vector<Message> messageQueueBuffer = new Vector<Message>();

    /**
     * Holds messages added by accumulateMessageData.
     */
    final Vector<Message> messageQueueBox = new Vector<Message>();

    /**
     * This is not synchronized, so pause, resume and handleMessage are expected to run on the
     * handler's thread.
     */
    private boolean paused;
    
    private final Object mAddLockObject = new Object();
    
    private final Object mSendLockObject = new Object();

    /**
     * アクティビティのメッセージキューを処理します。
     * onPauseやonResume時にアクティビティ側でpause()やresume()を実行する
     * 実装が必要です（public final）。
     */
    public final void resume() {
        paused = false;

        // Process any messages in the queue
        while (messageQueueBuffer.size() > 0) {
            // Sending again is safe because paused is already false, so each message is handled
            // instead of stored again.
            Message m = messageQueueBuffer.elementAt(0);
            messageQueueBuffer.removeElementAt(0);
            sendMessage(m);
        }
    }

    /**
     * Put this Activity into the paused state. Stores incoming messages in the
     * messageQueueBuffer.
     */
    public final void pause() {
        paused = true;
    }

    /**
     * 一時停止中はstoreMessageがtrueを返したメッセージのコピーをバッファに保存し、
     * それ以外の場合はprocessMessageで処理します。
     * 
     * @param message
     */
    @Override
    public final void handleMessage(Message message) {
        if (paused) {
            if (storeMessage(message)) {
                // A copy is kept because the Looper recycles the original after handleMessage
                // returns.
                Message msg = new Message();
                msg.copyFrom(message);
                messageQueueBuffer.add(msg);
            }
        } else {
            processMessage(message);
        }
    }

    /**
     * pauseがtrueである時はここでメッセージをキューに入れるかどうかの判断をします。
     * trueを返すとキューに入ります。
     * 
     * @param message 処理するメッセージ
     * @return trueを返すとメッセージはメッセージキューに登録されます。
     */
    protected abstract boolean storeMessage(Message message);

    /**
     * メッセージを作成してキューに格納します。
     * 
     * @param what  Messageクラスのwhat変数
     * @param objectData    objに格納したいデータ
     */
    public void accumulateMessageData(int what, Object objectData){
    	// The two locks are separate, so adding and sending can overlap; Vector keeps each single
    	// operation atomic.
    	synchronized (mAddLockObject) {
			Message m = Message.obtain();
	    	m.what = what;
	    	m.obj = objectData;
	    	
	    	messageQueueBox.add(m);
		}
    }
    
    /**
     * accumulateMessageDataメソッドで格納されたキューを発行します。
     */
    public void sendAccumulatedData(){
    	synchronized (mSendLockObject) {
			 while (messageQueueBox.size() > 0) {
		            Message m = messageQueueBox.elementAt(0);
		            messageQueueBox.removeElementAt(0);
		            // Messages are dispatched on the caller's thread rather than posted to the
		            // handler, and are buffered if the handler is paused.
		            handleMessage(m);
		        }
		}
    }
    

    /**
     * 受信したメッセージは、かならずオーバーライドして処理します。
     *
     * @param message 処理するメッセージ
     */
    protected abstract void processMessage(Message message);

}
