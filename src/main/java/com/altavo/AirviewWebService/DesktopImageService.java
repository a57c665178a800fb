/*
 * Serves one WebSocket client: it answers getImage requests by sending the shared fetcher's
 * current image as a binary frame, and records the refresh interval that client asked for. The
 * server calls onMessage first and uses its own handling when this returns false.
 */
package com.altavo.AirviewWebService;

import java.nio.ByteBuffer;

import nss.utils.Logger;

import org.java_websocket.WebSocket;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Provide desktop image service to caller
 */
public class DesktopImageService {
    public final static int DEFAULT_REFRESH_INTERVAL = 3000;        // In ms
    DesktopImageFetcher m_Fetcher = null;
    int m_RefreshInterval = DEFAULT_REFRESH_INTERVAL;

    DesktopImageService(DesktopImageFetcher fetcher) {
        m_Fetcher = fetcher;
    }

    boolean Init(WebSocket socket) {
        return true;
    }

    void Start() {}

    void Stop() {}

    /**
     * Parse message
     */
    boolean onMessage(WebSocket socket, String message) {
        // Returns true only for getImage, which is fully handled here; setRefreshInterval stores
        // the value and returns false so the server can reschedule the shared fetcher, and
        // unparseable input also returns false.
        try {
            // Parse message
            JSONTokener jo = new JSONTokener(message);
            Object obj = jo.nextValue();
            if (obj instanceof JSONObject) {
                JSONObject msgJson = (JSONObject) obj;
                if (msgJson.has("action")) {
                    String action = msgJson.getString("action");
                    if (action.equals("getImage")) {
                        SendImange(socket);
                        return true;
                    } else if (action.equals("setRefreshInterval")) {
                        m_RefreshInterval = Integer.parseInt(msgJson.getString("value"));
                        // 0 is stored as Integer.MAX_VALUE, so a client asking for no refresh
                        // never becomes the minimum the server schedules with.
                        if( m_RefreshInterval == 0 )
                            m_RefreshInterval = Integer.MAX_VALUE;
                        return false;
                    }
                }
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Get refresh interval
     */
    int GetRefreshInterval() {
        return m_RefreshInterval;
    }

    /**
     * Send image data to socket(client)
     */
    private void SendImange(WebSocket socket) {
        if (!socket.isOpen())
            return;

        try {
            // The buffer lock is held across the send so the fetch thread cannot overwrite the
            // image mid-send, and the limit exposes only the first GetImageSize() valid bytes.
            ByteBuffer buf = ByteBuffer.wrap(m_Fetcher.LockImageBuffer());
            buf.limit(m_Fetcher.GetImageSize());
            socket.send(buf);
        } catch (Exception e) {
            Logger.OutputLog(4, "Send image failed. error:" + e.toString());
        } finally {
            m_Fetcher.UnlockImageBuffer();
        }
    }
}
