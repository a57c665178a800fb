/*
 * Stand-in for libpmplayer's conference host: it keeps the app's conference observers and host
 * settings, gives each joiner's playback controller, and carries out the commands the app gives
 * it (host role and admin password, start / stop / suspend / resume a joiner's feature, its audio).
 */
package standin.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;

import nss.translator.PMPlayer.PMCommandHandler;
import nss.translator.PMPlayer.PMConferenceHost;
import nss.translator.PMPlayer.PMConferenceObserver;

@Implements(PMConferenceHost.class)
public class ShadowPMConferenceHost {

    @Implementation
    protected long GetConferenceHostAN() {
        return Engine.singleton("conference host");
    }

    @Implementation
    protected long GetJoinerPBC(long host, String joinerID) {
        Engine.Joiner joiner = Engine.joiner(joinerID);
        return joiner == null ? 0 : joiner.m_Handle;
    }

    @Implementation
    protected long AddObserverAN(long host, PMConferenceObserver observer) {
        return Engine.g_ConferenceObservers.add("", observer);
    }

    @Implementation
    protected void RemoveObserverAN(long host, long observer) {
        Engine.g_ConferenceObservers.remove("", observer);
    }

    @Implementation
    protected boolean DisableConferenceControlModel(long host, boolean disable) {
        Engine.g_ConferenceControlDisabled = disable;
        return true;
    }

    @Implementation
    protected boolean IsConferenceControlDisable(long host) {
        return Engine.g_ConferenceControlDisabled;
    }

    @Implementation
    protected boolean SetHostAsAdmin(long host, boolean admin) {
        Engine.g_HostAsAdmin = admin;
        return true;
    }

    @Implementation
    protected boolean SetRxControlBackChannel(long host, boolean enable) {
        Engine.g_RxBackChannel = enable;
        return true;
    }

    @Implementation
    protected boolean CommandAN(long host, String command, HashMap<String, Object> params, PMCommandHandler handler) {
        return Engine.hostCommand(command, params, handler);
    }

    @Implementation
    protected boolean IsJoinerExistAN(long host, String joinerID) {
        return Engine.joiner(joinerID) != null;
    }
}
