/*
 * Stand-in for libpmplayer's job: its parameters, the Java side the app sets (which the engine
 * then runs), its time-out, and the events the app raises, which go back to whoever issued it.
 */
package standin.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;

import nss.translator.PMPlayer.PMJob;
import nss.translator.PMPlayer.PMJobImpl;

@Implements(PMJob.class)
public class ShadowPMJob {

    @Implementation
    protected boolean RaiseEventAN(long job, HashMap<String, Object> params) {
        Engine.Job theJob = Engine.get(job, Engine.Job.class);
        if (theJob == null)
            return false;
        Engine.raiseJobEvent(theJob, params);
        return true;
    }

    @Implementation
    protected void SetTimeOutAN(long job, int timeOut) {
        Engine.Job theJob = Engine.get(job, Engine.Job.class);
        if (theJob != null)
            theJob.m_TimeOut = timeOut;
    }

    @Implementation
    protected int GetTimeOutAN(long job) {
        Engine.Job theJob = Engine.get(job, Engine.Job.class);
        return theJob == null ? 0 : theJob.m_TimeOut;
    }

    @Implementation
    protected void SetJobImpl(long job, PMJobImpl impl) {
        Engine.Job theJob = Engine.get(job, Engine.Job.class);
        if (theJob != null)
            theJob.m_Impl = impl;
    }

    @Implementation
    protected void FreeJobAN(long job) {
        Engine.free(job);
    }

    @Implementation
    protected boolean GetJobParameters(long job, HashMap<String, Object> params) {
        Engine.Job theJob = Engine.get(job, Engine.Job.class);
        if (theJob == null)
            return false;
        params.putAll(theJob.m_Parameters);
        return true;
    }
}
