package com.privevel.android.tv.listener;

import java.util.List;

/**
 * Receives the window status IstWinListenerManager gets from the service, as four lists of the
 * same windows. Returns whether it was handled.
 */
public interface OnWinEventListener {
    boolean onWindownStatus(List commands_str, List commands_cmd, List commands_func, List commands_window);
}
