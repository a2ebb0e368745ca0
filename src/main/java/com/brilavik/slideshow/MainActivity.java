package com.brilavik.slideshow;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.brilavik.slideshow.dialog.ConfirmDiscardOfEditDialog;
import com.brilavik.slideshow.dialog.RegistrationConfirmationDialog;
import com.brilavik.slideshow.dialog.TwoButtonMessageDialog;
import com.brilavik.slideshow.fragment.AddSlideFragment;
import com.brilavik.slideshow.fragment.AddSlideshowFragment;
import com.brilavik.slideshow.fragment.AppInfoFragment;
import com.brilavik.slideshow.fragment.HomeFragment;
import com.brilavik.slideshow.fragment.SlideshowSettingFragment;
import com.brilavik.slideshow.info.AppInfo;
import com.brilavik.slideshow.listener.FinishList;
import com.brilavik.slideshow.listener.OnFinishListener;

/**
 * The launcher. Shows Home and the screens it opens; the option menu opens the app info and
 * edits, registers and plays the slideshow. The progress and message dialogs come from
 * ActivityManager.
 */
public class MainActivity extends ActivityManager implements OnFinishListener {

    /**
     * Whether a slide or a slideshow entry is being edited.
     */
    public boolean isEdit = false;

    /**
     * Slide chosen in SlideSelectFragment; -1 when none.
     */
    public int mSlideId = -1;

    /**
     * Label of the chosen slide; the "" literal when none, since it is compared by reference.
     */
    public String mSlideLabelName = "";

    /**
     * Image chosen for the slide.
     */
    public Uri mUriImage = null;

    /**
     * File chosen to send.
     */
    public Uri mUriFile = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on a fresh start; after recreation the FragmentManager restores the shown fragment.
        if (savedInstanceState == null) {
            replaceAndCommitFragment(HomeFragment.getClassName(), null, false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Home shows the app info item; the slideshow list shows edit and playback, or register while
     * it is being edited. Other screens show none.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Home is recognized by its type. Any other screen with the menu on is treated as the
        // slideshow list.
        boolean isHome = getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment;
        boolean isSlideshow = mIsMenuVisible && !isHome;
        menu.findItem(R.id.action_app_info).setVisible(mIsMenuVisible && isHome);
        menu.findItem(R.id.action_slideshow_edit).setVisible(isSlideshow && !isEditVisible);
        menu.findItem(R.id.action_slideshow_playback).setVisible(isSlideshow && !isEditVisible);
        menu.findItem(R.id.action_slideshow_register).setVisible(isSlideshow && isEditVisible);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppInfo appInfo = (AppInfo) getApplication();
        switch (item.getItemId()) {
            case R.id.action_app_info:
                replaceAndCommitFragment(AppInfoFragment.getClassName(), null, true);
                return true;
            case R.id.action_slideshow_edit:
                // The copy lets ConfirmDiscardOfEditDialog restore the list.
                appInfo.mTemporaryStorage.clear();
                appInfo.mTemporaryStorage.addAll(appInfo.mSlideshowInfo);
                // Set before the screen change so that the redrawn menu shows register instead of
                // edit and playback.
                isEditVisible = true;
                // Replaced without a back stack entry, so Back on the edit list goes through the
                // discard check in onBackPressed.
                replaceAndCommitFragment(SlideshowSettingFragment.getClassName(), null, false);
                return true;
            case R.id.action_slideshow_register:
                new RegistrationConfirmationDialog().create(this, this, getSupportFragmentManager());
                return true;
            case R.id.action_slideshow_playback:
                appInfo.mProcessManager.executeSlideshowPlayBack(this, this, getHandler());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Asks before discarding edits, and before leaving the app on Home.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Unsaved edits go through the confirm dialog instead of the back stack.
        if ((isEdit && (fragment instanceof AddSlideFragment || fragment instanceof AddSlideshowFragment))
                || (isEditVisible && fragment instanceof SlideshowSettingFragment)) {
            new ConfirmDiscardOfEditDialog().create(this, this, getSupportFragmentManager());
        } else if (fragment instanceof HomeFragment) {
            // On Home, Back asks before leaving instead of popping.
            new TwoButtonMessageDialog().create(this, this, getSupportFragmentManager(),
                    TwoButtonMessageDialog.DIALOG_ACTION_APP_FINISH, getString(R.string.dialog_message_app_finish));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Leaving the app disconnects the printer and closes this screen.
     */
    @Override
    public void onFinish(FinishList finishList) {
        // Only FINISH_LIST_APP closes this activity; other values are ignored here.
        if (finishList == FinishList.FINISH_LIST_APP) {
            AppInfo appInfo = (AppInfo) getApplication();
            // The disconnect is requested before the screen closes.
            appInfo.mProcessManager.executeDisconnectCommunication(appInfo, this, getHandler(), false);
            finish();
        }
    }
}
