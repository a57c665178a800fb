/*
 * Stand-in for libpmplayer's player (with libffmpeg and libgnustl_shared): no library is loaded;
 * the player, its managers and the LAN domain are handles of the Engine, the domain login is
 * reported back through the notification the player posts, and the service start opens the
 * engine's services (senders can join, AirView images are served).
 */
package standin.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.List;

import nss.translator.PMPlayer.PMDefs;
import nss.translator.PMPlayer.PMPlayerAndroid;
import nss.utils.IntPtr;

@Implements(PMPlayerAndroid.class)
public class ShadowPMPlayerAndroid {

    @Implementation
    protected static long CreatePMPlayerAN() {
        return Engine.add("player");
    }

    @Implementation
    protected void FreePMPlayerAN(long player) {
        Engine.free(player);
    }

    @Implementation
    protected long GetBelongingsManagerAN(long player) {
        return Engine.singleton("belongings manager");
    }

    @Implementation
    protected long GetCommandManagerAN(long player) {
        return Engine.singleton("command manager");
    }

    @Implementation
    protected static void setHostName(String hostName, String serialNumber) {
        Engine.g_HostName = hostName;
    }

    @Implementation
    protected void loginDomain(long player, String domain, String userName, String password, String altUserName) {
        HashMap<String, Object> status = new HashMap<>();
        status.put("STATE", 1);
        status.put("DOMAINHANDLE", Engine.add(domain));
        Engine.post(Engine.DOMAIN_STATUS, status);
    }

    @Implementation
    protected void startService(long player) {
        Engine.startService();
    }

    @Implementation
    protected void stopService(long player) {
        Engine.stopService();
    }

    /** No peer is reachable from here: the engine's only peers are the senders that join it. */
    @Implementation
    protected int ConnectAN(long player, long record, String controllerName, IntPtr controller) {
        return PMDefs.PMPlayerError.kPMSError_PeerUnreachable;
    }

    @Implementation
    protected long[] getPlaybackControllers(long player) {
        List<Engine.Joiner> joiners = Engine.joiners();
        long[] handles = new long[joiners.size()];
        for (int i = 0; i < handles.length; i++)
            handles[i] = joiners.get(i).m_Handle;
        return handles;
    }
}
