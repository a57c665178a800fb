/*
 * Stand-in for libpmplayer's operation manager: executors are kept by name, and the engine hands
 * them its operations (AirView control once the service runs, HID input while a sender presents).
 */
package standin.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import nss.translator.PMPlayer.PMDefs;
import nss.translator.common.PMOperationExecutor;
import nss.translator.common.PMOperationManager;

@Implements(PMOperationManager.class)
public class ShadowPMOperationManager {

    @Implementation
    protected long GetOperationManagerAN() {
        return Engine.singleton("operation manager");
    }

    @Implementation
    protected long RegisterExecutorAN(long manager, String name, PMOperationExecutor executor) {
        long id = Engine.g_Executors.add(name, executor);
        if (name.equals(Engine.AIRVIEW_EXECUTOR) && Engine.g_ServiceRunning
                && Engine.configFlag(PMDefs.PMConstants.PMS_AIRVIEW_Config_Enable))
            Engine.giveOperation(executor, PMDefs.PMConstants.OP_AirView_Control, null, 0);
        return id;
    }

    @Implementation
    protected void UnregisterExecutorAN(long manager, String name, long executor) {
        Engine.g_Executors.remove(name, executor);
    }
}
