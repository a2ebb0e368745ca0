/*
 * Wraps Bluetooth, Wi-Fi and USB status checks. Bonding goes through the paired-device set:
 * bonding asks the default adapter to pair via pairingRequest, then polls isPairing until the
 * address shows up in getPairingDevice's result or the wait time runs out. The USB helpers only
 * pass through to the system UsbManager.
 */
package com.brilavik.android_assistant;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.brilavik.java_assistant.TimeManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class CommunicationManager {

    /*ペアリングの状態取得*/
    public static Set<BluetoothDevice> getPairingDevice() {

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter.getBondedDevices();
    }

    /**
     * The comparison ignores case, as pairingRequest upper-cases the address.
     */
    public static boolean isPairing(String macAddress) {
        Set<BluetoothDevice> pairedDevices = CommunicationManager.getPairingDevice();

        for (BluetoothDevice device : pairedDevices) {
            if (macAddress.equalsIgnoreCase(device.getAddress())) {
                return true;
            }
        }
        return false;
    }

    protected boolean pairingRequest(String macAddress) {
        BluetoothAdapter mBTAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice mBTDevice = mBTAdapter.getRemoteDevice(macAddress.toUpperCase());
        // createBond exists from API level 19, so on older devices no bond request is sent, yet
        // the method still returns true.
        if (Build.VERSION.SDK_INT >= 19) {
            mBTDevice.createBond();
        }
        return true;
    }

    /**
     * Polls every 500 ms; waitTime is compared against acquireDifferenceTime's result between the
     * start and the latest poll, so it must be in that method's unit. Returns true as soon as the
     * device is bonded, including when it already was before the call.
     */
    public boolean bonding(int waitTime, String macAddress) {
        CommunicationManager communicationManager = new CommunicationManager();
        TimeManager timeManager = new TimeManager();
        boolean pairingStatus = false;
        try {
            pairingStatus = isPairing(macAddress);
            if (!pairingStatus) {
                communicationManager.pairingRequest(macAddress);
                Date tempStartDate = new Date();
                long elapsedTime = 0;
                while (pairingStatus == false) {
                    pairingStatus = isPairing(macAddress);
                    if (pairingStatus == false) {
                        Thread.sleep(500);
                        Date tempEndDate = new Date();
                        elapsedTime = timeManager.acquireDifferenceTime(tempStartDate, tempEndDate);
                        // Checked only after a failed poll and a sleep, so the last check can pass
                        // waitTime by up to one 500 ms sleep.
                        if (elapsedTime >= waitTime)
                            return pairingStatus;
                    }
                }
            }
        } catch (InterruptedException e) {
            // An interrupt ends polling and the status from the latest check is returned.
            e.printStackTrace();
        }
        return pairingStatus;
    }

    /**
     * Bluetoothが有効かどうか
     */
    public static boolean canBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            return true;
        }
        return false;
    }

    /**
     * Wi-Fiが有効かどうか
     */
    public static boolean canWifi(Context context) {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        // Only the fully enabled state counts; the enabling, disabling and unknown states return
        // false.
        if (wifiManager != null && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            return true;
        }
        return false;
    }

    public static UsbManager getUsbManager(Context context) {
        return (UsbManager)context.getSystemService(Context.USB_SERVICE);
    }

    public static HashMap<String, UsbDevice> getUsbDeviceList(Context context) {
        UsbManager usbManager = getUsbManager(context);

        return usbManager.getDeviceList();
    }

}
