package com.brilavik.slideshow.constant;

// 遷移先の判別を表す定数
public enum TransitionDestinationList {
    //スプラッシュ画面遷移最初のリストの場合のデフォルト値
    NONE,
    // デバイス検索画面
    DEVICE_SEARCH,
    // メイン画面のタブ
    HOME_FRAGMENT,
    // スライドショー設定画面
    SLIDESHOW_SETTING_FRAGMENT,
    // スライド設定画面
    SLIDE_SETTING_FRAGMENT,
    // ファイル送信画面
    SEND_FILE_FRAGMENT,
    // プリンタ情報
    PRINTER_INFO_FRAGMENT
}
