package nss.translator.PMPlayer;

/**
 * Set on a job runner; the engine hands it each new job by name. Returns whether the job is taken.
 */
public interface PMJobDelegate {

	boolean OnNewJob(String jobName, PMJob job);
}
