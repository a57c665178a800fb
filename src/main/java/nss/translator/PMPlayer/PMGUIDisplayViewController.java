/*
 * Callbacks a GUI implements and registers through PMDisplayViewManager, letting native code
 * switch modes and obtain views, each returned through a LongPtr out-parameter.
 */
package nss.translator.PMPlayer;

import java.util.HashMap;

import nss.utils.LongPtr;

public interface PMGUIDisplayViewController {

	public boolean ChangeDisplayMode(int mode);

	public int GetDisplayMode();

	public boolean AcquireDisplayView(int viewId, LongPtr outView);

	public void ReleaseDisplayView(int viewId);

	public boolean ChangeAppearance(int viewId, HashMap<String, Object> appearance);

};
