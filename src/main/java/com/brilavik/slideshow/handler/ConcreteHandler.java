/*
 * Dispatches handler messages to the current activity by calling back into whichever listener
 * interfaces that activity implements. setActivity binds the activity and captures those
 * listeners. processMessage switches on message.what, reads message.obj as the payload type that
 * case expects, and calls the matching listener. The progress, dialog and fragment-finish cases
 * are skipped when the activity lacks the listener, while the redraw and snack-bar cases call
 * ActivityManager methods on the activity directly. storeMessage accepts every message.
 */
package com.brilavik.slideshow.handler;

import android.app.Activity;
import android.os.Message;

import com.brilavik.android_assistant.HandlerManager;
import com.brilavik.slideshow.ActivityManager;
import com.brilavik.slideshow.dialog.ContainerForDialog;
import com.brilavik.slideshow.inside.ErrorCode;
import com.brilavik.slideshow.listener.FinishList;
import com.brilavik.slideshow.listener.OnDialogDisplayListener;
import com.brilavik.slideshow.listener.OnFinishListener;
import com.brilavik.slideshow.listener.OnProgressListener;

/**
 *
 * 概念ハンドラクラス
 *
 */
public class ConcreteHandler extends HandlerManager {
    /**
     * Activity終了時のメッセージ
     */
    public static final int MESSAGE_ACTIVITY_FINISH = 1;

    /**
     * Activity再描画時のメッセージ
     */
    public static final int MESSAGE_ACTIVITY_REDRAW = 3;

    /**
     * Fragment終了時のメッセージ
     */
    public static final int MESSAGE_FRAGMENT_FINISH = 2;

    /**
     * プリンター情報を表示する画面へ遷移するメッセージ
     */
    public static final int MESSAGE_FRAGMENT_MOVE_PRINTER_INFO = 7;

    /**
     * 設定画面へ遷移するメッセージ
     */
    public static final int MESSAGE_FRAGMENT_MOVE_SETTING = 4;

    /**
     * Bluetooth設定画面へ遷移するメッセージ
     */
    public static final int MESSAGE_FRAGMENT_MOVE_BLUETOOTH_SETTING = MESSAGE_FRAGMENT_MOVE_SETTING + 1;

    /**
     * 無線LAN設定画面へ遷移するメッセージ
     */
    public static final int MESSAGE_FRAGMENT_MOVE_WIRELESS_LAN_SETTING = MESSAGE_FRAGMENT_MOVE_BLUETOOTH_SETTING + 1;

    /**
     * SnackBarをNo Actionテキストとして表示するメッセージ
     */
    public static final int MESSAGE_SNACK_BAR_NO_ACTION = 20;

    /**
     * プログレスダイアログのパラメータ初期化メッセージ
     */
    public static final int MESSAGE_PROGRESS_SETTING = 200;

    /**
     * プログレスダイアログの最大値設定メッセージ
     */
    public static final int MESSAGE_PROGRESS_SET_MAXIMUM_VALUE = MESSAGE_PROGRESS_SETTING + 1;

    /**
     * プログレスダイアログのプログレス更新メッセージ
     */
    public static final int MESSAGE_PROGRESS_UPDATE = MESSAGE_PROGRESS_SET_MAXIMUM_VALUE + 1;

    /**
     * プログレスダイアログの削除メッセージ
     */
    public static final int MESSAGE_PROGRESS_DELETE = MESSAGE_PROGRESS_UPDATE + 1;

    /**
     * プログレスダイアログの削除・プリンター接続切断処理メッセージ
     */
    public static final int MESSAGE_PROGRESS_PULL_UP_AND_DELETE = MESSAGE_PROGRESS_DELETE + 1;

    /**
     * メッセージ表示ダイアログのメッセージ変更処理メッセージ
     */
    public static final int MESSAGE_DIALOG_MOVE_PRINTER_CHANGE_WARNING = 100;

    /**
     * 1ボタンメッセージを表示するためのメッセージ
     */
    public static final int MESSAGE_DIALOG_MOVE_ONE_BUTTON_MESSAGE = MESSAGE_DIALOG_MOVE_PRINTER_CHANGE_WARNING + 1;

    /**
     * 2ボタンメッセージを表示するためのメッセージ
     */
    public static final int MESSAGE_DIALOG_MOVE_TWO_BUTTON_MESSAGE = MESSAGE_DIALOG_MOVE_ONE_BUTTON_MESSAGE + 1;

    /**
     * Activity処理用リスナー
     */
    private OnFinishListener mOnFinishListener;

    /**
     * 操作中用プログレスダイアログ処理用リスナー
     */
    private OnProgressListener mOnProgressListener;

    /**
     * メッセージ表示ダイアログ処理用リスナー
     */
    private OnDialogDisplayListener mOnDialogDisplayListener;

    /**
     * Activityクラス
     */
    protected Activity activity;

    /**
     * このクラスで使用されるActivityクラスをセットメソッドで設定します。
     * @param activity ActivityManagerクラスから呼び出されたActivityクラスが指定されます。
     */
    public final void setActivity(Activity activity) {
        this.activity = activity;

        // Each listener is captured only when the activity implements that interface; a listener
        // the new activity does not implement keeps whatever an earlier call stored, which is null
        // on first use.
        if (activity instanceof OnFinishListener) {
            mOnFinishListener = (OnFinishListener)activity;
        }

        if (activity instanceof OnProgressListener) {
            mOnProgressListener = (OnProgressListener)activity;
        }

        if (activity instanceof OnDialogDisplayListener) {
            mOnDialogDisplayListener = (OnDialogDisplayListener)activity;
        }
    }

    /**
     * メッセージ処理メソッド
     * @param message メッセージ
     */
    @Override
    protected void processMessage(Message message) {
        // Until setActivity has supplied a non-null activity, every message returns here with no
        // callback.
        if (activity == null) {
            return;
        }

        // message.what picks the case and message.obj carries its payload, so the sender must put
        // in the type that case casts to: ErrorCode, String, Integer, ConcreteHandler or
        // ContainerForDialog. Codes with no case here, such as 4 to 7 and 100, reach default and
        // do nothing.
        switch (message.what) {
            case MESSAGE_ACTIVITY_FINISH:
                // NO_ERROR maps to FINISH_LIST_ACTIVITY_OK and the two connection-side errors map
                // to FINISH_LIST_ACTIVITY_NG; any other ErrorCode makes no call. This case calls
                // mOnFinishListener directly, so it expects the activity to implement
                // OnFinishListener.
                switch ((ErrorCode) message.obj) {
                    case NO_ERROR:
                        mOnFinishListener.onFinish(FinishList.FINISH_LIST_ACTIVITY_OK);
                        break;

                    case CONNECTION_FAILED:
                    case NOT_SUPPORT_PRINTER:
                        mOnFinishListener.onFinish(FinishList.FINISH_LIST_ACTIVITY_NG);
                        break;
                }
                break;

            case MESSAGE_FRAGMENT_FINISH:
                if (mOnFinishListener != null) {
                    mOnFinishListener.onFinish(FinishList.FINISH_LIST_FRAGMENT);
                }
                break;

            // The redraw and snack-bar cases cast the activity to ActivityManager, so the bound
            // activity must be one; here obj is the String passed as the first argument, with null
            // and false as the other two.
            case MESSAGE_ACTIVITY_REDRAW:
                ((ActivityManager)activity).replaceAndCommitFragment((String)message.obj, null, false);
                break;

            // obj is the String handed to onSnackBarListener.
            case MESSAGE_SNACK_BAR_NO_ACTION:
                ((ActivityManager)activity).onSnackBarListener((String)message.obj);
                break;

            // Each progress case is dropped silently when the activity does not implement
            // OnProgressListener; this one expects obj to be a String.
            case MESSAGE_PROGRESS_SETTING:
                if (mOnProgressListener != null) {
                    mOnProgressListener.onSetProgress((String)message.obj);
                }
                break;

            case MESSAGE_PROGRESS_SET_MAXIMUM_VALUE:
                if (mOnProgressListener != null) {
                    mOnProgressListener.onSetMaximumValue((Integer)message.obj);
                }
                break;

            case MESSAGE_PROGRESS_UPDATE:
                if (mOnProgressListener != null) {
                    // obj must be a ConcreteHandler, which is passed to the listener as it is.
                    mOnProgressListener.onProgressUpdate((ConcreteHandler)message.obj);
                }
                break;

            // The two delete messages differ only in the flag; true (a job that succeeded) asks the
            // listener to fill the bar before closing it.
            case MESSAGE_PROGRESS_DELETE:
                if (mOnProgressListener != null) {
                    mOnProgressListener.onDeleteProgress(false);
                }
                break;

            case MESSAGE_PROGRESS_PULL_UP_AND_DELETE:
                if (mOnProgressListener != null) {
                    mOnProgressListener.onDeleteProgress(true);
                }
                break;

            case MESSAGE_DIALOG_MOVE_ONE_BUTTON_MESSAGE:
                if (mOnDialogDisplayListener != null) {
                    // obj must be a ContainerForDialog, and its action and message text are
                    // forwarded; the two-button case below does the same with the other callback.
                    ContainerForDialog container = (ContainerForDialog) message.obj;
                    mOnDialogDisplayListener.onOneButtonMessageDisplayListener(container.getDialogAction(), container.getMessage());
                }
                break;

            case MESSAGE_DIALOG_MOVE_TWO_BUTTON_MESSAGE:
                if (mOnDialogDisplayListener != null) {
                    ContainerForDialog container = (ContainerForDialog) message.obj;
                    mOnDialogDisplayListener.onTwoButtonMessageDisplayListener(container.getDialogAction(), container.getMessage());
                }
                break;

            default:
                break;
        }
    }

    /**
     * メッセージをMessageQueueに保存して良いかを設定するメソッド
     * @return MessageQueueへの保存を行う場合：true、保存しない場合：false
     */
    @Override
    protected final boolean storeMessage(Message message) {
        // Returns true for every message whatever its what code, and being final, subclasses
        // cannot change that.
        return true;
    }
}
