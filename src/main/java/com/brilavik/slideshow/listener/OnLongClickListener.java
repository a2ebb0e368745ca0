/*
 * App-owned subtype of Android's View.OnLongClickListener, usable wherever views expect that
 * listener.
 */
package com.brilavik.slideshow.listener;

import android.view.View;

// 独自のOnLongClickListener
public interface OnLongClickListener extends View.OnLongClickListener {
    @Override
    boolean onLongClick(View view);
}
