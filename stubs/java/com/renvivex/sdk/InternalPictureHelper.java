// Stand-in for the OpenSDK's screenshot type switches on the board. No board is here: the shot type
// can't be changed (setShotType answers false) and there is nothing to restore.
package com.renvivex.sdk;

import com.renvivex.sdk.model.SDKShotType;

enum InternalPictureHelper {
    INSTANCE;

    boolean setShotType(SDKShotType type) {
        return false;
    }

    void setGalleryType() {
    }

    void restoreShotType() {
    }

    void restoreGalleryType() {
    }
}
