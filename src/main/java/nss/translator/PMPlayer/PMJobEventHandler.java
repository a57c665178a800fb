package nss.translator.PMPlayer;

import java.util.HashMap;

/**
 * Receives the events of a job issued to a peer.
 */
public interface PMJobEventHandler {

	void OnJobEvent(String command, HashMap<String, Object> result, HashMap<String, Object> attachment);
}
