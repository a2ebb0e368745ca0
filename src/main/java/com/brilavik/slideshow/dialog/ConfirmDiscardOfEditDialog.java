/*
 * Asks the user to confirm leaving an edit screen without keeping the changes. On the positive
 * button it acts according to the first fragment in the fragment manager. For the add-slide and
 * add-slideshow screens it clears MainActivity's isEdit flag and goes back. For the slideshow
 * setting screen it restores the saved slideshow list and redraws that screen. create stores the
 * activity and fragment manager used later, and the activity must be a MainActivity.
 */
package com.brilavik.slideshow.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.brilavik.android_assistant.DialogListener;
import com.brilavik.android_assistant.DialogManager;
import com.brilavik.slideshow.MainActivity;
import com.brilavik.slideshow.R;
import com.brilavik.slideshow.format.item.printer.SlideInfo;
import com.brilavik.slideshow.fragment.AddSlideFragment;
import com.brilavik.slideshow.fragment.AddSlideshowFragment;
import com.brilavik.slideshow.fragment.SlideshowSettingFragment;
import com.brilavik.slideshow.info.AppInfo;

import java.util.ArrayList;

public class ConfirmDiscardOfEditDialog implements DialogListener {

    private static final String FRAGMENT_MANAGER_KEY = "FRAGMENT_MANAGER";

    FragmentManager mFragmentManager;

    Activity mActivity = null;

    @Override
    public void doPositiveClick(String str) {
        // Only the first fragment in the manager's list is checked; if it is none of the three
        // types, nothing happens.
        if (mFragmentManager.getFragments().get(0) instanceof AddSlideFragment ||
                mFragmentManager.getFragments().get(0) instanceof AddSlideshowFragment) {
            ((MainActivity) mActivity).isEdit = false;
            mActivity.onBackPressed();
        } else if (mFragmentManager.getFragments().get(0) instanceof SlideshowSettingFragment) {
            ((MainActivity) mActivity).isEditVisible = false;
            AppInfo appInfo = (AppInfo) mActivity.getApplication();
            ArrayList access = appInfo.mSlideshowInfo;
            ArrayList<SlideInfo> temp_access = appInfo.mTemporaryStorage;
            // The working list is replaced by the copy in mTemporaryStorage and the copy is then
            // emptied; for example, 4 edited entries with 3 saved leave 3 entries and an empty
            // store. Clearing before adding keeps old and saved entries from mixing.
            access.clear();
            access.addAll(temp_access);
            temp_access.clear();
            ((MainActivity)mActivity).replaceAndCommitFragment(SlideshowSettingFragment.getClassName(), null, false);
        }
    }

    public void create(Activity activity, Context context, FragmentManager fragmentManager) {
        mActivity = activity;
        mFragmentManager = fragmentManager;
        String title = context.getString(R.string.app_name);
        String message = context.getString(R.string.dialog_message_finish_setting_fragment);

        DialogManager dialogManager = DialogManager.newInstance(title, message, DialogManager.DIALOG_TYPE_TWO_BUTTONS);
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

    @Override
    public void doNeutralClick() {

    }
}
