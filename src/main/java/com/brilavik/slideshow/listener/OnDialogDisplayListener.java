/*
 * Callbacks that ask an implementer to show a dialog with one or two buttons, given an int
 * response code and the message text.
 */
package com.brilavik.slideshow.listener;

public interface OnDialogDisplayListener {
    // 2つボタンのダイアログ表示を通知する
    void onTwoButtonMessageDisplayListener(
            int response,   // 応答
            String message  // 表示メッセージ
    );

    // 1つボタンのダイアログ表示を通知する
    void onOneButtonMessageDisplayListener(
            int response,   // 応答
            String message  // 表示メッセージ
    );
}
