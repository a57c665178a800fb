/*
 * Polls the device's interfaces every POLL_MS on one daemon thread while started, and reports to
 * the listeners whenever the result differs from the last one reported. The thread field marks the
 * live poller and current holds what was last reported; both are read and written under the
 * monitor's lock, which stop and start also take. Listeners are called on the poll thread while it
 * holds that lock.
 */
package com.taldavik.network;

import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Watches the device's network interfaces while started, and tells the registered listeners
 * each time the interface in use (the first one up, not loopback, with a hardware address and an
 * IPv4 address) changes or goes away.
 */
public class NetworkMonitor {

    private static final String TAG = "NetworkMonitor";
    private static final long POLL_MS = 2000;

    public static final NetworkMonitor instance = new NetworkMonitor();

    private final List<NetChangeListener> listeners = new ArrayList<NetChangeListener>();
    private Thread thread;
    private NetworkParameters current;

    private NetworkMonitor() {
    }

    public synchronized void registerListener(NetChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterListener(NetChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * The first check reports the current network (or null) at once; later ones only report
     * changes. Calling start while running does nothing.
     */
    public synchronized void start() {
        if (thread != null) {
            return;
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean first = true;
                while (!Thread.currentThread().isInterrupted()) {
                    NetworkParameters params = findNetwork();
                    synchronized (NetworkMonitor.this) {
                        // findNetwork runs outside the lock, so stop (or stop then start) may have
                        // replaced this thread meanwhile; the old poller then exits without
                        // reporting.
                        if (thread != Thread.currentThread()) {
                            break;
                        }
                        // The first pass always reports, even null; after that null to null is
                        // quiet, and a new IPv4 address on the same hardware address makes sameAs
                        // false and reports.
                        if (first || (params == null ? current != null : !params.sameAs(current))) {
                            first = false;
                            current = params;
                            notifyListeners(params);
                        }
                    }
                    try {
                        Thread.sleep(POLL_MS);
                    } catch (InterruptedException e) {
                        // Catching the interrupt clears the flag, so the loop condition would not
                        // see it; breaking is what ends the thread.
                        break;
                    }
                }
            }
        }, TAG);
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        current = null;
    }

    private void notifyListeners(NetworkParameters params) {
        List<NetChangeListener> copy;
        synchronized (this) {
            // Listeners may register or unregister from inside onNetChanged, which would change
            // the list during iteration without this copy.
            copy = new ArrayList<NetChangeListener>(listeners);
        }
        for (NetChangeListener listener : copy) {
            listener.onNetChanged(params);
        }
    }

    private static NetworkParameters findNetwork() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                // Interfaces are taken in enumeration order; one with no IPv4 address is passed
                // over for the next.
                if (!nif.isUp() || nif.isLoopback() || mac == null || mac.length == 0) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return new NetworkParameters(mac, address);
                    }
                }
            }
        } catch (SocketException e) {
            // A failed lookup gives null, which is reported like a network that went away.
            Log.w(TAG, "findNetwork: " + e);
        }
        return null;
    }
}
