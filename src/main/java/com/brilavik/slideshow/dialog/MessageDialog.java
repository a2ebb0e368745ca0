/*
 * Shows a one-button message titled with the app name, then performs the action chosen in create:
 * nothing, popping the fragment back stack, or finishing the activity. create stores the activity,
 * fragment manager and action that the button callback reads, so it must run first. The remaining
 * callbacks do nothing.
 */
package com.brilavik.slideshow.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.brilavik.android_assistant.DialogListener;
import com.brilavik.android_assistant.DialogManager;
import com.brilavik.slideshow.R;
import com.brilavik.slideshow.info.AppInfo;

import java.util.ArrayList;

public class MessageDialog implements DialogListener {

    // 0:何もしない
    public static final int DIALOG_ACTION_NONE = 0;
    // 1:ダイアログを閉じる
    public static final int DIALOG_ACTION_DIALOG_FINISH = 1;
    // 2:アクティビティを終了する
    public static final int DIALOG_ACTION_ACTIVITY_FINISH = 2;

    // ダイアログを表示するフラグメントマネージャ 引数のタグに指定する文字列
    private static final String FRAGMENT_MANAGER_KEY = "FRAGMENT_MANAGER";

    // アクティビティ
    Activity mActivity = null;
    // コンテキスト
    Context mContext = null;
    // ダイアログのアクション
    int mDialogAction = DIALOG_ACTION_DIALOG_FINISH;

    // フラグメントマネージャ
    FragmentManager mFragmentManager = null;

    /**
     * ダイアログの作成
     */
    public void create(Activity activity, Context context, FragmentManager fragmentManager, int action, String message){
        mActivity = activity;
        mContext = context;
        mDialogAction = action;
        mFragmentManager = fragmentManager;

        String title = context.getString(R.string.app_name);

        DialogManager dialog = DialogManager.newInstance(title, message, DialogManager.DIALOG_TYPE_ONE_BUTTON);
        dialog.setDialogListener(this);
        // 表示して、タップ以外で消えないようにする
        dialog.setCancelable(false);
        dialog.show(mFragmentManager, FRAGMENT_MANAGER_KEY);
    }


    // positiveButtonName
    @Override
    public void doPositiveClick(String str) {

        // The application object is cast to AppInfo, so the app must use that class as its
        // Application.
        AppInfo appInfo = (AppInfo) mActivity.getApplication();

        // An action value other than 0, 1 or 2 matches no case, and the button then does nothing.
        switch (mDialogAction) {

            // 0: アクションなし
            case DIALOG_ACTION_NONE:
                break;
            // 1: ダイアログを閉じる
            case DIALOG_ACTION_DIALOG_FINISH:
                // Pops the most recent back stack entry of the fragment manager passed to create,
                // asynchronously as popBackStack does.
                mFragmentManager.popBackStack();
                break;
            // 2: アクティビティを終了する
            case DIALOG_ACTION_ACTIVITY_FINISH:
                mActivity.finish();
                break;
        }
    }

    // didselectItem
    @Override
    public void doItemClick(int which) {

    }

    // didselectItem
    @Override
    public void doItemClick(ArrayList<Integer> which) {

    }

    // CANCEL
    @Override
    public void doNegativeClick() {

    }

    // 中間ボタンがクリックされた場合の処理
    @Override
    public void doNeutralClick() {

    }
}
