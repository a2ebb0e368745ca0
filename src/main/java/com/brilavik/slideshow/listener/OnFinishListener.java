package com.brilavik.slideshow.listener;

// 終了通知
public interface OnFinishListener {
    // 画面終了区分
    void onFinish(FinishList finishList);
}
