package com.privevel.android.tv.listener;

import android.view.KeyEvent;

/**
 * Receives the key events IstKeyListenerManager gets from the service. Returns whether the event
 * was handled.
 */
public interface OnKeyEventListener {
    boolean onKeyEvent(KeyEvent event);
}
