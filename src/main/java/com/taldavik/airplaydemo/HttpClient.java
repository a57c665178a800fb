/*
 * Opens one HTTP or HTTPS GET, keeps the response body stream, and hands its bytes out through
 * read until disconnect closes everything. A caller creates one instance per resource, calls
 * openConnection or openConnection2 once, reads repeatedly and then disconnects. The connection
 * and stream fields set while opening are what read and disconnect act on. Both open methods
 * return 0 only on a 200 response, and -1 on any other status, a non-HTTP URL or an IOException.
 */
package com.taldavik.airplaydemo;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class HttpClient {

    private static final String TAG = "AirServ";

    private HttpURLConnection mHttpConn;

    private HttpsURLConnection mHttpsConn;

    private InputStream mInputStream;
    /**
     * Used only in the disconnect log line.
     */
    private int mID;

    private String mUrl;
    /**
     * Sent as the X-Apple-Session-ID header by openConnection2; stays null with the two-argument
     * constructor.
     */
    private String mSessionId;

    public HttpClient(int i, String url) {
        this.mID = i;
        mUrl = url;
    }

    public HttpClient(int i, String url, String sessionId) {
        this.mID = i;
        mUrl = url;
        this.mSessionId = sessionId;
    }

    public int openConnection() {
        try {
            URLConnection connection = new URL(mUrl).openConnection();
            // 3 s to connect and 10 s per blocking read; a read that waits longer throws
            // SocketTimeoutException, which read turns into -1.
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(10000);
            // HTTPS is tested first because HttpsURLConnection extends HttpURLConnection, so the
            // second test would match it too.
            if (connection instanceof HttpsURLConnection) {
                mHttpsConn = (HttpsURLConnection) connection;
                // getResponseCode sends the request. On a non-200 status the connection stays in
                // its field, so disconnect can still release it.
                if (mHttpsConn.getResponseCode() == 200) {
                    mInputStream = mHttpsConn.getInputStream();
                    return 0;
                }
            } else if (connection instanceof HttpURLConnection) {
                mHttpConn = (HttpURLConnection) connection;
                if (mHttpConn.getResponseCode() == 200) {
                    mInputStream = mHttpConn.getInputStream();
                    return 0;
                }
            } else {
                return -1;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }

        return -1;
    }

    public int openConnection2() {
        try {
            URLConnection connection = new URL(mUrl).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(10000);
            if(connection instanceof HttpsURLConnection) {
                mHttpsConn = (HttpsURLConnection)connection;
                // Method and header must be set before getResponseCode sends the request; setting
                // them afterwards throws IllegalStateException.
                mHttpsConn.setRequestMethod("GET");
                mHttpsConn.setRequestProperty("X-Apple-Session-ID", mSessionId);
                if(mHttpsConn.getResponseCode() == 200) {
                    mInputStream = mHttpsConn.getInputStream();
                    return 0;
                }
            } else {
                if(connection instanceof HttpURLConnection) {
                    mHttpConn = (HttpURLConnection)connection;
                    mHttpConn.setRequestMethod("GET");
                    mHttpConn.setRequestProperty("X-Apple-Session-ID", mSessionId);
                    if(mHttpConn.getResponseCode() == 200) {
                        mInputStream = mHttpConn.getInputStream();
                        return 0;
                    }
                    return -1;
                } else {
                    return -1;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }

        return -1;
    }

    /**
     * A result of 0 means "never connected", so callers cannot tell that apart from an empty
     * read. An IOException gives -1, as at end of stream.
     */
    int read(byte[] bytes) {
        try {
            if (mInputStream != null) {
                // Gives the count of bytes read, which can be fewer than bytes.length, or -1 once
                // the body ends.
                return mInputStream.read(bytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }

        return 0;
    }

    void disconnect() {
        Log.d(TAG, "disconnect, url " + mUrl + " SessionId = " + mSessionId + " ID = " + mID);
        try {
            // The stream is closed before the connection is dropped.
            if (mInputStream != null) {
                mInputStream.close();
            }

            if (mHttpConn != null) {
                mHttpConn.disconnect();
            }

            if (mHttpsConn != null) {
                mHttpsConn.disconnect();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
