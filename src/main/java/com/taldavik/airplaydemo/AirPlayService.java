/*
 * Bridges native AirPlay code to Java. Init loads the native libraries. The connect, readData and
 * disconnect calls then let native code open and stream HTTP resources through HttpClient objects,
 * addressed by a session ID and a client slot number. Each session gets its own slot table,
 * created on first use, so a slot must be filled by connect or connect2 before readData returns
 * data. The volume methods convert between a scale from -30 to 0, with -144 meaning muted, and the
 * volume held by NSSService.SoundUtils.
 */
package com.taldavik.airplaydemo;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import nss.model.NSSService;

public class AirPlayService {

    private static final String TAG = "AirServ";

    public static AirPlayService instance = new AirPlayService();

    /**
     * Keys are session IDs; each value is that session's slot table, indexed by client ID.
     */
    private Map<Long, HttpClient[]> mHttpClientArrayMap = new HashMap<>();

    public void Init() {
        System.loadLibrary("fdk-aac");
        System.loadLibrary("native-lib");
        // useHLSMediaPlayer is native, so it only works after the libraries above are loaded.
        useHLSMediaPlayer();
    }

    public HttpClient[] getHttpClientArray(long sessionId) {
        HttpClient[] httpClients = mHttpClientArrayMap.get(sessionId);
        if (httpClients == null) {
            // Ten slots, so valid client IDs run from 0 to 9.
            httpClients = new HttpClient[10];
            mHttpClientArrayMap.put(sessionId, httpClients);
        }

        return httpClients;
    }

    public int connect(long sessionId, int clientId, byte[] url) {
        HttpClient[] httpClients = getHttpClientArray(sessionId);
        if (!isValidClientId(httpClients, clientId)) {
            Log.e(TAG, "connect, invalid ID = " + clientId);
            return -1;
        }
        String urlString = new String(url);
        Log.d(TAG, "connect, url " + urlString + " ID = " + clientId);
        // The new client takes the slot whatever it held; the result is 0 on a 200 response and -1
        // otherwise.
        httpClients[clientId] = new HttpClient(clientId, urlString);
        return httpClients[clientId].openConnection();
    }

    public int connect2(long sessionId, int clientId, byte[] url, byte[] sessionid) {
        HttpClient[] httpClients = getHttpClientArray(sessionId);
        if (!isValidClientId(httpClients, clientId)) {
            Log.e(TAG, "connect2, invalid ID = " + clientId);
            return -1;
        }
        String urlString = new String(url);
        String sidString = new String(sessionid);
        Log.d(TAG, "connect2, url " + urlString + " SessionId = " + sidString + " ID = " + clientId);
        httpClients[clientId] = new HttpClient(clientId, urlString, sidString);
        return httpClients[clientId].openConnection2();
    }

    public int readData(long sessionId, int clientId, byte[] bytes) {
        HttpClient[] httpClients = getHttpClientArray(sessionId);
        if (!isValidClientId(httpClients, clientId) || httpClients[clientId] == null) {
            // An empty or out-of-range slot reads as 0 bytes rather than an error.
            return 0;
        }
        return httpClients[clientId].read(bytes);
    }

    public void disconnect(long sessionId, int clientId) {
        HttpClient[] httpClients = getHttpClientArray(sessionId);
        if (!isValidClientId(httpClients, clientId) || httpClients[clientId] == null) {
            return;
        }
        httpClients[clientId].disconnect();
        // Clearing the slot makes later reads return 0 and frees the ID for another connect.
        httpClients[clientId] = null;
    }

    private static boolean isValidClientId(HttpClient[] httpClients, int clientId) {
        return clientId >= 0 && clientId < httpClients.length;
    }

    public float getAirplayVolume() {
        if (NSSService.SoundUtils.GetMute()) {
            return -144.0f;
        }
        // Linear mapping: a system volume of 1.0 gives 0, 0.5 gives -15, and 0 gives -30.
        return 30.0f * NSSService.SoundUtils.GetVolume() - 30.0f;
    }

    public void setAirplayVolume(float f) {
        // Anything at the mute level (-144) becomes -30, which is sent as 0; values above 0 are
        // capped, so 0 is sent as 1.0.
        if (f < -143.9f) {
            f = -30.0f;
        }

        if (f > 0.0f) {
            f = 0.0f;
        }

        try {
            // Inverse of the getter: -15 becomes 15 / 30 = 0.5. A SecurityException is ignored.
            NSSService.SoundUtils.SetVolume((f + 30.0f) / 30.0f);
        } catch (SecurityException e) {}
    }

    public native int useHLSMediaPlayer();
}
