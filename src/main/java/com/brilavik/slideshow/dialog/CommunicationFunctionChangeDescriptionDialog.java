/*
 * Shows a two-button explanation of the communication function change and, when the positive
 * button is pressed, opens CommunicationFunctionChangeDialog with the same parameter. create
 * stores the activity, context and parameter that doPositiveClick later reads, so it must run
 * before any button callback. The negative button and the other callbacks do nothing.
 */
package com.brilavik.slideshow.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.brilavik.android_assistant.DialogListener;
import com.brilavik.android_assistant.DialogManager;
import com.brilavik.slideshow.DeviceSearchActivity;
import com.brilavik.slideshow.R;

import java.util.ArrayList;

public class CommunicationFunctionChangeDescriptionDialog implements DialogListener {

    private static final String FRAGMENT_MANAGER_KEY = "FRAGMENT_MANAGER";

    private Context mContext;

    private Activity mActivity = null;

    /**
     * Passed on unchanged to CommunicationFunctionChangeDialog, which reads it as one of its
     * PARAMETER_ values.
     */
    private int mParameter = 0;

    @Override
    public void doPositiveClick(String str) {
        CommunicationFunctionChangeDialog communicationFunctionChangeDialog = new CommunicationFunctionChangeDialog();
        // The activity is cast to DeviceSearchActivity to get its support fragment manager, so
        // this dialog only works when that activity shows it.
        communicationFunctionChangeDialog.create(mContext, mActivity,((DeviceSearchActivity) mActivity).getSupportFragmentManager(), mParameter);
    }

    public void create(Context context, Activity activity, FragmentManager fragmentManager, int parameter) {
        mActivity = activity;
        mContext = context;
        mParameter = parameter;
        String title = context.getString(R.string.app_name);
        String message = context.getString(R.string.dialog_message_communication_function_change_description);

        DialogManager dialogManager = DialogManager.newInstance(title, message, DialogManager.DIALOG_TYPE_TWO_BUTTONS);
        dialogManager.setDialogListener(this);
        dialogManager.setCancelable(false);
        dialogManager.show(fragmentManager, FRAGMENT_MANAGER_KEY);
    }

    // didselectItem
    @Override
    public void doItemClick(int which) {

    }

    // didselectItem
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
