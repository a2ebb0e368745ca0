package com.brilavik.slideshow.listener;

// スナックバーを出力するインターフェース
public interface OnSnackBarListener {
    // 指定メッセージをスナックバーで表示する
    void onSnackBarListener(String message);
}
