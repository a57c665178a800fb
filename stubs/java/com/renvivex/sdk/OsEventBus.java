// Stand-in for the OpenSDK's bus of the board's OS events (delivered to @OnEventOfOS methods of
// registered objects). No board is here, so no event is ever posted.
package com.renvivex.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OsEventBus {
    private static final OsEventBus INSTANCE = new OsEventBus();
    private final List<Object> mSubscribers = new CopyOnWriteArrayList<>();

    public static OsEventBus getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        if (!mSubscribers.contains(subscriber)) {
            mSubscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        mSubscribers.remove(subscriber);
    }
}
