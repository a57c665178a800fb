/*
 * Stand-in for libpmplayer's RTSP pairing service: the service is a handle; no transmitter is
 * attached to this machine, so starting a pairing or a firmware update fails.
 */
package standin.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import nss.translator.PMPlayer.PMRtspPairingService;

@Implements(PMRtspPairingService.class)
public class ShadowPMRtspPairingService {

    @Implementation
    protected static long CreateServiceAN() {
        return Engine.add("rtsp pairing service");
    }

    @Implementation
    protected void FreeServiceAN(long service) {
        Engine.free(service);
    }
}
