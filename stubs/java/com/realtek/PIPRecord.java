package com.realtek;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;

import nss.Broadcast_Record.PIPRecordParams;
import nss.Broadcast_Record.RtmpHandler;
import nss.Broadcast_Record.SynLiveStatus;
import nss.Broadcast_Record.SystemRecord;

/**
 * Stand-in for the SoC's screen recorder and RTMP pusher, which the app loads by name as a
 * SystemRecord on rtk1295_android6. The real one encodes the shared screen in hardware and writes
 * it to the record location or pushes it to an RTMP server; that can't be had here. This one
 * captures, encodes and writes nothing. A recording only marks itself running (it never fills the
 * disk, so it has nothing to report through RecordHandler). For a stream target it opens a TCP
 * connection to the host and port of its URL (sending nothing on it) and reports through
 * RtmpHandler: NETWORK_BANDWIDTH_NOTHING once connected, as no video goes out;
 * STREAM_CLICK_CONNECTFAILED when the server can't be reached; STREAM_CLICK_DISCONNECT when the
 * server closes the connection. RtmpHandler is also its worker's uncaught-exception handler.
 */
public class PIPRecord extends SystemRecord {

    private static final String TAG = "PIPRecord";
    private static final int CONNECT_TIMEOUT_MS = 10000;

    private PIPRecordParams params;
    private volatile boolean running = false;
    private volatile Socket socket;

    @Override
    public void init(Context context, PIPRecordParams recordParams) {
        params = recordParams;
    }

    /**
     * False when not initialised, already running, or (for a stream) the URL names no host.
     */
    @Override
    public boolean start() {
        if (params == null || running)
            return false;
        if (params.streamTarget == PIPRecordParams.RECORD) {
            running = true;
            Log.i(TAG, "recording " + params.width + "x" + params.height + "@" + params.frameRate + " (stand-in: nothing is written)");
            return true;
        }
        final URI uri;
        try {
            uri = new URI(params.url);
        } catch (URISyntaxException | NullPointerException e) {
            Log.e(TAG, "bad url " + params.url);
            return false;
        }
        if (uri.getHost() == null)
            return false;
        final int port = uri.getPort() != -1 ? uri.getPort() : ("rtmps".equalsIgnoreCase(uri.getScheme()) ? 443 : 1935);
        running = true;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                push(uri.getHost(), port);
            }
        }, TAG);
        worker.setUncaughtExceptionHandler(RtmpHandler.GetDefaultHandler());
        worker.start();
        return true;
    }

    @Override
    public void stop() {
        running = false;
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
            }
        }
        Log.i(TAG, "stopped");
    }

    private void push(String host, int port) {
        RtmpHandler handler = RtmpHandler.GetDefaultHandler();
        Socket s = new Socket();
        socket = s;
        try {
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
        } catch (IOException e) {
            Log.e(TAG, "connect " + host + ":" + port + " failed: " + e);
            if (running) {
                running = false;
                handler.onNetworkStatusUpdate(SynLiveStatus.STREAM_CLICK_CONNECTFAILED);
            }
            return;
        }
        if (running)
            handler.onNetworkStatusUpdate(SynLiveStatus.NETWORK_BANDWIDTH_NOTHING);
        try {
            InputStream in = s.getInputStream();
            while (running && in.read() != -1) {
            }
        } catch (IOException e) {
        }
        try {
            s.close();
        } catch (IOException e) {
        }
        if (running) {
            running = false;
            handler.onNetworkStatusUpdate(SynLiveStatus.STREAM_CLICK_DISCONNECT);
        }
    }
}
