package com.brilavik.slideshow;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.brilavik.android_assistant.DialogListener;
import com.brilavik.android_assistant.DialogManager;
import com.brilavik.sii_device_assistant.Interface;
import com.brilavik.slideshow.fragment.DeviceSearchFragment;
import com.brilavik.slideshow.listener.FinishList;
import com.brilavik.slideshow.listener.OnFinishListener;

import java.util.ArrayList;

/**
 * Printer selection, started from Home. Shows the search tabs, then the chosen device while it is
 * selected, and closes when the selection has succeeded or failed.
 */
public class DeviceSearchActivity extends ActivityManager implements OnFinishListener {

    /**
     * The chosen device, set by AutomaticSearchFragment.
     */
    public Interface mInterface;
    public String mDeviceName;
    public String mAddress;
    public String mMacAddress;
    public String mSerialNumber;

    /**
     * What is still to be asked on this screen; each is asked once.
     */
    public boolean shouldAskLocationInfo = true;
    public boolean shouldAskCommunicationFunction = true;
    public boolean shouldAskGPSInfo = true;

    /**
     * Whether the communication function dialog is showing.
     */
    public boolean isDialogDisplay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_search);
        setTitle(R.string.title_device_search);
        // Only on a fresh start; after recreation the FragmentManager restores the shown fragment.
        if (savedInstanceState == null) {
            replaceAndCommitFragment(DeviceSearchFragment.getClassName(), null, false);
        }
    }

    /**
     * Offers to turn on location services when they are off (Android Q and later).
     */
    public void checkLocation() {
        // Cleared first, so the question is not asked again even when location is already on.
        shouldAskGPSInfo = false;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // LocationManager.isLocationEnabled needs API level 28 or later.
        if (locationManager != null && !locationManager.isLocationEnabled()) {
            DialogManager dialogManager = DialogManager.newInstance(getString(R.string.app_name),
                    getString(R.string.dialog_message_location_service), DialogManager.DIALOG_TYPE_TWO_BUTTONS);
            dialogManager.setDialogListener(new DialogListener() {
                @Override
                public void doPositiveClick(String str) {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }

                @Override
                public void doNeutralClick() {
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
            });
            // Not cancelable, so the user must press a button; only the positive one acts.
            dialogManager.setCancelable(false);
            dialogManager.show(getSupportFragmentManager(), "FRAGMENT_MANAGER");
        }
    }

    /**
     * The selection has succeeded (OK) or failed (NG): back to Home.
     */
    @Override
    public void onFinish(FinishList finishList) {
        // Other finish values leave this screen open.
        if (finishList == FinishList.FINISH_LIST_ACTIVITY_OK || finishList == FinishList.FINISH_LIST_ACTIVITY_NG) {
            // Posted because jobs report on their worker thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }
}
