/*
 * Scaling choices for a photo: none, fit to width or fit to height.
 */
package com.brilavik.slideshow.constant;

// サイズを指定の定数
public enum SpecifySize {
    SLIDE_EDIT_NO_RESIZE,         // 変倍しない
    SLIDE_EDIT_FIT_LEFT_AND_RIGHT,// 左右にフィットするように変倍
    SLIDE_EDIT_FIT_UP_AND_DOWN,   // 上下にフィットするように変倍
}
