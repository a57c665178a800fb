package com.privevel.android.tv.listener;

import android.view.MotionEvent;

/**
 * Receives the touch events IstTouchListenerManager gets from the service. Returns whether the
 * event was handled.
 */
public interface OnTouchEventListener {
    boolean onTouchEvent(MotionEvent event);
}
