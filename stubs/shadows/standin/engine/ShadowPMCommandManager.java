/*
 * Stand-in for libpmplayer's command manager: command handlers are kept by name, and a command
 * or job the app issues for itself reaches what the app registered for that name.
 */
package standin.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;

import nss.translator.PMPlayer.PMCommandHandler;
import nss.translator.PMPlayer.PMCommandManager;
import nss.translator.PMPlayer.PMJobEventHandler;

@Implements(PMCommandManager.class)
public class ShadowPMCommandManager {

    @Implementation
    protected long AddCommandHandlerAN(long manager, String name, PMCommandHandler handler) {
        return Engine.g_CommandHandlers.add(name, handler);
    }

    @Implementation
    protected void RemoveCommandHandlerAN(long manager, String name, long handler) {
        Engine.g_CommandHandlers.remove(name, handler);
    }

    @Implementation
    protected boolean IssueCommandAN(long manager, String name, HashMap<String, Object> params, PMCommandHandler response) {
        if (Engine.g_CommandHandlers.get(name).isEmpty())
            return false;
        HashMap<String, Object> args = params == null ? new HashMap<>() : new HashMap<>(params);
        Engine.async(() -> {
            HashMap<String, Object> result = Engine.dispatch(name, args);
            if (response != null)
                response.OnCommand(name, result, args);
        });
        return true;
    }

    @Implementation
    protected boolean IssueAuthorizedCommandAN(long manager, long record, String name, HashMap<String, Object> params,
            PMCommandHandler response) {
        return IssueCommandAN(manager, name, params, response);
    }

    @Implementation
    protected long IssueJobAN(long manager, String name, HashMap<String, Object> params, PMJobEventHandler handler) {
        return Engine.offerJob(name, params == null ? new HashMap<>() : params, handler);
    }

    @Implementation
    protected boolean CanSendCommandAN(long manager) {
        return Engine.g_ServiceRunning;
    }

    @Implementation
    protected boolean CanReceiveCommandAN(long manager) {
        return Engine.g_ServiceRunning;
    }
}
