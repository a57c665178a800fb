// Stand-in for the OpenSDK's OS events that the board posts on OsEventBus.
package com.renvivex.sdk.event;

public class OSEvent {
    public static class VolumeChanged {
    }
}
