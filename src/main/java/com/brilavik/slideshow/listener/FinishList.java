package com.brilavik.slideshow.listener;

// 終了処理リスト
public enum FinishList {
    // アプリ終了
    FINISH_LIST_APP,

    // 完了処理
    FINISH_LIST_ACTIVITY_OK,

    // 失敗処理
    FINISH_LIST_ACTIVITY_NG,

    // フラグメント終了
    FINISH_LIST_FRAGMENT
}
