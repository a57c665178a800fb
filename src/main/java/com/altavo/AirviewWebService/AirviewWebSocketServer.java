package com.altavo.AirviewWebService;

import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nss.utils.Logger;

import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketImpl;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Web socket server for Airview
 */
public class AirviewWebSocketServer extends WebSocketServer {
    public final static String AIRVIEW_ADDRESS = "127.0.0.1";
    public final static int AIRVIEW_PORT = 6622;
    /**
     * Single instance managed by the static Create, Release and Get methods; null when no default
     * server is running.
     */
    private static AirviewWebSocketServer g_SocketServer;
    /**
     * One service per open connection; when it becomes empty in onClose, the shared fetcher is
     * stopped.
     */
    Map<WebSocket, DesktopImageService> m_ImageServices = new HashMap<WebSocket, DesktopImageService>();
    DesktopImageFetcher m_ImageFetcher = null;

    public AirviewWebSocketServer(int port, Draft d) throws UnknownHostException {
        // Uses 4 decoders and accepts only the one given protocol draft.
        super(new InetSocketAddress(port), 4, Collections.singletonList(d));
    }

    public AirviewWebSocketServer(InetSocketAddress address, Draft d) {
        super(address, 4, Collections.singletonList(d));
    }

    public AirviewWebSocketServer(InetSocketAddress address, int decoders, List<Draft> drafts) {
        super(address, decoders, drafts);
    }

    /**
     * On client open
     */
    @Override
    public synchronized void onOpen(WebSocket socket, ClientHandshake handshake) {
        boolean errorHappened = false;
        try {
            // The client is told it is connected before any image fetch is set up; a failed send
            // is ignored and setup goes on.
            JSONObject msgJson = new JSONObject();
            msgJson.put("status", "config");
            socket.send(msgJson.toString());
        } catch (Exception e) {
        }

        // Only the first client, or the first after the last one closed, creates and starts the
        // fetcher, polling every 100 ms until an interval request reschedules it.
        if (m_ImageFetcher == null) {
            m_ImageFetcher = new DesktopImageFetcher();
            boolean bRet = m_ImageFetcher.Init(AIRVIEW_ADDRESS, AIRVIEW_PORT);
            if (!bRet) {
                Logger.OutputLog(4, "Init Image fetcher failed!!!");
                errorHappened = true;
            } else {
                bRet = m_ImageFetcher.StartFetch(100);
                if (!bRet) {
                    Logger.OutputLog(4, "Start Image fetcher failed!!!");
                    errorHappened = true;
                }
            }
        }

        // Closing the socket and dropping the fetcher lets the next connection retry the whole
        // setup from scratch.
        if (errorHappened) {
            socket.close();
            m_ImageFetcher = null;
            return;
        }

        // The service reads images from the shared fetcher and holds no connection of its own to
        // the image server.
        DesktopImageService imgSvr = new DesktopImageService(m_ImageFetcher);
        imgSvr.Init(socket);
        m_ImageServices.put(socket, imgSvr);
        imgSvr.Start();
    }

    /**
     * On client close
     */
    @Override
    public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote) {
        DesktopImageService imgSvr = m_ImageServices.remove(conn);
        if (imgSvr != null)
            imgSvr.Stop();

        // When the last client leaves, polling stops and the fetcher is discarded, so the next
        // onOpen connects again.
        if (m_ImageServices.size() == 0 && m_ImageFetcher != null) {
            m_ImageFetcher.StopFetch();
            m_ImageFetcher = null;
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    /**
     * On receive message
     */
    @Override
    public synchronized void onMessage(WebSocket socket, String message) {
        if (m_ImageServices.containsKey(socket) == false) {
            Logger.OutputLog(4, "m_ImageServices doesn't contain the service!!!");
        }

        // The per-connection service handles getImage itself and returns true; for
        // setRefreshInterval it stores the client's value and returns false, so the shared
        // schedule is recomputed below using that stored value.
        if (m_ImageServices.get(socket).onMessage(socket, message))
            return;

        try {
            // Parse message
            JSONTokener jo = new JSONTokener(message);
            Object obj = jo.nextValue();
            if (obj instanceof JSONObject) {
                JSONObject msgJson = (JSONObject) obj;
                if (msgJson.has("action") && msgJson.getString("action").equals("setRefreshInterval")) {
                    int refreshInterval = Integer.parseInt(msgJson.getString("value"));

                    // The fetcher follows the smallest interval stored by any connected service
                    // and is restarted only when that minimum differs from its current period.
                    int minInterval = GetMinInterval();
                    if (m_ImageFetcher.GetRefreshInterval() != minInterval) {
                        int oldInterval = m_ImageFetcher.GetRefreshInterval();
                        m_ImageFetcher.StopFetch();
                        // Timer.schedule throws IllegalArgumentException for a period of zero or
                        // less before m_bRunning is set, so the fallback call can still restart
                        // polling at the previous interval.
                        try {
                            m_ImageFetcher.StartFetch(minInterval);
                        } catch (Exception e) {
                            Logger.OutputLog(4, "Start Image fetcher failed!!!");
                            m_ImageFetcher.StartFetch(oldInterval);
                        }
                    }

                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the smallest stored interval among connected services, with 0 meaning none seen yet;
     * for example, services holding 3000, 500 and Integer.MAX_VALUE give 500, and an empty map
     * gives 0.
     */
    int GetMinInterval() {
        int minInterval = 0;
        for (Map.Entry<WebSocket, DesktopImageService> entry : m_ImageServices.entrySet()) {
            if (minInterval == 0)
                minInterval = entry.getValue().GetRefreshInterval();
            else if (minInterval > entry.getValue().GetRefreshInterval())
                minInterval = entry.getValue().GetRefreshInterval();
        }

        return minInterval;
    }

    @Override
    public void onMessage(WebSocket socket, ByteBuffer message) {
    }

    @Override
    public void onWebsocketMessageFragment(WebSocket conn, Framedata fragment) {
    }

    /**
     * Starts the shared server on the given port with RFC 6455 framing (Draft_17); returns false
     * if one already exists, leaving that one running.
     */
    public static boolean CreateDefaultSocketServer(int port) {
        WebSocketImpl.DEBUG = false;
        if (g_SocketServer == null) {
            try {
                g_SocketServer = new AirviewWebSocketServer(port, new Draft_17());
                g_SocketServer.start();
            } catch (UnknownHostException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Stops the shared server if present and clears the reference even when stop fails, so
     * CreateDefaultSocketServer can run again.
     */
    public static void ReleaseDefaultSocketServer() {
        if (g_SocketServer != null) {
            try {
                g_SocketServer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        g_SocketServer = null;
    }

    public static AirviewWebSocketServer GetDefaultSocketServer() {
        return g_SocketServer;
    }
}
