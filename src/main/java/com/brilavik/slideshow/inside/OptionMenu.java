package com.brilavik.slideshow.inside;

/**
 *
 * オプションメニューの種類
 *
 */
public enum OptionMenu {
    /**
     * プリンター選択
     */
    MENU_SELECT_PRINTER,
    /**
     * 通信の切断
     */
    MENU_DISCONNECT_COMMUNICATION,
    /**
     * ファイル転送
     */
    MENU_WRITE_FILE,
    /**
     * スライド登録
     */
    MENU_WRITE_SLIDE,
    /**
     * スライドショー登録
     */
    MENU_WRITE_SLIDESHOW,
    /**
     * スライド再生
     */
    MENU_PLAYBACK_SLIDE,
    /**
     * スライドショー再生
     */
    MENU_PLAYBACK_SLIDESHOW,
    /**
     * スライド削除
     */
    MENU_DELETE_SLIDE,
}
