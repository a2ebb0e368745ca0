/*
 * Horizontal placement choices for a photo: left, centered or right.
 */
package com.brilavik.slideshow.constant;

// 水平方向の合わせ方を示す定数
public enum LeftAndRightPosition {
    SLIDE_EDIT_LEFT_ALIGNMENT,  // 写真を左寄せに
    SLIDE_EDIT_CENTER,          // 写真が中央に
    SLIDE_EDIT_RIGHT_ALIGNMENT, // 写真を右寄せに
}
