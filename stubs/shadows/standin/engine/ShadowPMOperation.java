/*
 * Stand-in for libpmplayer's operations handed to the app's executors: AirView control turns the
 * image service's answers on and off; HID input goes back to the presenting sender, whose HID
 * attributes it reports.
 */
package standin.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;

import nss.translator.PMPlayer.PMDefs;
import nss.translator.common.PMOperation;

@Implements(PMOperation.class)
public class ShadowPMOperation {

    @Implementation
    protected String GetOperationNameAN(long operation) {
        Engine.Operation op = Engine.get(operation, Engine.Operation.class);
        return op == null ? null : op.m_Name;
    }

    @Implementation
    protected boolean ExecOperation2AN(long operation, HashMap<String, Object> params, HashMap<String, Object> results) {
        Engine.Operation op = Engine.get(operation, Engine.Operation.class);
        if (op == null)
            return false;
        switch (op.m_Name) {
            case PMDefs.PMConstants.OP_AirView_Control:
                Engine.g_AirViewEnabled = Boolean.TRUE.equals(params.get(PMDefs.PMConstants.OP_AirView_Arg_Enable));
                return true;
            case PMDefs.PMConstants.DT_OP_SendHIDEvent:
                if (Engine.joiner(op.m_Joiner.ID()) != op.m_Joiner)
                    return false;
                op.m_Joiner.m_Sender.HIDEvents.add(new HashMap<>(params));
                return true;
            case PMDefs.PMConstants.DT_OP_SendHIDEvent_Attribute:
                results.put(PMDefs.PMConstants.DT_OP_SendHIDEvent_Attribute_HIDControl2, true);
                results.put(PMDefs.PMConstants.DT_OP_SendHIDEvent_Attribute_HIDControl3, op.m_Joiner.m_Sender.TouchBack);
                return true;
            default:
                return false;
        }
    }

    @Implementation
    protected void FreeOperationAN(long operation) {
        Engine.free(operation);
    }
}
