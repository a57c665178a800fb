/*
 * Tracks the screen-mirroring feature's display mode, target display, extended display name and
 * mirror-area flag, and turns each change into a notification posted through NotificationManager's
 * default instance, with the value under the key "VALUE". Lifecycle overrides from NSSFeature
 * drive it: start and restart post a desktop reconstruct request whose value depends on the mode,
 * and stop posts a reconstruct with true and then ends any active mirror area. The did-start and
 * did-stop callbacks move the stored state between Running and None. Mode, display and name
 * setters post only when the value actually changes, and OnScreenChanged forwards to the
 * ScreenChanged event.
 */
package nss.model;

import java.util.HashMap;
import java.util.Objects;

import nss.translator.common.NotificationManager;

/// 屏幕镜像 player 子功能, 可以用于通告系统投屏的开始和结束阶段
public class NSSScreenMirror extends NSSFeature{
	/// 显示模式
	public enum MirrorMode {
		/// 镜像模式
		kSM_MirrorMode(0),
		/// 扩展模式
		kSM_ExtendedMode(1);

		private final int value;

		MirrorMode(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
	
	/// 显示设备编号
	public enum DisplayID {
		/// 主屏
		kSM_MainDisplay(0),
		/// 副屏
		kSM_SecondDisplay(1);

		private final int value;

		DisplayID(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
	
	/// 当屏幕信息发生变更时发出事件给 media player
    public NSSEvent ScreenChanged;
	/**
	 * Starts in mirror mode on the main display, with no mirror area and state None. For this pair
	 * SetDisplayMode2Core would post extended false and mirror-main true, but the constructor
	 * itself posts nothing.
	 */
	public NSSScreenMirror()
	{
		super(NSSFeature.FeatureID.kNSSServer_Feature_ScreenMirror);
		m_CurrentMode = MirrorMode.kSM_MirrorMode;
		m_CurrentDisplayID = DisplayID.kSM_MainDisplay;
		m_ExtendedDisplayName = "";
		m_bMirrorArea = false;
		m_hasVirtualDisplay = true;
		m_CurrentStatus = NSSFeature.FeatureState.kNSSServer_FeatureState_None.getValue();
	}

	/**
	 * Always returns true; the flag set here is what OnFeatureStop checks before calling
	 * StopMirrorArea.
	 */
	public boolean StartMirrorArea()
	{
		NotificationManager.defaultNotificationManager().PostNotification("PM_Desktop_MirrorArea", new HashMap<String, Object>() {{
            put("VALUE", true);
        }});
		m_bMirrorArea = true;
		return true;
	}

	public void StopMirrorArea()
	{
		NotificationManager.defaultNotificationManager().PostNotification("PM_Desktop_MirrorArea", new HashMap<String, Object>() {{
            put("VALUE", false);
        }});
		m_bMirrorArea = false;
	}
	
	public void ChangeMirrorArea(int x, int y, int width, int height)
	{
		// Each coordinate goes out in its own notification, and the _Change post comes last, so a
		// listener acting on it has already been sent all four values.
		NotificationManager.defaultNotificationManager().PostNotification("PM_Desktop_MirrorArea_Left", new HashMap<String, Object>() {{
            put("VALUE", x);
        }});
		
		NotificationManager.defaultNotificationManager().PostNotification("PM_Desktop_MirrorArea_Top", new HashMap<String, Object>() {{
            put("VALUE", y);
        }});
		
		NotificationManager.defaultNotificationManager().PostNotification("PM_Desktop_MirrorArea_Width", new HashMap<String, Object>() {{
            put("VALUE", width);
        }});
		
		NotificationManager.defaultNotificationManager().PostNotification("PM_Desktop_MirrorArea_Height", new HashMap<String, Object>() {{
            put("VALUE", height);
        }});
		
		NotificationManager.defaultNotificationManager().PostNotification("PM_Desktop_MirrorArea_Change", new HashMap<String, Object>() {{
            put("VALUE", true);
        }});
	}

	/// 处理 NSS Service 投屏的开始流程, 首先启动桌面
	@Override
	public void OnFeatureStart() {
		// Starting shares the restart path, so the reconstruct value follows the mode at start
		// time: true in mirror mode, false in extended mode.
		OnFeatureRestart();
	}

	@Override
	public void OnFeatureDidStart() {
		m_CurrentStatus = NSSFeature.FeatureState.kNSSServer_FeatureState_Running.getValue();

		if (m_CurrentMode == MirrorMode.kSM_MirrorMode) {
			if (m_CurrentDisplayID == DisplayID.kSM_MainDisplay) {
			}
		}

		// Screen size is reset to 0 each time the feature reports it has started.
		m_iScreenWidth = 0;
		m_iScreenHeight = 0;
	}
	
	@Override
	public void OnFeatureRestart()
	{
        boolean isMirrorMode = (CurrentMode() == MirrorMode.kSM_MirrorMode);
        NotificationManager.defaultNotificationManager().PostNotification("PM_Desktop_Reconstruct", new HashMap<String, Object>() {{
            put("VALUE", isMirrorMode);
        }});
	}
	
	@Override
	public void OnFeatureStop()
	{
		// Stopping requests reconstruct with true whatever the current mode, which is the value
		// mirror mode sends on start. An active mirror area is then ended, which posts
		// PM_Desktop_MirrorArea with false.
		NotificationManager.defaultNotificationManager().PostNotification("PM_Desktop_Reconstruct", new HashMap<String, Object>() {{
            put("VALUE", true);
        }});
		if(isMirrorArea()){
			StopMirrorArea();
		}
	}
	
	@Override
	public void OnFeatureDidStop()
	{
		m_CurrentStatus = NSSFeature.FeatureState.kNSSServer_FeatureState_None.getValue();
	}
	
	@Override
	public void OnFeatureDidRestart(){
		
	}
	
	/// 屏幕信息发生变化时调用此函数
	public void OnScreenChanged() {
		if (m_CurrentStatus == NSSFeature.FeatureState.kNSSServer_FeatureState_Running.getValue()) {
			if (m_CurrentMode == MirrorMode.kSM_MirrorMode) {
				if (m_CurrentDisplayID == DisplayID.kSM_MainDisplay) {
				}
			}

			if (m_iScreenWidth == 0) {
			}
		}

        // Raised whatever the feature state, with null as the argument.
        ScreenChanged.Raise(this, null);
	}
	
	/// 当前显示模式
	public MirrorMode CurrentMode() {
		return m_CurrentMode;
	}

	public void setCurrentMode(MirrorMode currentMode) {
		// Setting the same mode posts nothing; a real change re-sends both desktop flags through
		// SetDisplayMode2Core.
		if (m_CurrentMode == currentMode) {
			return;
		}
		m_CurrentMode = currentMode;

		SetDisplayMode2Core();
	}
	
	/// 显示设备编号
	public DisplayID CurrentDisplayID() {
		return m_CurrentDisplayID;
	}

	public void setCurrentDisplayID(DisplayID currentDisplayID) {
		if (m_CurrentDisplayID == currentDisplayID) {
			return;
		}
		
		m_CurrentDisplayID = currentDisplayID;

		SetDisplayMode2Core();
	}

	/// get Extended Display name
	public String ExtendedDisplayName() {
		return m_ExtendedDisplayName;
	}
	
	public void setExtendedDisplayName(String strDisplayName)
	{
		// Objects.equals treats two nulls as equal, so a repeated name, or null after null, posts
		// nothing.
		if(Objects.equals(m_ExtendedDisplayName, strDisplayName))
			return;
			
		m_ExtendedDisplayName = strDisplayName;
		NotificationManager.defaultNotificationManager().PostNotification("PM_Desktop_Extended_DisplayName", new HashMap<String, Object>() {{
            put("VALUE", m_ExtendedDisplayName);
        }});
	}
	
	public boolean isMirrorArea() {
		return m_bMirrorArea;
	}

	/// has Virtual Display
	public boolean hasVirtualDisplay() {
		return m_hasVirtualDisplay;
	}
	
	/**
	 * Maps mode and display to two flags. Mirror mode on the main display gives extended false and
	 * mirrorMain true. Mirror mode on the second display gives both false. Extended mode gives
	 * extended true and mirrorMain false, whatever the display. Extended is posted before
	 * MirrorMain.
	 */
	void SetDisplayMode2Core()
	{
		boolean mirrorMain = true;
		boolean extended = false;
		if (m_CurrentMode == MirrorMode.kSM_MirrorMode && m_CurrentDisplayID != DisplayID.kSM_MainDisplay) {
			mirrorMain = false;
		} else if (m_CurrentMode == MirrorMode.kSM_ExtendedMode) {
			mirrorMain = false;
			extended = true;
		}

		// These copies are needed because the anonymous map subclasses can capture only
		// effectively final locals, and the originals are reassigned above.
		boolean extendedValue = extended;
		NotificationManager.defaultNotificationManager().PostNotification("PM_Desktop_Extended", new HashMap<String, Object>() {{
            put("VALUE", extendedValue);
        }});

		boolean mirrorMainValue = mirrorMain;
		NotificationManager.defaultNotificationManager().PostNotification("PM_Desktop_MirrorMain", new HashMap<String, Object>() {{
            put("VALUE", mirrorMainValue);
        }});
	}

	MirrorMode m_CurrentMode;
	DisplayID m_CurrentDisplayID;
	String m_ExtendedDisplayName;
	boolean m_bMirrorArea;
	boolean m_hasVirtualDisplay;
	/**
	 * Holds the integer value of an NSSFeature.FeatureState; OnScreenChanged compares it with
	 * Running.
	 */
	int m_CurrentStatus;
	int m_iScreenWidth;
	int m_iScreenHeight;
}
