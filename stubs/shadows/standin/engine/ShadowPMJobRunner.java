/*
 * Stand-in for libpmplayer's job runner: it keeps the job names the app adds and the delegate
 * that the engine hands each new job of those names to.
 */
package standin.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import nss.translator.PMPlayer.PMJobDelegate;
import nss.translator.PMPlayer.PMJobRunner;

@Implements(PMJobRunner.class)
public class ShadowPMJobRunner {

    @Implementation
    protected long CreatePMJobRunnerAN(long manager) {
        return Engine.add(new Engine.Runner());
    }

    @Implementation
    protected void FreePMJobRunnerAN(long runner) {
        Engine.free(runner);
    }

    @Implementation
    protected boolean AddNewJobAN(long runner, String name) {
        Engine.Runner jobs = Engine.get(runner, Engine.Runner.class);
        return jobs != null && jobs.m_JobNames.add(name);
    }

    @Implementation
    protected void SetJobDelegateAN(long runner, PMJobDelegate delegate) {
        Engine.Runner jobs = Engine.get(runner, Engine.Runner.class);
        if (jobs != null)
            jobs.m_Delegate = delegate;
    }
}
