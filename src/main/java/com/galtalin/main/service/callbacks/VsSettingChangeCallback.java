/*
 * Listener contract with a single event that carries the new eco-mode state as a boolean.
 */
package com.galtalin.main.service.callbacks;

public interface VsSettingChangeCallback {
    void onEcoModeChange(boolean on);
}
