package com.taldavik.network;

public interface NetChangeListener {
    /**
     * Called when the network the device uses changes; params is null when there is none.
     */
    void onNetChanged(NetworkParameters params);
}
