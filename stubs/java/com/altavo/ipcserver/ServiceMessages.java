// Stand-in for the companion transmitter app's status message: whether it is mirroring.
package com.altavo.ipcserver;

public class ServiceMessages {
    private final boolean mMirroring;

    public ServiceMessages(boolean mirroring) {
        mMirroring = mirroring;
    }

    public boolean getMirroring() {
        return mMirroring;
    }
}
