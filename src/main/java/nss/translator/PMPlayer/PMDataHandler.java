package nss.translator.PMPlayer;

import java.util.HashMap;

/**
 * A data receiver registered with PMDataService.
 */
public interface PMDataHandler {

	void OnDataEvent(HashMap<String, Object> args);
}
