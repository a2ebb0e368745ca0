/*
 * Shows the interface, device name, address and MAC address that DeviceSearchActivity holds, then
 * starts connecting to that printer through the application's process manager. Bluetooth and
 * TCP/IP connections start at once from onCreateView. USB first finds the attached device whose
 * product ID and device name match the selection, asks the system for permission, and connects
 * only when mUsbReceiver gets a granted answer. Failures go to the activity's handler as
 * one-button dialog messages with the finish-activity action. mIsUsbReceiverRegistered ties the
 * receiver to this view, so it is unregistered either by the answer or when the view is destroyed.
 */
package com.brilavik.slideshow.fragment;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilavik.android_assistant.CommunicationManager;
import com.brilavik.sii_device_assistant.Interface;
import com.brilavik.slideshow.DeviceSearchActivity;
import com.brilavik.slideshow.R;
import com.brilavik.slideshow.dialog.ContainerForDialog;
import com.brilavik.slideshow.dialog.MessageDialog;
import com.brilavik.slideshow.handler.ConcreteHandler;
import com.brilavik.slideshow.info.AppInfo;

import java.util.HashMap;
import java.util.Iterator;

public class SelectedDeviceFragment extends Fragment {
    /**
     * The same action names the broadcast in the permission request and the receiver's filter, so
     * the receiver gets only answers to this request.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

    /**
     * Whether mUsbReceiver is registered and waits for the answer to the permission request.
     */
    private boolean mIsUsbReceiverRegistered = false;

    public static String getClassName() {
        return "SelectedDeviceFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears whatever the container already shows, so this screen's view is the only one in
        // it.
        container.removeAllViews();
        View view = inflater.inflate(R.layout.fragment_device_connection_view, container, false);

        // Each value is shown only when the activity has it; otherwise the layout's own text stays
        // in that field.
        if(((DeviceSearchActivity)getActivity()).mInterface != null){
            TextView t_port = (TextView) view.findViewById(R.id.textView_port_value);
            String interfaceName = getContext().getString(R.string.word_unknown);
            switch (((DeviceSearchActivity)getActivity()).mInterface) {
                case BLUETOOTH:
                    interfaceName = getContext().getString(R.string.interface_name_bt);
                    break;
                case USB:
                    interfaceName = getContext().getString(R.string.interface_name_usb);
                    break;
                case TCP:
                    interfaceName = getContext().getString(R.string.interface_name_tcpip);
                    break;
                default:
                    break;
            }
            t_port.setText(interfaceName);
        }
        if(((DeviceSearchActivity)getActivity()).mDeviceName != null){
            TextView t_devicename = (TextView) view.findViewById(R.id.textView_device_value);
            t_devicename.setText(((DeviceSearchActivity)getActivity()).mDeviceName);
        }
        if(((DeviceSearchActivity)getActivity()).mAddress != null){
            TextView t_address = (TextView) view.findViewById(R.id.textView_address_value);
            t_address.setText(((DeviceSearchActivity)getActivity()).mAddress);
        }
        if(((DeviceSearchActivity)getActivity()).mMacAddress != null){
            TextView t_mac_address = (TextView) view.findViewById(R.id.textView_mac_address_value);
            t_mac_address .setText(((DeviceSearchActivity)getActivity()).mMacAddress);
        }

        AppInfo appInfo = (AppInfo)getActivity().getApplication();
        // Only the USB branch waits before connecting: it needs the user's permission first, and
        // the connection starts in mUsbReceiver.
        switch (((DeviceSearchActivity)getActivity()).mInterface) {
            case BLUETOOTH:
                appInfo.mProcessManager.executePrinterSelect_Bluetooth(getActivity(),
                        getActivity().getApplicationContext(),
                        ((DeviceSearchActivity)getActivity()).getHandler(),
                        ((DeviceSearchActivity)getActivity()).mInterface,
                        ((DeviceSearchActivity)getActivity()).mDeviceName,
                        ((DeviceSearchActivity)getActivity()).mAddress);
                break;

            case USB:
                // Stays 0 when no supported model has the selected name, so only a device
                // reporting product ID 0 can then match.
                int productId = 0;
                for(int i=0; i<appInfo.mSupportPrinter.size(); i++){
                    if(appInfo.mSupportPrinter.get(i).getPrinterModelName().equals(((DeviceSearchActivity) getActivity()).mDeviceName)){
                        // A model may list several product IDs, but only its first one is used for
                        // matching.
                        productId = appInfo.mSupportPrinter.get(i).getProductId()[0];
                        break;
                    }
                }

                UsbManager manager = CommunicationManager.getUsbManager(getContext());
                HashMap<String, UsbDevice>  deviceList = CommunicationManager.getUsbDeviceList(getContext());
                Iterator<UsbDevice> it = deviceList.values().iterator();
                UsbDevice device = null;
                {
                    while(it.hasNext()){
                        int pid;
                        String name;
                        UsbDevice temp = it.next();
                        pid = temp.getProductId();
                        name = temp.getDeviceName();
                        // For USB, mAddress holds the system device name, so both the product ID
                        // and that name must match. For example, two printers of one model differ
                        // only by device name.
                        if((pid == productId)
                                && (name.equals(((DeviceSearchActivity) getActivity()).mAddress))){
                            device = temp;
                            break;
                        }
                    }
                }
                if(device != null){
                    IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
                    // Registered before the request is sent, so the answer cannot arrive with no
                    // receiver listening; the flag lets onDestroyView unregister it only if it is
                    // still registered.
                    getActivity().registerReceiver(mUsbReceiver, filter);
                    mIsUsbReceiverRegistered = true;

                    int usbflag;
                    // From API level 31 a PendingIntent must state its mutability; it is mutable
                    // so the system can add the device and the granted flag to the broadcast.
                    if (Build.VERSION.SDK_INT >= 31) {
                        usbflag = PendingIntent.FLAG_MUTABLE;
                        manager.requestPermission(device, PendingIntent.getBroadcast(getContext(), 0, new Intent(ACTION_USB_PERMISSION), usbflag));
                    } else {
                        usbflag = 0;
                        manager.requestPermission(device, PendingIntent.getBroadcast(getContext(), 0, new Intent(ACTION_USB_PERMISSION), usbflag));
                    }
                }else{
                    // No matching device is attached: a dialog message is queued on the activity's
                    // handler and then sent, and the dialog's action finishes the activity.
                    ContainerForDialog data = new ContainerForDialog(MessageDialog.DIALOG_ACTION_ACTIVITY_FINISH, getContext().getString(R.string.failure_message_unsupported_printer));
                    ConcreteHandler h = ((DeviceSearchActivity)getActivity()).getHandler();
                    h.accumulateMessageData(ConcreteHandler.MESSAGE_DIALOG_MOVE_ONE_BUTTON_MESSAGE, data);
                    h.sendAccumulatedData();
                }
                break;

            case TCP:
                appInfo.mProcessManager.executePrinterSelect_TCP(getActivity(),
                        getActivity().getApplicationContext(),
                        ((DeviceSearchActivity)getActivity()).getHandler(),
                        ((DeviceSearchActivity)getActivity()).mInterface,
                        ((DeviceSearchActivity)getActivity()).mDeviceName,
                        ((DeviceSearchActivity)getActivity()).mAddress,
                        ((DeviceSearchActivity)getActivity()).mMacAddress);
                break;
            default:
                break;
        };

        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // the flag check below prevents.
        super.onDestroyView();
        // The screen is left before the answer arrived: the receiver goes with the view that
        // registered it.
        if (mIsUsbReceiverRegistered) {
            getActivity().unregisterReceiver(mUsbReceiver);
            mIsUsbReceiverRegistered = false;
        }
    }

    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts with any other action are ignored and leave the receiver registered.
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    // The answer ends the request, granted or denied.
                    getActivity().unregisterReceiver(mUsbReceiver);
                    mIsUsbReceiverRegistered = false;
                    UsbDevice device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // A missing granted extra counts as denied and leads to the connection-failed
                    // dialog.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        // Granted but without a device in the intent: no connection starts and no
                        // dialog is shown.
                        if(device != null){
                            AppInfo appInfo = (AppInfo)getActivity().getApplication();
                            // The USB path passes the serial number where TCP passes the MAC
                            // address.
                            appInfo.mProcessManager.executePrinterSelect_USB(getActivity(),
                                    getActivity().getApplicationContext(),
                                    ((DeviceSearchActivity)getActivity()).getHandler(),
                                    ((DeviceSearchActivity)getActivity()).mInterface,
                                    ((DeviceSearchActivity)getActivity()).mDeviceName,
                                    ((DeviceSearchActivity)getActivity()).mAddress,
                                    ((DeviceSearchActivity)getActivity()).mSerialNumber);
                        }
                    }
                    else {
                        ContainerForDialog data = new ContainerForDialog(MessageDialog.DIALOG_ACTION_ACTIVITY_FINISH, getContext().getString(R.string.failure_message_connection_failed));
                        ConcreteHandler h = ((DeviceSearchActivity)getActivity()).getHandler();
                        h.accumulateMessageData(ConcreteHandler.MESSAGE_DIALOG_MOVE_ONE_BUTTON_MESSAGE, data);
                        h.sendAccumulatedData();
                    }
                }
            }
        }
    };
}
