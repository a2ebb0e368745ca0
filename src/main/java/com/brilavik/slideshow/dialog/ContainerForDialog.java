/*
 * Holds either an activity and context or a dialog action and message, depending on which
 * constructor built it; the other pair stays null or zero.
 */
package com.brilavik.slideshow.dialog;

import android.app.Activity;
import android.content.Context;

public class ContainerForDialog {

     // Activity
    private Activity mActivity;

    // Context
    private Context mContext;

    // ダイアログアクション
    private int mDialogAction;

    // メッセージ
    private String mMessage;

    // デフォルトコンストラクタ
    private ContainerForDialog() {

    }

    /**
     * コンストラクタ
     */
    public ContainerForDialog(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
    }

    /**
     * コンストラクタ
     *
     * @param dialog_action 0:何もしない 1:ダイアログを閉じる 2:アクティビティを終了する
     * @param message       メッセージ
     */
    public ContainerForDialog(int dialog_action, String message) {
        // The action is stored as given, so a value outside the 0 to 2 listed above is kept
        // unchanged.
        mDialogAction = dialog_action;
        mMessage = message;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Context getContext() {
        return mContext;
    }

    public int getDialogAction() {
        return mDialogAction;
    }

    public String getMessage() {
        return mMessage;
    }
}
