/*
 * Asks for confirmation before deleting either a slide or a slideshow entry, choosing which from
 * the fragment name given to create. On the positive button, a slide is deleted through the
 * ProcessManager using the ID of the entry at the stored list position. A slideshow entry is
 * instead removed from the app's list, and the slideshow setting screen is redrawn. The activity
 * must be a MainActivity.
 */
package com.brilavik.slideshow.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.brilavik.android_assistant.DialogListener;
import com.brilavik.android_assistant.DialogManager;
import com.brilavik.slideshow.MainActivity;
import com.brilavik.slideshow.R;
import com.brilavik.slideshow.fragment.SlideSettingFragment;
import com.brilavik.slideshow.fragment.SlideshowSettingFragment;
import com.brilavik.slideshow.info.AppInfo;
import com.brilavik.slideshow.inside.ProcessManager;

import java.util.ArrayList;

public class DeleteConfirmationDialog implements DialogListener {

    private static final String FRAGMENT_MANAGER_KEY = "FRAGMENT_MANAGER";

    FragmentManager mFragmentManager;

    Activity mActivity = null;

    Context mContext = null;

    String mFragmentName;

    /**
     * Stays 0 when the fragment name matches neither setting screen, and then the positive button
     * does nothing.
     */
    private int mEventBifurcation = 0;
    private final int EVENT_BIFURCATION_SLIDE = 1;
    private final int EVENT_BIFURCATION_SLIDESHOW = 2;
    // リストポジション
    int mListPosition;

    @Override
    public void doPositiveClick(String str) {
        AppInfo appInfo = (AppInfo) mActivity.getApplication();

        switch (mEventBifurcation) {
            case EVENT_BIFURCATION_SLIDE:
                // mListPosition indexes appInfo.mSlideInfo here; only that slide's ID is passed
                // on, together with MainActivity's handler and the fragment name.
                appInfo.mProcessManager.executeSlideDelete(mActivity, mContext, ((MainActivity)mActivity). getHandler(), mFragmentName, appInfo.mSlideInfo.get(mListPosition).getId());
                break;

            // Here the same position indexes mSlideshowInfo; removing it shifts later entries
            // down, so removing position 2 from a list of 5 leaves 4, with the old index 3 now at
            // 2.
            case EVENT_BIFURCATION_SLIDESHOW:
                //そのリストのポジションのスライドショーの情報をリストから削除
                appInfo.mSlideshowInfo.remove(mListPosition);
                // スライドショー設定画面を表示
                ((MainActivity) mActivity).replaceAndCommitFragment(mFragmentName, null, false);
                break;
        }
    }

    public void create(Activity activity, Context context, FragmentManager fragmentManager, String fragmentName, int listPosition){

        if(SlideSettingFragment.getClassName().equals(fragmentName)) {
            mEventBifurcation = EVENT_BIFURCATION_SLIDE;
        } else if(SlideshowSettingFragment.getClassName().equals(fragmentName)) {
            mEventBifurcation = EVENT_BIFURCATION_SLIDESHOW;
        }


            mActivity = activity;
            mContext = context;
            mFragmentManager = fragmentManager;
            mFragmentName = fragmentName;
            mListPosition = listPosition;

            // メッセージ
            String message = context.getString(R.string.dialog_message_delete_confirmation);

            DialogManager dialogManager = DialogManager.newInstance(context.getString(R.string.app_name), message, DialogManager.DIALOG_TYPE_TWO_BUTTONS);
            dialogManager.setDialogListener(this);
            dialogManager.setCancelable(false);

            dialogManager.show(mFragmentManager, FRAGMENT_MANAGER_KEY);
    }

    @Override
    public void doItemClick(int which) {

    }

    @Override
    public void doItemClick(ArrayList<Integer> which) {

    }

    @Override
    public void doNegativeClick() {

    }

    // 中間ボタンがクリックされた場合の処理
    @Override
    public void doNeutralClick() {

    }
}
