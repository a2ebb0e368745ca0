/*
 * Offers a checkbox list of the communication functions that are currently off, Bluetooth, Wi-Fi
 * or both depending on the parameter, and turns on the ones the user checks. create builds mItems
 * and shows the list. doItemClick(ArrayList) receives the checked positions, which index mItems
 * because the displayed array is copied from it in the same order. Both the OK and the cancel
 * paths clear the shouldAskCommunicationFunction and isDialogDisplay flags on the owning activity,
 * so that activity must be a DeviceSearchActivity.
 */
package com.brilavik.slideshow.dialog;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;

import com.brilavik.android_assistant.DialogListener;
import com.brilavik.android_assistant.DialogManager;
import com.brilavik.slideshow.DeviceSearchActivity;
import com.brilavik.slideshow.R;
import com.brilavik.slideshow.info.AppInfo;

import java.util.ArrayList;
import java.util.Date;

public class CommunicationFunctionChangeDialog implements DialogListener {

    private static final String FRAGMENT_MANAGER_KEY = "FRAGMENT_MANAGER";

    /**
     * Selects which functions create checks: 0 both, 1 Bluetooth only, 2 Wi-Fi only; any other
     * value adds nothing.
     */
    public static int PARAMETER_ALL = 0;

    public static int PARAMETER_BLUETOOTH = 1;

    public static int PARAMETER_WIFI = 2;

    /**
     * Names of the functions found off, in display order; checked positions from the dialog are
     * indexes into this list.
     */
    private ArrayList<String> mItems = new ArrayList<>();

    private Activity mActivity;

    private Context mContext;

    private AppInfo mAppInfo;

    @Override
    public void doPositiveClick(String str) {

    }

    public void create(Context context, Activity activity, FragmentManager fragmentManager, int parameter) {
        mActivity = activity;
        mContext = context;

        if (parameter == PARAMETER_ALL || parameter == PARAMETER_BLUETOOTH) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // A device with no Bluetooth adapter gets no Bluetooth entry, and an adapter that is
            // already on is skipped.
            if (bluetoothAdapter != null) {
                if (!bluetoothAdapter.isEnabled()) {
                    // Bluetooth機能OFF
                    mItems.add(context.getString(R.string.communication_function_name_bt));
                }
            }
        }

        if (parameter == PARAMETER_ALL || parameter == PARAMETER_WIFI) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            if (wifiManager != null) {
                if (!wifiManager.isWifiEnabled()) {
                    // wifi機能OFF
                    mItems.add(context.getString(R.string.communication_function_name_wifi));
                }
            }
        }

        String title = context.getString(R.string.text_communication_function);
        // When every checked function is already on, this array is empty and the list handed to
        // the dialog has no items.
        String[] items = new String[mItems.size()];
        for (int i = 0; i < mItems.size(); i ++) {
            items[i] = mItems.get(i);
        }

        DialogManager dialogManager = DialogManager.newInstance(title, DialogManager.DIALOG_TYPE_LIST_AND_CHECKBOX, items);
        dialogManager.setDialogListener(this);
        dialogManager.setCancelable(false);
        dialogManager.show(fragmentManager, FRAGMENT_MANAGER_KEY);
    }

    @Override
    public void doItemClick(int which) {

    }

    // OK
    @Override
    public void doItemClick(ArrayList<Integer> which) {

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        for (Integer i : which) {
            // Entries are matched back by comparing their text with the same string resources used
            // in create.
            if (mItems.get(i).equals(mContext.getString(R.string.communication_function_name_bt))) {
                //Bluetooth機能ON
                if (bluetoothAdapter != null) {
                    bluetoothAdapter.enable();

                    // Polls every 10 ms until the adapter reports enabled, giving up after about
                    // 3000 ms, so the isEnabled check below can see the new state if it arrives in
                    // time; an interrupt only prints the trace and polling continues.
                    Long long_date = new Date().getTime();
                    while (!bluetoothAdapter.isEnabled()) {

                        try {
                            if (new Date().getTime() - long_date > 3000) {
                                break;
                            }
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (mItems.get(i).equals(mContext.getString(R.string.communication_function_name_wifi))) {

                WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

                if (wifiManager != null) {
                    // From API 29 (Q) the system Wi-Fi panel is opened for the user with request
                    // code 2; earlier versions switch Wi-Fi on directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Intent intent = new Intent(Settings.Panel.ACTION_WIFI);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        mActivity.startActivityForResult(intent, 2);
                    } else {
                        wifiManager.setWifiEnabled(true);
                    }
                }
            }
        }

        ((DeviceSearchActivity) mActivity).shouldAskCommunicationFunction = false;
        ((DeviceSearchActivity) mActivity).isDialogDisplay = false;

        // The location check runs only when Bluetooth is on after this handler, whether switched
        // on here or already on, the activity still wants GPS info, and the device runs API 29 or
        // later.
        boolean isBtEnabled = bluetoothAdapter != null && bluetoothAdapter.isEnabled();
        if (isBtEnabled) {
            if (((DeviceSearchActivity) mActivity).shouldAskGPSInfo && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ((DeviceSearchActivity) mActivity).checkLocation();
            }
        }
    }

    // CANCEL
    @Override
    public void doNegativeClick() {
        ((DeviceSearchActivity) mActivity).shouldAskCommunicationFunction = false;
        ((DeviceSearchActivity) mActivity).isDialogDisplay = false;
    }

    // 中間ボタンがクリックされた場合の処理
    @Override
    public void doNeutralClick() {

    }

}
