/*
 * Keeps one TCP connection to the image server and polls it on a timer for the latest desktop
 * image. Init must run first to open the socket, send the version message and allocate the buffer;
 * StartFetch then schedules FetchTask, and StopFetch cancels it. Every message on the wire is a
 * one-byte type followed by a big-endian int, and an image reply carries that many payload bytes
 * after it. The timer thread writes each image into one shared buffer under m_DataLock, and
 * readers take the same lock through LockImageBuffer and UnlockImageBuffer before reading the
 * buffer and its size.
 */
package com.altavo.AirviewWebService;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

import nss.utils.Logger;

/**
 * Connect to airview server and fetch the latest desktop image
 */
public class DesktopImageFetcher {
    // Message type
    public class MsgType {
        public static final byte kTypeVersion = 1;
        public static final byte kTypeSetInterval = 2;
        public static final byte kTypeGetImage = 3;
        public static final byte kTypeImageData = 4;
    }

    static final int PROTOCOL_VERSION = 1;
    /**
     * 256 KiB, that is 262144 bytes; replies longer than this are discarded rather than stored.
     */
    static final int IMAGE_BUFFER_SIZE = 1024 * 256;

    /**
     * Period the current timer was scheduled with; StopFetch leaves it unchanged, so a caller can
     * read it back to restart at the same rate.
     */
    int m_RefreshInterval = 1000;        // In ms
    FetchTask m_FetchTask = null;
    Timer m_Timer = null;
    boolean m_bRunning = false;

    Socket m_ServerSocket = null;
    DataOutputStream m_OutputStream = null;
    DataInputStream m_InputStream = null;
    byte[] m_ImageBuffer = null;
    /**
     * Number of valid bytes at the start of m_ImageBuffer; 0 means there is no usable image.
     */
    int m_ImageSize = 0;

    ReentrantLock m_DataLock = new ReentrantLock();

    DesktopImageFetcher() {
    }

    /**
     * Init fetcher, connect to the server and send the protocol version
     */
    boolean Init(String address, int port) {
        // Create connection
        try {
            m_ServerSocket = new Socket(address, port);
            m_OutputStream = new DataOutputStream(m_ServerSocket.getOutputStream());
            m_InputStream = new DataInputStream(new BufferedInputStream(m_ServerSocket.getInputStream()));

            // Send version number
            m_OutputStream.writeByte(MsgType.kTypeVersion);
            // The version message uses the same type-plus-int framing as every other request.
            m_OutputStream.writeInt(PROTOCOL_VERSION);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // Create image buffer
        m_ImageBuffer = new byte[IMAGE_BUFFER_SIZE];

        return true;
    }

    /**
     * Set the start timer to fetch image
     */
    boolean StartFetch(int refreshInterval) {
        // A second start while running is refused with false; the caller must call StopFetch first
        // to change the interval.
        if (m_bRunning)
            return false;

        m_RefreshInterval = refreshInterval;
        m_FetchTask = new FetchTask();
        m_Timer = new Timer();
        // Runs the first fetch at once and then repeats with a fixed delay of refreshInterval ms
        // on the Timer's single thread, so fetches never overlap each other.
        m_Timer.schedule(m_FetchTask, 0, refreshInterval);
        m_bRunning = true;
        return true;
    }

    /**
     * Stop fetch image
     */
    void StopFetch() {
        if (!m_bRunning)
            return;

        if (m_Timer != null) {
            // Both the task and the timer are cancelled and dropped so the next StartFetch builds
            // fresh ones, since a cancelled Timer cannot schedule again.
            m_FetchTask.cancel();
            m_Timer.cancel();
            m_FetchTask = null;
            m_Timer = null;
        }
        m_bRunning = false;
    }

    /**
     * Lock data and return locked buffer
     */
    byte[] LockImageBuffer() {
        // The lock stays held until UnlockImageBuffer; each call must be paired with exactly one
        // unlock from the same thread.
        m_DataLock.lock();
        return m_ImageBuffer;
    }

    /**
     * Unlock buffer
     */
    void UnlockImageBuffer() {
        m_DataLock.unlock();
    }

    /**
     * Get buffer size
     */
    int GetImageSize() {
        return m_ImageSize;
    }

    int GetRefreshInterval() {
        return m_RefreshInterval;
    }

    /**
     * Fetch task. Excute in every timer's done
     */
    class FetchTask extends TimerTask {
        public void run() {
            try {
                m_OutputStream.writeByte(MsgType.kTypeGetImage);
                // A request carries no payload, so its length field is 0.
                m_OutputStream.writeInt(0);

                // Read response
                byte msgType = m_InputStream.readByte();
                int length = m_InputStream.readInt();

                if (msgType != MsgType.kTypeImageData) {
                    Logger.OutputLog(4, "FetchTask get wrong data. msgType != MsgType.kTypeImageData, msgType:" + msgType);
                }

                if (length <= 0) {
                    m_ImageSize = 0;
                    return;
                }

                // The rejected payload is still on the stream and must be consumed, or its bytes
                // would be read as the next reply's type and length.
                if (msgType != MsgType.kTypeImageData || length > m_ImageBuffer.length) {
                    if (length > m_ImageBuffer.length)
                        Logger.OutputLog(4, "FetchTask image data exceeds buffer size, length:" + length);
                    m_ImageSize = 0;
                    // Discard the image data to keep the stream in sync
                    int remaining = length;
                    while (remaining > 0) {
                        // skipBytes may skip fewer bytes than asked, hence the loop; a result of 0
                        // ends it so it cannot spin.
                        int skipped = m_InputStream.skipBytes(remaining);
                        if (skipped <= 0)
                            break;
                        remaining -= skipped;
                    }
                    return;
                }

                // Write result to buffer
                m_DataLock.lock();
                try {
                    m_ImageSize = length;
                    // A single read may return only part of the payload, so reading repeats until
                    // length bytes are in the buffer; for example, a 100000-byte image may arrive
                    // as reads of 65536 and 34464 bytes.
                    int readCount = 0;
                    // Keep reading until all the data is read
                    while (readCount < m_ImageSize) {
                        int read = m_InputStream.read(m_ImageBuffer, readCount, m_ImageSize - readCount);
                        // Stream ended before the whole image arrived
                        if (read < 0) {
                            // A truncated image is reported as size 0, so readers do not send a
                            // partial frame.
                            m_ImageSize = 0;
                            break;
                        }
                        readCount += read;
                    }
                } finally {
                    m_DataLock.unlock();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }                // End of Fetch Task
}
