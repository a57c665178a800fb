package nss.translator.PMPlayer;

import java.util.HashMap;

/**
 * Observes the conference host: joiners and playback devices coming, going and changing.
 */
public interface PMConferenceObserver {

	void OnStatusChange(int code, HashMap<String, Object> detailInfo);
}
