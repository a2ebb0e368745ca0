/*
 * Lists printers found by Bluetooth, USB and TCP discovery in one tab, and hands the tapped one to
 * DeviceSearchActivity. Discovery runs only while the tab is visible: setUserVisibleHint sets
 * mCanSearch and re-runs onResume, which starts or cancels all three searches. onResume also walks
 * a chain of checks held as flags on the activity: location-related permissions first, then
 * whether Bluetooth and Wi-Fi are on, then the location check on Android 10 and later. The
 * permission callbacks continue that same chain. Results arrive through
 * onReturnDetectionDeviceListener, and a NotifyAdapter thread appends each new device on the UI
 * thread, with mAddListLockObject guarding mDeviceItemList.
 */
package com.brilavik.slideshow.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.PermissionChecker;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brilavik.android_assistant.RequestPermissionFragment;
import com.brilavik.sii_device_assistant.OnReturnDetectionDeviceListener;
import com.brilavik.sii_device_assistant.PrinterManager;
import com.brilavik.sii_device_assistant.format.DeviceItemInfo;
import com.brilavik.slideshow.DeviceSearchActivity;
import com.brilavik.slideshow.R;
import com.brilavik.slideshow.dialog.CommunicationFunctionChangeDescriptionDialog;
import com.brilavik.slideshow.dialog.CommunicationFunctionChangeDialog;
import com.brilavik.slideshow.format.adapter.DeviceAdapter;

import java.util.ArrayList;

public class AutomaticSearchFragment extends RequestPermissionFragment implements OnReturnDetectionDeviceListener {

    /**
     * Static, so one lock is shared by every instance; it guards mDeviceItemList across the
     * discovery callback scan, the UI-thread append in NotifyAdapter and the clear in onDetach.
     */
    private static final Object mAddListLockObject = new Object();

    /**
     * Passed to DeviceAdapter as its data; both duplicate scans read it, and onDetach empties it.
     */
    private ArrayList<DeviceItemInfo> mDeviceItemList = new ArrayList<>();
    private DeviceAdapter mAdapter;

    /**
     * Set once onCreateView has built mDeviceList and mAdapter, so setUserVisibleHint calls
     * onResume only after they exist; nothing sets it back to false.
     */
    private boolean mIsCreateView = false;

    private ListView mDeviceList = null;

    /**
     * Static, so the saved scroll row outlives this instance and is shared by all instances; it
     * holds the index of the first visible row.
     */
    private static int mListPosition;

    /**
     * Top offset in pixels of that first visible row, passed with mListPosition to
     * setSelectionFromTop; it is zero or negative when the row is partly scrolled off the top.
     */
    private static int mPixelAmount;

    /**
     * Mirrors the visibility hint: true only while this tab is shown to the user.
     */
    private boolean mCanSearch = false;

    /**
     * True from startDiscovery until cancelDiscovery, so onResume does not start a second search
     * while one is running.
     */
    private boolean mIsSearching = false;

    private PrinterManager mPrinterManager = new PrinterManager(getContext());

    /**
     * On Android 12 (API 31, S) and later the set is Bluetooth scan, Bluetooth connect and fine
     * location; before that it is fine and coarse location. onResume checks the same sets before
     * requesting them.
     */
    @SuppressLint("InlinedApi")
    private static String[] USE_PERMISSIONS = (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S)
            ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION}
            : new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching; the removal steps below make sure the view is not a child of
        // the container when it is returned.
        View UiView = inflater.inflate(R.layout.fragment_automatic_search_view, container, false);
        container.removeView(UiView);
        int id = container.indexOfChild(UiView);
        if (id >= 0) {
            container.removeViewAt(id);
        }

        mDeviceList = (ListView) UiView.findViewById(R.id.list_detected_devices);
        mDeviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Discovery stops before the screen changes, so no further results are added for
                // this list.
                cancelDiscovery();
                // Each value copied to the activity falls back to the hyphen string when it is
                // null, except the interface, which is copied as is; SelectedDeviceFragment then
                // replaces this screen.
                DeviceItemInfo item = (DeviceItemInfo) parent.getAdapter().getItem(position);
                ((DeviceSearchActivity) getActivity()).mDeviceName
                    = (null != item.getDeviceName())? item.getDeviceName(): getContext().getString(R.string.printer_info_word_hyphen);
                ((DeviceSearchActivity) getActivity()).mInterface = item.getInterface();
                ((DeviceSearchActivity) getActivity()).mAddress
                    = (null != item.getAddress())? item.getAddress(): getContext().getString(R.string.printer_info_word_hyphen);
                ((DeviceSearchActivity) getActivity()).mMacAddress
                    = (null != item.getMacAddress())? item.getMacAddress(): getContext().getString(R.string.printer_info_word_hyphen);
                ((DeviceSearchActivity) getActivity()).replaceAndCommitFragment(SelectedDeviceFragment.getClassName(),null, true);
            }
        });
        mDeviceList.setOnScrollListener(new AbsListView.OnScrollListener(){
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
                // An empty list has no child at index zero, so there is no position to save.
                if ( totalItemCount == 0 ) {
                    return;
                }
                /* リストの表示位置の保存 */
                mListPosition = mDeviceList.getFirstVisiblePosition();
                // Example: if row 5 is first and 20 pixels of it are hidden above the top,
                // mListPosition becomes 5 and mPixelAmount becomes -20.
                mPixelAmount = mDeviceList.getChildAt(0).getTop();
            }
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });

        // Built on the list this fragment keeps, so rows found before the view was recreated
        // reappear in the new view.
        mAdapter = new DeviceAdapter(getContext(), 0, mDeviceItemList);
        mDeviceList.setAdapter(mAdapter);

        mIsCreateView = true;

        return UiView;
    }

    @Override
    public void onResume(){
        super.onResume();
        // The whole check chain runs only while the activity still flags location as unasked;
        // every permission callback below clears that flag, so the request happens once.
        if (((DeviceSearchActivity) getActivity()).shouldAskLocationInfo) {
            boolean isGranted;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Every permission in the version's set must be granted; if any one is missing,
                // the whole set is requested again.
                isGranted = PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_CONNECT) == PermissionChecker.PERMISSION_GRANTED
                        && PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.BLUETOOTH_SCAN) == PermissionChecker.PERMISSION_GRANTED
                        && PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PermissionChecker.PERMISSION_GRANTED;
            } else {
                isGranted = PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PermissionChecker.PERMISSION_GRANTED
                        && PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PermissionChecker.PERMISSION_GRANTED;
            }
            if (!isGranted) {
                /* 権限の要求 */
                requestPermissions(USE_PERMISSIONS);
            } else {
                // Radios are checked here only when permissions are already granted; otherwise the
                // permission callbacks do the check.
                if ( ((DeviceSearchActivity) getActivity()).shouldAskCommunicationFunction ) {
                    /* Bluetooth機能・Wi-Fi機能の確認 */
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                    // A missing adapter or Wi-Fi service counts as enabled, so only a radio that
                    // exists but is switched off can lead to the dialog.
                    boolean isEnableBluetooth = (null != bluetoothAdapter && !bluetoothAdapter.isEnabled()) ? false : true;
                    boolean isEnableWiFi = (null != wifiManager && !wifiManager.isWifiEnabled()) ? false : true;

                    // If either radio is off, the dialog offering to enable both opens unless
                    // isDialogDisplay shows one is already up; the location check is skipped on
                    // this pass.
                    if (!(isEnableBluetooth & isEnableWiFi)) {
                        if ( ((DeviceSearchActivity) getActivity()).shouldAskCommunicationFunction && !((DeviceSearchActivity) getActivity()).isDialogDisplay) {
                            /* AlertDialog表示・有効化処理 */
                            ((DeviceSearchActivity) getActivity()).isDialogDisplay = true;
                            (new CommunicationFunctionChangeDescriptionDialog()).create
                                    (getContext(), getActivity(), getActivity().getSupportFragmentManager(), CommunicationFunctionChangeDialog.PARAMETER_ALL);
                        }
                    } else {
                        if ( ((DeviceSearchActivity) getActivity()).shouldAskGPSInfo ) {
                            // checkLocation is called only on Android 10 (API 29, Q) and later.
                            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                /* GPS機能を確認 */
                                ((DeviceSearchActivity) getActivity()).checkLocation();
                            }
                        }
                    }
                } else {
                    if ( ((DeviceSearchActivity) getActivity()).shouldAskGPSInfo ) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            ((DeviceSearchActivity) getActivity()).checkLocation();
                        }
                    }
                }
            }
        }

        // Rows are refreshed and the scroll position restored on each call, including the calls
        // made from setUserVisibleHint.
        mAdapter.notifyDataSetChanged();
        restoreListPosition();
        // Discovery starts only when the tab is visible and no search is running; when hidden,
        // cancelDiscovery runs even if nothing was searching.
        if ( mCanSearch ) {
            if ( !mIsSearching ) {
                startDiscovery();
            }
        } else {
            cancelDiscovery();
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // Searches stop whenever the fragment pauses; onResume starts them again if the tab is
        // still visible.
        if ( mIsSearching ) {
            cancelDiscovery();
        }
    }

    @Override
    public void onDetach(){
        super.onDetach();

        /* 検出した端末リスト削除 */
        synchronized(mAddListLockObject) {
            // Found devices are dropped when the fragment leaves its activity, so a later attach
            // starts with an empty list.
            mDeviceItemList.clear();
        }
    }

    /**
     * リストの表示位置の復元
     */
    private void restoreListPosition(){
        // Reads the static fields, so a position saved by any instance is applied.
        mDeviceList.setSelectionFromTop(mListPosition, mPixelAmount);
    }

    /**
     * Called when the pager shows or hides this tab; once the view exists, onResume is re-run to
     * start or stop discovery, which also repeats the permission chain.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            mCanSearch = true;
        } else {
            mCanSearch = false;
        }
        if ( mIsCreateView ) {
            onResume();
        }
    }

    private void startDiscovery() {
        // The flag is set before the searches start; all three report to this fragment through
        // onReturnDetectionDeviceListener and use the application context.
        mIsSearching = true;
        mPrinterManager.startDiscovery_Bluetooth(getActivity().getApplicationContext(), this);
        mPrinterManager.startDiscovery_USB(getActivity().getApplicationContext(), this);
        mPrinterManager.startDiscovery_TCP(getActivity().getApplicationContext(), this);
    }

    private void cancelDiscovery() {
        // All three searches are cancelled, whichever of them were started.
        mIsSearching = false;
        mPrinterManager.cancelDiscovery_Bluetooth();
        mPrinterManager.cancelDiscovery_USB();
        mPrinterManager.cancelDiscovery_TCP();
    }

    @Override
    protected String createRationaleTitle() {
        // Title of the explanation shown for the location permission request.
        return getContext().getString(R.string.explanation_of_authority_title_location_information);
    }

    @Override
    protected String createRationaleMessage() {
        return getContext().getString(R.string.explanation_of_authority_message_location_information);
    }

    @Override
    protected String createRationalePositive() {
        return getContext().getString(R.string.button_name_next);
    }

    @Override
    protected String createRationaleNegative() {
        return getContext().getString(R.string.button_name_skip);
    }

    /**
     * Runs after a permission is granted and picks up the chain from onResume. Unlike onResume,
     * when a radio is off but the dialog is not shown, because one is already up or asking is off,
     * the location check still runs.
     */
    @Override
    synchronized protected void onAllowPermission(String permissionName) {
        /* 「位置情報」権限・「この端末の位置情報へのアクセス」*/
        ((DeviceSearchActivity) getActivity()).shouldAskLocationInfo = false;
        /* Bluetooth機能・Wi-Fi機能の確認 */
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        boolean isEnableBluetooth = (null != bluetoothAdapter && !bluetoothAdapter.isEnabled()) ? false : true;
        boolean isEnableWiFi = (null != wifiManager && !wifiManager.isWifiEnabled()) ? false : true;

        if (!(isEnableBluetooth & isEnableWiFi)) {
            if ( ((DeviceSearchActivity) getActivity()).shouldAskCommunicationFunction && !((DeviceSearchActivity) getActivity()).isDialogDisplay) {
                /* AlertDialog表示・有効化処理 */
                ((DeviceSearchActivity) getActivity()).isDialogDisplay = true;
                (new CommunicationFunctionChangeDescriptionDialog()).create
                        (getContext(), getActivity(), getActivity().getSupportFragmentManager(), CommunicationFunctionChangeDialog.PARAMETER_ALL);
            } else {
                if (((DeviceSearchActivity) getActivity()).shouldAskGPSInfo) {
                    if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ((DeviceSearchActivity) getActivity()).checkLocation();
                    }
                }
            }
        } else {
            if (((DeviceSearchActivity) getActivity()).shouldAskGPSInfo) {
                if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ((DeviceSearchActivity) getActivity()).checkLocation();
                }
            }
        }
    }

    /**
     * After a denial only Wi-Fi is checked, and the dialog opens with PARAMETER_WIFI, so Bluetooth
     * is not offered and no location check follows.
     */
    @Override
    protected void onDenyPermission(String permissionName) {
        /* 「位置情報」権限・「この端末の位置情報へのアクセス」*/
        ((DeviceSearchActivity) getActivity()).shouldAskLocationInfo = false;
        /* Wi-Fi機能の確認 */
        WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        boolean isEnableWiFi = (null != wifiManager && !wifiManager.isWifiEnabled()) ? false : true;

        if (!isEnableWiFi) {
            if ( ((DeviceSearchActivity) getActivity()).shouldAskCommunicationFunction && !((DeviceSearchActivity) getActivity()).isDialogDisplay) {
                ((DeviceSearchActivity) getActivity()).isDialogDisplay = true;
                (new CommunicationFunctionChangeDescriptionDialog()).create(getContext(), getActivity(), getActivity().getSupportFragmentManager(),
                        CommunicationFunctionChangeDialog.PARAMETER_WIFI);
            }
        }
    }

    @Override
    protected void onSkipRequestPermissions(final String[] permissionNameArray) {
        // After the base class handles the skip, this follows the same path as a denial: clear the
        // flag, then offer Wi-Fi only.
        super.onSkipRequestPermissions(permissionNameArray);
        /* 「位置情報」権限・「この端末の位置情報へのアクセス」*/
        ((DeviceSearchActivity) getActivity()).shouldAskLocationInfo = false;
        /* Wi-Fi機能の確認 */
        final WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        boolean isEnableWiFi = (null != wifiManager && !wifiManager.isWifiEnabled()) ? false : true;

        if (!isEnableWiFi) {
            if ( ((DeviceSearchActivity) getActivity()).shouldAskCommunicationFunction && !((DeviceSearchActivity) getActivity()).isDialogDisplay) {
                ((DeviceSearchActivity) getActivity()).isDialogDisplay = true;
                (new CommunicationFunctionChangeDescriptionDialog()).create(getContext(), getActivity(), getActivity().getSupportFragmentManager(),
                        CommunicationFunctionChangeDialog.PARAMETER_WIFI);
            }
        }
    }

    /**
     * May be called from discovery threads. This first duplicate check is only a quick filter; the
     * check that decides runs on the UI thread. Both read the list under the lock, as the UI
     * thread changes it.
     */
    @Override
    public void onReturnDetectionDeviceListener(DeviceItemInfo info) {
        // Two entries match when they share the interface and have equal addresses; the same
        // address on another interface counts as a new device.
        boolean isHit = false;
        synchronized(mAddListLockObject) {
            for(int i = 0; i < mDeviceItemList.size(); ++i) {
                if ( info.getInterface() == mDeviceItemList.get(i).getInterface() && info.getAddress().equals(mDeviceItemList.get(i).getAddress()) ) {
                    isHit = true;
                    break;
                }
            }
        }
        // One thread is started for each device that passes the filter; it only posts the append
        // to the UI thread.
        if ( !isHit ) {
            (new NotifyAdapter(getActivity(), mAdapter, info)).start();
        }
    }

    /**
     * クラス名取得
     * @return 自クラスの名称
     */
    public static String getClassName() {
        // Returned as a literal, so the name stays fixed even if the class is renamed.
        return "AutomaticSearchFragment";
    }

    /**
     * １件ずつ要素を追加するスレッド
     */
    private class NotifyAdapter extends Thread {

        Activity mActivity = null;
        /**
         * Shadows the fragment's field with the adapter captured at construction.
         */
        DeviceAdapter mAdapter = null;
        DeviceItemInfo mItemInfo = null;

        /**
         * スレッドの初期化（コンストラクタ）
         *
         * @param activity
         * @param adapter
         * @param info
         */
        public NotifyAdapter(Activity activity, DeviceAdapter adapter, DeviceItemInfo info) {
            mActivity = activity;
            mAdapter = adapter;
            mItemInfo = info;
        }

        /**
         * UIスレッドで端末のリストに要素を追加
         */
        public void run() {
            // The scan is repeated inside the lock on the UI thread because two callbacks for the
            // same device can both pass the first filter before either is appended.
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    synchronized(mAddListLockObject) {
                        boolean isHit = false;
                        for(int i = 0; i < mDeviceItemList.size(); ++i) {
                            if ( mItemInfo.getInterface() == mDeviceItemList.get(i).getInterface() && mItemInfo.getAddress().equals(mDeviceItemList.get(i).getAddress()) ) {
                                isHit = true;
                                break;
                            }
                        }

                        // The captured adapter is null if the thread was built before onCreateView
                        // set it; then the device is not added.
                        if(!isHit && mAdapter != null) {
                            mAdapter.add(mItemInfo);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }
}
