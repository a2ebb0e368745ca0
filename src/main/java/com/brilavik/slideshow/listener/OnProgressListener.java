package com.brilavik.slideshow.listener;

import com.brilavik.slideshow.handler.ConcreteHandler;

    // 進捗表示用インターフェース
public interface OnProgressListener {

    // 進捗度を更新する
    void onProgressUpdate(ConcreteHandler concreteHandler);

    // 進捗ダイアログに表示するメッセージを設定する
    void onSetProgress(String message);

    // 全体の進捗度を設定する
    void onSetMaximumValue(int value);

    // 削除完了を通知する
    void onDeleteProgress(boolean result);
}
