/*
 * Stand-in for libpmplayer's playback controller of a joiner: it keeps the GUI delegates the app
 * sets (the engine reports the joiner's feature and session to them), passes commands to the
 * sender and its answer back, and gives the joiner's data service.
 */
package standin.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;

import nss.translator.PMPlayer.PMCommandHandler;
import nss.translator.PMPlayer.PMDefs;
import nss.translator.PMPlayer.PMPBCGUIDelegate;
import nss.translator.PMPlayer.PMPlaybackController;
import nss.utils.LongPtr;

@Implements(PMPlaybackController.class)
public class ShadowPMPlaybackController {

    @Implementation
    protected boolean CommandAN(long controller, String name, HashMap<String, Object> params, PMCommandHandler handler) {
        return IssueCommand2PeerAN(controller, name, params, handler, 0);
    }

    @Implementation
    protected boolean IssueCommand2PeerAN(long controller, String name, HashMap<String, Object> params, PMCommandHandler handler,
            int address) {
        Engine.Joiner joiner = Engine.get(controller, Engine.Joiner.class);
        if (joiner == null)
            return false;
        HashMap<String, Object> args = params == null ? new HashMap<>() : new HashMap<>(params);
        Engine.async(() -> {
            HashMap<String, Object> result = joiner.m_Sender.onCommand(joiner, name, args);
            if (handler != null)
                handler.OnCommand(name, result, args);
        });
        return true;
    }

    @Implementation
    protected long SetGUIDelegateAN(long controller, PMPBCGUIDelegate delegate) {
        Engine.Joiner joiner = Engine.get(controller, Engine.Joiner.class);
        if (joiner == null)
            return 0;
        long id = Engine.add(delegate);
        joiner.m_Delegates.put(id, delegate);
        return id;
    }

    @Implementation
    protected void UnsetGUIDelegateAN(long controller, long delegate) {
        Engine.Joiner joiner = Engine.get(controller, Engine.Joiner.class);
        if (joiner != null)
            joiner.m_Delegates.remove(delegate);
        Engine.free(delegate);
    }

    @Implementation
    protected boolean GetServiceProviderAN(long controller, String serviceName, LongPtr service) {
        Engine.Joiner joiner = Engine.get(controller, Engine.Joiner.class);
        if (joiner == null || !serviceName.equals(PMDefs.PMConstants.Com_DataService))
            return false;
        synchronized (joiner) {
            if (joiner.m_DataService == 0)
                joiner.m_DataService = Engine.add(new Engine.DataService());
        }
        service.Set(joiner.m_DataService);
        return true;
    }
}
