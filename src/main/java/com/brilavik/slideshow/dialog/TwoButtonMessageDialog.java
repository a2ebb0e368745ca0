/*
 * Shows a two-button message dialog titled with the app name. When the positive button is pressed,
 * it carries out one follow-up action that the caller chose with a DIALOG_ACTION constant. create
 * stores the activity, context, fragment manager and action code, and doPositiveClick reads them
 * later. The negative and the other callbacks are empty, so declining starts no action here.
 */
package com.brilavik.slideshow.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.brilavik.android_assistant.DialogListener;
import com.brilavik.android_assistant.DialogManager;
import com.brilavik.slideshow.ActivityManager;
import com.brilavik.slideshow.MainActivity;
import com.brilavik.slideshow.R;
import com.brilavik.slideshow.fragment.SlideshowSettingFragment;
import com.brilavik.slideshow.info.AppInfo;
import com.brilavik.slideshow.listener.FinishList;

import java.util.ArrayList;

/**
 * 汎用的な２ボタンを持ったメッセージダイアログ
 */
public class TwoButtonMessageDialog implements DialogListener {

    /**
     * NONE and any unlisted code fall through to the default branch of doPositiveClick, so the
     * positive button then does nothing.
     */
    public static final int DIALOG_ACTION_NONE = 0;             // アクション：なし
    public static final int DIALOG_ACTION_APP_FINISH = 1;       // アクション：アプリ終了
    public static final int DIALOG_ACTION_DIALOG_FINISH = 2;    // アクション：呼び出し元フラグメントへ戻る
    public static final int DIALOG_ACTION_ACTIVITY_FINISH = 3;  // アクション：呼び出し元Activity終了
    public static final int DIALOG_ACTION_DEFRAG_EXECUTION = 4; // アクション：デフラグ

    private static final String FRAGMENT_MANAGER_KEY = "FRAGMENT_MANAGER";       // フラグメントマネージャーキー

    Activity mActivity = null;
    Context mContext = null;
    /**
     * This default holds only until create overwrites it with the caller's action.
     */
    int mDialogAction = DIALOG_ACTION_APP_FINISH;
    FragmentManager mFragmentManager = null;

    /**
     * ダイヤログ生成
     */
    public void create(Activity activity, Context context, FragmentManager fragMgr, int dialogAction, String message) {

        // 親(アクティビティ）と自分(Context）のセット
        mActivity = activity;
        mContext = context;
        mDialogAction = dialogAction;
        mFragmentManager = fragMgr;

        // ダイヤログ生成
        DialogManager dialog = DialogManager.newInstance(context.getString(R.string.app_name), message, DialogManager.DIALOG_TYPE_TWO_BUTTONS);
        dialog.setDialogListener(this);
        // Not cancelable, so the user cannot dismiss it by back press or outside touch and has to
        // press one of the two buttons.
        dialog.setCancelable(false);
        dialog.show(fragMgr, FRAGMENT_MANAGER_KEY);
    }

    /**
     * ダイヤログ押下イベント
     */
    @Override
    public void doPositiveClick(String inPutText) {

        // アプリマネージャーの取得
        AppInfo appInfo = (AppInfo) mActivity.getApplication();

        // The actions cast the activity in different ways: MainActivity for app finish and
        // ActivityManager for defrag. The calling activity must match the action it asks for.
        switch (mDialogAction) {
            case DIALOG_ACTION_APP_FINISH:
                ((MainActivity) mActivity).onFinish(FinishList.FINISH_LIST_APP);        // アプリ終了リスト「アプリ終了」でイベントが発生
                break;
            case DIALOG_ACTION_DIALOG_FINISH:
                // Pops the top back stack entry of the stored fragment manager, which returns to
                // the previous fragment.
                mFragmentManager.popBackStack();                                        // 呼び出し元フラグメントへ戻る
                break;
            case DIALOG_ACTION_ACTIVITY_FINISH:
                mActivity.finish();                                                     // 呼び出し元アクティビティ終了
                break;
            case DIALOG_ACTION_DEFRAG_EXECUTION:
                // Always sends with the slideshow setting fragment name and the flag true,
                // whatever screen opened the dialog.
                appInfo.mProcessManager.executeSendSlideshowData(mActivity, mContext,   // スライドショー転送実行
                        ((ActivityManager) mActivity).getHandler(), SlideshowSettingFragment.getClassName(), true);
                break;
            default:
                break;
        }
    }

    /**
     * ダイヤログイベント（メニュー選択）（未使用）
      */
    @Override
    public void doItemClick(int selectedItem) {
    }

    /**
     * ダイヤログイベント（マルチチョイス）（未使用）
      */
    @Override
    public void doItemClick(ArrayList<Integer> selectedItems) {
    }

    /**
     *  ダイヤログ押下イベント（中間）（未使用）
      */
    @Override
    public void doNeutralClick() {
    }

    /**
     * ダイヤログ押下イベント（取り消し）（未使用）
      */
    @Override
    public void doNegativeClick() {
    }

}
