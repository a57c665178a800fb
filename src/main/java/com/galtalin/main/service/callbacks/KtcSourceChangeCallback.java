package com.galtalin.main.service.callbacks;

/**
 * Listener for the input source changes KtcSourceManager passes on from the service. inputSource
 * is the source the change is about.
 */
public interface KtcSourceChangeCallback {
    void onLockChange(int inputSource, int onOff);

    void onNameChange(int inputSource, String sourceName);

    void onPriorityChange(int inputSource, int sourcePriority);
}
