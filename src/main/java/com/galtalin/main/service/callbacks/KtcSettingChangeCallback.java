package com.galtalin.main.service.callbacks;

/**
 * Listener for the settings changes KtcSettingsManager passes on from the service: wallpaper,
 * screen saver and no-signal background.
 */
public interface KtcSettingChangeCallback {
    void onWallPaperChange();

    void onScreenSaverChange();

    void onNoSignalBackgroundChange();
}
