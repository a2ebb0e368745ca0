package com.brilavik.slideshow.inside;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.brilavik.sii_device_assistant.Interface;
import com.brilavik.slideshow.ActivityManager;
import com.brilavik.slideshow.handler.ConcreteHandler;
import com.brilavik.slideshow.info.AppInfo;

/**
 *
 * オプションメニューに格納する情報クラス
 *
 */
public class ContainerForMenuInfo {
    /**
     * 共通パラメータクラス
     */
    private AppInfo mAppInfo = null;

    /**
     * Activityクラス
     */
    private Activity mActivity = null;

    /**
     * Fragmentクラス名
     */
    private String mFragmentClassName = "";

    /**
     * アプリ専用ハンドラ
     */
    private ConcreteHandler mHandler = null;

    /**
     * コンテキスト
     */
    private Context mContext = null;

    /**
     * オプションメニューリスト
     */
    private OptionMenu mMenu = null;

    /**
     * フォルダ名を表す文字列
     */
    private String mFolderName = null;

    /**
     * URI
     */
    private Uri mUri = null;

    /**
     * スライドID
     */
    private int mId = 0;

    /**
     * スライドのラベル名
     */
    private String mLabelName = null;

    /**
     * メッセージ送信をできるかを表す変数
     */
    private boolean mShouldMessage = true;

    /**
     * Interface種類
     */
    private Interface mPortType = null;

    /**
     * デバイス名
     */
    private String mDeviceName = null;
    
    /**
     * アドレス
     */
    private String mAddress = null;

    /**
     * MACアドレス
     */
    private String mMacAddress = null;

    /**
     * フラグ
     */
    private boolean mFlag = false;

    /**
     * コンストラクタ
     * デフォルトコンストラクタでのインスタンスを抑えるためprivate化
     */
    private ContainerForMenuInfo() {
        // NOP
    }

    /**
    * Bluetoothプリンターの生成
    * @param activity Activityクラス
    * @param context コンテキスト
    * @param handler アプリ専用ハンドラ
    * @param menu オプションメニューリスト
    * @param portType Interfaceクラス
    * @param deviceName デバイス名
    * @param address アドレス
    * @return ContainerForMenuInfo型
    */
    public static ContainerForMenuInfo createPrinterSelectObject_Bluetooth(Activity activity, Context context,
                                                                           ConcreteHandler handler, OptionMenu menu, Interface portType, String deviceName, String address) {
        // The constructor is private, so instances are made only through these factories, and each
        // one fills in just the fields its menu action reads; everything else keeps its default.
        ContainerForMenuInfo mInfo = new ContainerForMenuInfo();

        mInfo.setActivity(activity);
        // The activity must be an ActivityManager whose Application is AppInfo, or a
        // ClassCastException is thrown.
        mInfo.setAppInfo((AppInfo)((ActivityManager)activity).getApplication());
        mInfo.setContext(context);
        mInfo.setHandler(handler);
        mInfo.setMenu(menu);
        mInfo.setPortType(portType);
        mInfo.setDeviceName(deviceName);
        mInfo.setAddress(address);
        return mInfo;
    }

    /**
     * USBプリンターの生成
     * @param activity Activityクラス
     * @param context コンテキスト
     * @param handler アプリ専用ハンドラ
     * @param menu オプションメニューリスト
     * @param portType Interfaceクラス
     * @param deviceName デバイス名
     * @param address アドレス
     * @param macAddress MACアドレス
     * @return ContainerForMenuInfo型
     */
    public static ContainerForMenuInfo createPrinterSelectObject_USB(Activity activity, Context context,
                                                                     ConcreteHandler handler, OptionMenu menu, Interface portType, String deviceName, String address, String macAddress) {
        // The macAddress argument is not stored here, so getMacAddress returns null for objects
        // made by this factory.
        ContainerForMenuInfo mInfo = new ContainerForMenuInfo();

        mInfo.setActivity(activity);
        mInfo.setAppInfo((AppInfo)((ActivityManager)activity).getApplication());
        mInfo.setContext(context);
        mInfo.setHandler(handler);
        mInfo.setMenu(menu);
        mInfo.setPortType(portType);
        mInfo.setDeviceName(deviceName);
        mInfo.setAddress(address);
        return mInfo;
    }

    /**
     * TCPプリンターの生成
     * @param activity Activityクラス
     * @param context コンテキスト
     * @param handler アプリ専用ハンドラ
     * @param menu オプションメニューリスト
     * @param portType Interfaceクラス
     * @param deviceName デバイス名
     * @param address アドレス
     * @param macAddress MACアドレス
     * @return ContainerForMenuInfo型
     */
    public static ContainerForMenuInfo createPrinterSelectObject_TCP(Activity activity, Context context,
                                                                     ConcreteHandler handler, OptionMenu menu, Interface portType, String deviceName, String address, String macAddress) {
        // Of the printer selection factories, only this TCP one also stores the MAC address.
        ContainerForMenuInfo mInfo = new ContainerForMenuInfo();

        mInfo.setActivity(activity);
        mInfo.setAppInfo((AppInfo)((ActivityManager)activity).getApplication());
        mInfo.setContext(context);
        mInfo.setHandler(handler);
        mInfo.setMenu(menu);
        mInfo.setPortType(portType);
        mInfo.setDeviceName(deviceName);
        mInfo.setAddress(address);
        mInfo.setMacAddress(macAddress);
        return mInfo;
    }

    /**
     * 通信の切断反映の生成
     * @param appInfo 共通パラメータクラス
     * @param context コンテキスト
     * @param handler アプリ専用ハンドラ
     * @param menu オプションメニューリスト
     * @param shouldMessage メッセージ送信をできるかを表す変数
     * @return ContainerForMenuInfo型
     */
    public static ContainerForMenuInfo createDisconnectCommunicationObject(AppInfo appInfo, Context context,
                                                                           ConcreteHandler handler, OptionMenu menu, boolean shouldMessage) {
        // This factory takes appInfo directly and stores no Activity, so getActivity returns null
        // for objects made this way.
        ContainerForMenuInfo mInfo = new ContainerForMenuInfo();

        mInfo.setAppInfo(appInfo);
        mInfo.setContext(context);
        mInfo.setHandler(handler);
        mInfo.setMenu(menu);
        // If shouldMessage is false, it replaces the default of true.
        mInfo.setShouldMessage(shouldMessage);
        return mInfo;
    }

    /**
     * スライドの新規登録の生成
     * @param activity Activityクラス
     * @param context コンテキスト
     * @param handler アプリ専用ハンドラ
     * @param menu オプションメニューリスト
     * @param id ID
     * @param labelName スライドのラベル名
     * @return ContainerForMenuInfo型
     */
    public static ContainerForMenuInfo createSendSlideDataObject(Activity activity, Context context,
                                                                 ConcreteHandler handler, OptionMenu menu, int id, String labelName) {
        ContainerForMenuInfo mInfo = new ContainerForMenuInfo();

        mInfo.setActivity(activity);
        // Unlike the printer factories, this one needs only the Application to be AppInfo; the
        // Activity does not have to be an ActivityManager.
        mInfo.setAppInfo((AppInfo)activity.getApplication());
        mInfo.setContext(context);
        mInfo.setHandler(handler);
        mInfo.setMenu(menu);
        mInfo.setId(id);
        mInfo.setLabelName(labelName);
        return mInfo;
    }

    /**
     * スライド登録データ再生の生成
     * @param activity Activityクラス
     * @param context コンテキスト
     * @param handler アプリ専用ハンドラ
     * @param menu オプションメニューリスト
     * @param id ID
     * @return ContainerForMenuInfo型
     */
    public static ContainerForMenuInfo createSlidePlaybackObject(Activity activity, Context context,
                                                                 ConcreteHandler handler, OptionMenu menu, int id) {
        ContainerForMenuInfo mInfo = new ContainerForMenuInfo();

        mInfo.setActivity(activity);
        mInfo.setAppInfo((AppInfo)activity.getApplication());
        mInfo.setContext(context);
        mInfo.setHandler(handler);
        mInfo.setMenu(menu);
        mInfo.setId(id);
        return mInfo;
    }

    /**
     * スライド削除の生成
     * @param activity Activityクラス
     * @param context コンテキスト
     * @param handler アプリ専用ハンドラ
     * @param menu オプションメニューリスト
     * @param fragmentClassName Fragmentクラス名
     * @param id ID
     * @return ContainerForMenuInfo型
     */
    public static ContainerForMenuInfo createSlideDeleteObject(Activity activity, Context context,
                                                               ConcreteHandler handler, OptionMenu menu, String fragmentClassName, int id) {
        ContainerForMenuInfo mInfo = new ContainerForMenuInfo();

        mInfo.setActivity(activity);
        mInfo.setAppInfo((AppInfo)activity.getApplication());
        mInfo.setContext(context);
        mInfo.setHandler(handler);
        mInfo.setMenu(menu);
        // mFragmentClassName defaults to an empty string, not null, in factories that don't set
        // it.
        mInfo.setFragmentClassName(fragmentClassName);
        mInfo.setId(id);
        return mInfo;
    }

    /**
     * スライドショーの新規登録の生成
     * @param activity Activityクラス
     * @param context コンテキスト
     * @param handler アプリ専用ハンドラ
     * @param menu オプションメニューリスト
     * @param fragmentClassName Fragmentクラス名
     * @param flag フラグ
     * @return ContainerForMenuInfo型
     */
    public static ContainerForMenuInfo createSendSlideshowDataObject(Activity activity, Context context,
                                                                     ConcreteHandler handler, OptionMenu menu, String fragmentClassName, boolean flag) {
        ContainerForMenuInfo mInfo = new ContainerForMenuInfo();

        mInfo.setActivity(activity);
        mInfo.setAppInfo((AppInfo)activity.getApplication());
        mInfo.setContext(context);
        mInfo.setHandler(handler);
        mInfo.setMenu(menu);
        mInfo.setFragmentClassName(fragmentClassName);
        // For the other factories, mFlag stays false.
        mInfo.setFlag(flag);
        return mInfo;
    }

    /**
     * スライドショー登録データ再生の生成
     * @param activity Activityクラス
     * @param context コンテキスト
     * @param handler アプリ専用ハンドラ
     * @param menu オプションメニューリスト
     * @return ContainerForMenuInfo型
     */
    public static ContainerForMenuInfo createSlideshowPlaybackObject(Activity activity, Context context,
                                                                     ConcreteHandler handler, OptionMenu menu) {
        ContainerForMenuInfo mInfo = new ContainerForMenuInfo();

        mInfo.setActivity(activity);
        mInfo.setAppInfo((AppInfo)activity.getApplication());
        mInfo.setContext(context);
        mInfo.setHandler(handler);
        mInfo.setMenu(menu);
        return mInfo;
    }

    /**
     * ファイル書込みの生成
     * @param appInfo 共通パラメータクラス
     * @param context コンテキスト
     * @param handler アプリ専用ハンドラ
     * @param menu オプションメニューリスト
     * @param uri URI
     * @return ContainerForMenuInfo型
     */
    public static ContainerForMenuInfo createSendFileObject(AppInfo appInfo, Context context,
                                                            ConcreteHandler handler, OptionMenu menu, Uri uri) {
        // Like the disconnect factory, this one leaves mActivity null.
        ContainerForMenuInfo mInfo = new ContainerForMenuInfo();

        mInfo.setAppInfo(appInfo);
        mInfo.setContext(context);
        mInfo.setHandler(handler);
        mInfo.setMenu(menu);
        mInfo.setUri(uri);
        return mInfo;
    }

    /**
     * 共通パラメータクラスのセットメソッド
     * @param appInfo 共通パラメータクラス
     */
    private void setAppInfo(AppInfo appInfo) {
        mAppInfo = appInfo;
    }

    /**
     * Activityクラスのセットメソッド
     * @param activity Activityクラス
     */
    private void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Fragmentクラス名のセットメソッド
     * @param fragmentClassName Fragmentクラス名
     */
    private void setFragmentClassName(String fragmentClassName) {
        mFragmentClassName = fragmentClassName;
    }

    /**
     * アプリ専用ハンドラのセットメソッド
     * @param handler アプリ専用ハンドラ
     */
    private void setHandler(ConcreteHandler handler) {
        mHandler = handler;
    }

    /**
     * コンテキストのセットメソッド
     * @param context コンテキスト
     */
    private void setContext(Context context) {
        mContext = context;
    }

    /**
     * オプションメニューリストのセットメソッド
     * @param menu オプションメニューリスト
     */
    private void setMenu(OptionMenu menu) {
        mMenu = menu;
    }

    /**
     * ID番号のセットメソッド
     * @param id ID番号
     */
    private void setId(int id) {
        mId = id;
    }

    /**
     * スライドのラベル名のセットメソッド
     * @param labelName スライドのラベル名
     */
    private void setLabelName(String labelName) {
        mLabelName = labelName;
    }

    /**
     * スライドのフォルダ名のセットメソッド
     * @param folderName フォルダ名
     */
    private void setFolderName(String folderName) {
        // No factory calls setFolderName, so getFolderName always returns null.
        mFolderName = folderName;
    }

    /**
     * URIのセットメソッド
     * @param uri URI
     */
    private void setUri(Uri uri) {
        mUri = uri;
    }

    /**
     * メッセージ送信をできるかを表す変数のセットメソッド
     * @param shouldMessage メッセージ送信をできるかを表す変数
     */
    private void setShouldMessage(boolean shouldMessage) {
        mShouldMessage = shouldMessage;
    }

    /**
     * Interface種類のセットメソッド
     * @param portType Interface種類
     */
    private void setPortType(Interface portType) {
        mPortType = portType;
    }

    /**
     * デバイス名のセットメソッド
     * @param deviceName デバイス名
     */
    private void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    /**
     * アドレスのセットメソッド
     * @param address アドレス
     */
    private void setAddress(String address) {
        mAddress = address;
    }

    /**
     * MACアドレスのセットメソッド
     * @param macAddress MACアドレス
     */
    private void setMacAddress(String macAddress) {
        mMacAddress = macAddress;
    }

    /**
     * フラグのセットメソッド
     * @param flag フラグ
     */
    private void setFlag(boolean flag) {
        mFlag = flag;
    }

    /**
     * 共通パラメータクラスのゲットメソッド
     * @return 共通パラメータクラス
     */
    public AppInfo getAppInfo() {
        return mAppInfo;
    }

    /**
     * Activityクラスのゲットメソッド
     * @return Activityクラス
     */
    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Fragmentクラス名のゲットメソッド
     * @return Fragmentクラス名
     */
    public String getFragmentClassName() {
        return mFragmentClassName;
    }

    /**
     * アプリ専用ハンドラのゲットメソッド
     * @return アプリ専用ハンドラ
     */
    public ConcreteHandler getHandler() {
        return mHandler;
    }

    /**
     * コンテキストのゲットメソッド
     * @return コンテキスト
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * オプションメニューリストのゲットメソッド
     * @return オプションメニューリスト
     */
    public OptionMenu getMenu() {
        return mMenu;
    }

    /**
     * ID番号のゲットメソッド
     * @return ID番号
     */
    public int getId() {
        return mId;
    }

    /**
     * スライドのラベル名のゲットメソッド
     * @return スライドのラベル名
     */
    public String getLabelName() {
        return mLabelName;
    }

    /**
     * スライドのフォルダ名のゲットメソッド
     * @return フォルダ名
     */
    public String getFolderName() {
        return mFolderName;
    }

    /**
     * URIのゲットメソッド
     * @return URI
     */
    public Uri getUri() {
        return mUri;
    }

    /**
     * メッセージ送信をできるかを表す変数のゲットメソッド
     * @return メッセージ送信をできるかを表す変数
     */
    public boolean isShouldMessage() {
        // This returns true unless the object was made by createDisconnectCommunicationObject with
        // false.
        return mShouldMessage;
    }

    /**
     * Interface種類のゲットメソッド
     * @return Interface種類
     */
    public Interface getPortType() {
        return mPortType;
    }

    /**
     * デバイス名のゲットメソッド
     * @return デバイス名
     */
    public String getDeviceName() {
        return mDeviceName;
    }

    /**
     * アドレスのゲットメソッド
     * @return アドレス
     */
    public String getAddress() {
        return mAddress;
    }

    /**
     * MACアドレスのゲットメソッド
     * @return MACアドレス
     */
    public String getMacAddress() {
        return mMacAddress;
    }

    /**
     * フラグのゲットメソッド
     * @return フラグ
     */
    public boolean isFlag() {
        return mFlag;
    }
}
