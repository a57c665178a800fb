/*
 * Stand-in for an AirPlay sender (an iPhone or Mac) and for what the AirPlay library (native-lib
 * with fdk-aac) does with it: once the app has initialised the library and the engine offers
 * AirPlay, a run connects, reads the sender's media, sets and reads the volume, and disconnects,
 * each step being the call into AirPlayService the library makes. The sender's media is served
 * over HTTP from this machine, as a sender serves its stream.
 */
package standin.engine;

import com.taldavik.airplaydemo.AirPlayService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import nss.translator.PMPlayer.PMDefs;

public class AirPlaySender {
    static volatile boolean g_LibraryReady = false;

    private final byte[] m_Media;
    private final long m_Session;
    private final int m_Client = 0;
    private ServerSocket m_Server = null;

    /** A sender whose stream is these bytes (an HLS playlist, say). */
    public AirPlaySender(byte[] media) {
        m_Media = media;
        m_Session = Engine.add(this);
    }

    /** Hands the receiver the stream's URL; 0 when the app opened it, -1 when no receiver offers AirPlay. */
    public int connect() {
        if (!g_LibraryReady || !Engine.configFlag(PMDefs.PMConstants.PMS_AirplayService_Enable))
            return -1;
        String url = "http://" + serve() + "/stream.m3u8";
        return Engine.call(() -> AirPlayService.instance.connect(m_Session, m_Client, url.getBytes(StandardCharsets.UTF_8)));
    }

    /** What the receiver reads of the stream, until its end. */
    public byte[] read() {
        return Engine.call(() -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = AirPlayService.instance.readData(m_Session, m_Client, buffer)) > 0)
                out.write(buffer, 0, count);
            return out.toByteArray();
        });
    }

    public void volume(float volume) {
        Engine.call(() -> {
            AirPlayService.instance.setAirplayVolume(volume);
            return null;
        });
    }

    public float volume() {
        return Engine.call(() -> AirPlayService.instance.getAirplayVolume());
    }

    public void disconnect() {
        Engine.call(() -> {
            AirPlayService.instance.disconnect(m_Session, m_Client);
            return null;
        });
        try {
            if (m_Server != null)
                m_Server.close();
        } catch (IOException e) {
            // closing anyway
        }
        Engine.free(m_Session);
    }

    /** Serves the media to each GET on this machine; host:port. */
    private String serve() {
        try {
            m_Server = new ServerSocket(0, 4, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ServerSocket server = m_Server;
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket client = server.accept()) {
                    InputStream in = client.getInputStream();
                    int last = 0, current;
                    // the request ends with an empty line
                    while ((current = in.read()) >= 0 && !(current == '\n' && last == '\n')) {
                        if (current != '\r')
                            last = current;
                    }
                    OutputStream out = client.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/vnd.apple.mpegurl\r\nContent-Length: "
                            + m_Media.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                    out.write(m_Media);
                    out.flush();
                } catch (IOException e) {
                    return;
                }
            }
        }, "airplay-sender");
        thread.setDaemon(true);
        thread.start();
        return server.getInetAddress().getHostAddress() + ":" + server.getLocalPort();
    }
}
