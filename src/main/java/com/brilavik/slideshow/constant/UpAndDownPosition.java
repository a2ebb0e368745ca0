package com.brilavik.slideshow.constant;

// 垂直方向の合わせ方を示す定数
public enum UpAndDownPosition {
    /**
     * The vertical constants mirror the horizontal ones; both enums declare their own
     * SLIDE_EDIT_CENTER, which is not interchangeable across types.
     */
    SLIDE_EDIT_TOP_UP,          // 写真を上寄せに
    SLIDE_EDIT_CENTER,          // 写真が中央に
    SLIDE_EDIT_BOTTOM_TOP,      // 写真を下寄せに
}
