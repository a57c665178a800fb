/*
 * Abstract listener with separate hooks for tethering failure and tethering start.
 */
package com.altavo.wifi;

public abstract class MyOnStartTetheringCallback {
    public abstract void onTetheringFailed();
    public abstract void onTetheringStarted();
}
