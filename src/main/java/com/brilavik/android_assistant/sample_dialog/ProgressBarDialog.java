package com.brilavik.android_assistant.sample_dialog;

import android.support.v4.app.FragmentManager;

import com.brilavik.android_assistant.DialogListener;
import com.brilavik.android_assistant.DialogManager;
import com.brilavik.java_assistant.TimeManager;

import java.util.ArrayList;
import java.util.Date;

/**
 * Repository to wrap the processing of DialogManager
 */
public class ProgressBarDialog implements DialogListener {

    private static final String FRAGMENT_MANAGER_KEY = "FRAGMENT_MANAGER";

    private TimeManager mTimeManager;

    FragmentManager mFragmentManager = null;
    DialogManager mDialog = null;

    /**
     * Intended to be created once per dialog. Each call to create replaces the held dialog and
     * fragment manager.
     */
    public ProgressBarDialog() {
        mTimeManager = new TimeManager();

    }

    // Create a Progress Bar dialog and show it, waiting at most 5 seconds for it before setting the maximum value
    public void create(FragmentManager manager, String title, String message, int maximum) {

        // Fragment manager passed in
        mFragmentManager = manager;

        // Dialog creation processing
        long ms = 0;

        // Loop exit flag
        boolean EXIT = false;

        // The dialog starts with a maximum of 0, and the real maximum is applied after show.
        mDialog = DialogManager.newInstance(title, message, DialogManager.DIALOG_TYPE_PROGRESSBAR);
        mDialog.setDialogListener(this);
        // Not cancelable, so only dismiss, finishUpToMaximum, or dialog code can close it.
        mDialog.setCancelable(false);

        // The dialog box creation processing
        mDialog.show(manager, FRAGMENT_MANAGER_KEY);

        // Acquisition of start time
        Date date1 = mTimeManager.getDate();

        // mDialog was assigned just above and is not cleared in this method, so the loop exits on
        // its first pass and the 5000 ms branch is not reached.
        while (!EXIT) {

            // Stop waiting once the dialog exists
            if (mDialog != null) {
                EXIT = true;
            }

            if (!EXIT) {

                // Time for the time was acquired
                Date date2 = mTimeManager.getDate();

                // Interval time between start time and end time is retrieved
                ms = mTimeManager.acquireDifferenceTime(date1, date2);

                // The maximum limit of the 5 seconds, should this exceed the urgent forced cancellation processing
                if (ms >= 5000) {
                    EXIT = true;
                }
            }
        }
        if (mDialog != null) {

            // once dialog creation is complete, setting the maximum value processing period
            setMaximumValue(maximum);

        }


    }

    // Setting the maximum value of the Progress Bar/progress bar
    public void setMaximumValue(int max) {

        if (mDialog != null) {
            mDialog.setMaximumValue(max);
        }
    }

    // progressbar progress
    public void progressUpdate() {
        if (mDialog != null) {
            mDialog.progressUpdate();
        }
    }


    // Closed the dialog
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    // Fill the bar, wait 0.5 sec, then close the dialog
    public void finishUpToMaximum() {

        // Thread.sleep blocks the calling thread for 500 ms. Calling this on the UI thread freezes
        // the screen, and the bar change may not show before the dialog closes.
        try {

            if (mDialog != null) {
                // Force the bar to its maximum
                mDialog.raiseToMaximumValue();
            }

            // 500ミリ秒休止
            Thread.sleep(500);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The dialog to close the dialog check the State to prevent an unforeseen mistake
        try {

            // IllegalStateException is caught because dismissing can fail after the host has saved
            // its state.
            if (mDialog != null) {
                mDialog.dismiss();
            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    // Change the text of the dialog box
    public void updateMessage(String message) {
       if (mDialog != null) {
           mDialog.setMessage(message);
       }
    }

    @Override
    public void doItemClick(int which) {
        // doItemClick is not implemented because it does not support the selection list
    }


    @Override
    public void doItemClick(ArrayList<Integer> which) {
        // doItemClick is not implemented because it does not support the selection list
    }

    @Override
    public void doPositiveClick(String inputString) {
        // Positive is not implemented because you do not need to press the button
    }

    @Override
    public void doNeutralClick() {
        // Neutral is not implemented because you do not need to press the button
    }

    @Override
    public void doNegativeClick() {
        // Negative is not implemented because you do not need to press the button
    }
}
