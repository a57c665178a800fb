/*
 * Stand-in for libpmplayer's RTSP pairing service: the service is a handle; no transmitter is
 * attached to this machine, so starting a pairing fails. A firmware update sends the file's bytes
 * to the transmitter (Firmware holds what it got); a file that can't be read fails.
 */
package standin.engine;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import nss.translator.PMPlayer.PMRtspPairingService;

@Implements(PMRtspPairingService.class)
public class ShadowPMRtspPairingService {
    public static volatile byte[] Firmware;

    @Implementation
    protected static long CreateServiceAN() {
        return Engine.add("rtsp pairing service");
    }

    @Implementation
    protected void FreeServiceAN(long service) {
        Engine.free(service);
    }

    @Implementation
    protected boolean StartFwUpdateAN(long service, String fwPath) {
        try {
            Firmware = Files.readAllBytes(Paths.get(fwPath));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
