package nss.translator.PMPlayer;

import java.util.HashMap;

/**
 * The Java side of a job: the engine runs it, controls it and times it out through these calls.
 */
public interface PMJobImpl {

	void DoJob(HashMap<String, Object> jobParameters);

	void OnTimeOut(int eventRef);

	void OnControl(HashMap<String, Object> dataIn, HashMap<String, Object> dataOut);
}
