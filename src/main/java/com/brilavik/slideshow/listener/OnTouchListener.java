/*
 * App-owned subtype of Android's View.OnTouchListener; returning true from onTouch tells Android
 * the event was consumed.
 */
package com.brilavik.slideshow.listener;

import android.view.MotionEvent;
import android.view.View;

// 独自のOnTouchListener
public interface OnTouchListener extends View.OnTouchListener {
    @Override
    boolean onTouch(View view, MotionEvent motionEvent);
}
