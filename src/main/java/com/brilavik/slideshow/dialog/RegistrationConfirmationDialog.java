/*
 * Asks for confirmation before registering data and, on the positive button, starts the matching
 * send flow in the app's ProcessManager. Each of the three create overloads sets the flow: a
 * single slide, a file given by URI, or the whole slideshow. Each also stores the objects that
 * flow needs and shows a two-button dialog, and the last call to create decides the flow. Every
 * flow is given the activity's handler, so the activity must be an ActivityManager. The negative
 * button does nothing.
 */
package com.brilavik.slideshow.dialog;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.FragmentManager;

import com.brilavik.android_assistant.DialogListener;
import com.brilavik.android_assistant.DialogManager;
import com.brilavik.slideshow.ActivityManager;
import com.brilavik.slideshow.R;
import com.brilavik.slideshow.format.item.printer.SlideInfo;
import com.brilavik.slideshow.fragment.SlideshowSettingFragment;
import com.brilavik.slideshow.info.AppInfo;
import com.brilavik.slideshow.inside.OptionMenu;
import com.brilavik.slideshow.inside.ProcessManager;

import java.util.ArrayList;

public class RegistrationConfirmationDialog implements DialogListener {

    private static final String FRAGMENT_MANAGER_KEY = "FRAGMENT_MANAGER";

    FragmentManager mFragmentManager;

    /**
     * Read only by the slide flow, which sends its ID and label name.
     */
    SlideInfo mSlideInfo;

    /**
     * Read only by the file flow.
     */
    Uri mUriFile;

    Activity mActivity = null;

    Context mContext = null;

    /**
     * Set by each create overload to 1, 2 or 3; it alone picks the flow in doPositiveClick.
     */
    private int mEventBifurcation = 0;
    private final int EVENT_BIFURCATION_SLIDE = 1;
    private final int EVENT_BIFURCATION_SLIDESHOW = 2;
    private final int EVENT_BIFURCATION_FILE = 3;

    @Override
    public void doPositiveClick(String str) {

        AppInfo appInfo = (AppInfo) mActivity.getApplication();

        switch (mEventBifurcation) {
            case EVENT_BIFURCATION_SLIDE:
                // スライド設定画面から登録ボタンを押された場合のフローを実行
                appInfo.mProcessManager.executeSendSlideData(mActivity, mContext, ((ActivityManager) mActivity).getHandler(),  mSlideInfo.getId(), mSlideInfo.getLabelName());
                break;

            case EVENT_BIFURCATION_FILE:
                // ファイル送信画面から登録ボタンを押された場合のフローを実行
                appInfo.mProcessManager.executeSendFile(appInfo, mContext, ((ActivityManager) mActivity).getHandler(),  OptionMenu.MENU_WRITE_FILE, mUriFile);
                break;

            case EVENT_BIFURCATION_SLIDESHOW:
                // スライドショー設定画面から登録ボタンを押された場合のフローを実行
                appInfo.mProcessManager.executeSendSlideshowData(mActivity, mContext, ((ActivityManager) mActivity).getHandler(), SlideshowSettingFragment.getClassName(), false);
                break;
        }
    }

    /**
     * Overload for the slide flow; slideInfo must be non-null because its ID and label name are
     * read on the positive button.
     */
    public void create(Activity activity, Context context, FragmentManager fragmentManager, SlideInfo slideInfo){
        mEventBifurcation = EVENT_BIFURCATION_SLIDE;
        mActivity = activity;
        mContext = context;
        mFragmentManager = fragmentManager;
        mSlideInfo = slideInfo;

        String message = context.getString(R.string.dialog_message_registration_confirmation_for_slide);

        DialogManager dialogManager = DialogManager.newInstance(context.getString(R.string.app_name), message, DialogManager.DIALOG_TYPE_TWO_BUTTONS);
        dialogManager.setDialogListener(this);
        dialogManager.setCancelable(false);

        dialogManager.show(fragmentManager, FRAGMENT_MANAGER_KEY);
    }

    /**
     * Overload for the file flow; it leaves mSlideInfo as it was.
     */
    public void create(Activity activity, Context context, FragmentManager fragmentManager, Uri fileUri){
        mEventBifurcation = EVENT_BIFURCATION_FILE;
        mActivity = activity;
        mContext = context;
        mFragmentManager = fragmentManager;
        mUriFile = fileUri;

        String message = context.getString(R.string.dialog_message_registration_confirmation_for_file);

        DialogManager dialogManager = DialogManager.newInstance(context.getString(R.string.app_name), message, DialogManager.DIALOG_TYPE_TWO_BUTTONS);
        dialogManager.setDialogListener(this);
        dialogManager.setCancelable(false);

        dialogManager.show(fragmentManager, FRAGMENT_MANAGER_KEY);
    }

    /**
     * Overload for the slideshow flow; it stores no data object.
     */
    public void create(Activity activity, Context context, FragmentManager fragmentManager){
        mEventBifurcation =EVENT_BIFURCATION_SLIDESHOW;
        mActivity = activity;
        mContext = context;
        mFragmentManager = fragmentManager;

        String message = context.getString(R.string.dialog_message_registration_confirmation_for_slideshow);

        DialogManager dialogManager = DialogManager.newInstance(context.getString(R.string.app_name), message, DialogManager.DIALOG_TYPE_TWO_BUTTONS);
        dialogManager.setDialogListener(this);
        dialogManager.setCancelable(false);

        dialogManager.show(fragmentManager, FRAGMENT_MANAGER_KEY);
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
