/*
 * Base HDMI input player in which every query reports unplugged or not playing and every action
 * reports failure. A working player is a subclass loaded by class name. GetHDMIRxPlayer caches the
 * first instance it gets, and status listeners attach to m_StatusChanged, which nothing in this
 * class raises.
 */
package nss.model;

import android.content.Context;

import nss.utils.NSClassLoader;

public class HDMIRxPlayer extends NSPlaybackDevice{
	public static enum State {
	    kUnplugged,     //Provider is not plugged.
	    kPlugged,       //Provider is plugged.
	    kPlaying,       //Provider is playing. 
	    kStopping       //Provider is stopping.
	}

	static HDMIRxPlayer g_defaultRxPlayer = null;

	protected NSSEvent m_StatusChanged = new NSSEvent();

	/**
	 * Only the model "rtk1295_android6" leads to a load; any other returns null, which is not
	 * cached, so later calls try again. A null mainModel throws NullPointerException.
	 */
	public static HDMIRxPlayer GetHDMIRxPlayer(String mainModel) {
		if (g_defaultRxPlayer != null) {
			return g_defaultRxPlayer;
		}

		if (mainModel.equalsIgnoreCase("rtk1295_android6")) {
			NSClassLoader loader = new NSClassLoader();
			// Android 6.0
			g_defaultRxPlayer = (HDMIRxPlayer) loader.newInstance("com.realtek.rtkHDMIRxPlayer");
		}

		return g_defaultRxPlayer;
	}

	public HDMIRxPlayer() {
		super();
		// Set after super() so it overrides any ID set by the base class.
		DeviceID = "HDMIRxPlayer";
	}
	
	public boolean Init(Context context) {
		return false;
	}
	
	public State GetStatus() {
		return State.kUnplugged;
	}
		
	public boolean isHdmiInPlugged() {
		return false;
	}
		
	public void AddStatusEventHandler(NSSEvent.EventHandler handler) {
		m_StatusChanged.AddHandler(handler);
	}
	    
	public void RemoveStatusEventHandler(NSSEvent.EventHandler handler) {
		m_StatusChanged.RemoveHandler(handler);
	}
	
	public void PlayByOverlay() {
		return;
	}
	
	public boolean Play() {
		return false;
	}

	public boolean Resume() {
		return false;
	}

	public boolean Pause() {
		return false;
	}
	
	public boolean Stop() {
		return false;
	}
	
	public void Release() {
		return;
	}
	
	public boolean isPlaying() {
		return false;
	}
}
