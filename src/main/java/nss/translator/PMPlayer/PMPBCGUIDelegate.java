/*
 * Callbacks that receive playback-controller status and feature events, where each controller is
 * identified by its raw long handle rather than a PMPlaybackController object.
 */
package nss.translator.PMPlayer;

import java.util.HashMap;

public interface PMPBCGUIDelegate {

	void OnFeatureStatusChanged(String feature, long pbc, int status, HashMap<String, Object> info);

	void OnPBCStatusChanged(long pbc, int status, HashMap<String, Object> info);

	void BeforeFeatureStart(String feature, long pbc);

	void OnFeatureRequirementChanged(String feature, int type, int requirement);

	boolean CanFeatureStart(String feature);

};
