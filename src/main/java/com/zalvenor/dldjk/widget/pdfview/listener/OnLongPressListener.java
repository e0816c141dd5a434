/*
 * Callback that passes on a long-press touch event unchanged.
 */
package com.zalvenor.dldjk.widget.pdfview.listener;

import android.view.MotionEvent;

public interface OnLongPressListener {
    /**
     * Receives the MotionEvent of the long press as it arrived.
     */
    void onLongPress(MotionEvent e);
}
