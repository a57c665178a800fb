/*
 * Process-wide handoff of a launched NSSActivity. resetInstance makes a fresh singleton and
 * returns its false flag to the waiter; notifyExchange stores the activity and sets that flag.
 * getInstance creates lazily without locking.
 */
package com.altavo.nss.multiview;

import java.util.concurrent.atomic.AtomicBoolean;

import nss.model.NSSActivity;

public class LaunchActivityExchange {

	public static LaunchActivityExchange m_Instance;
	private AtomicBoolean m_ReadySema = null;
	
	public NSSActivity m_Activity = null;
	
	public static LaunchActivityExchange getInstance() {
		if (m_Instance == null) {
			m_Instance = new LaunchActivityExchange();
		}
		return m_Instance;
	}
	
	public static AtomicBoolean resetInstance() {
		m_Instance = new LaunchActivityExchange();
		m_Instance.m_ReadySema = new AtomicBoolean(false);
		return m_Instance.m_ReadySema;
	}

	public static boolean isWaintingExchange() {
		if (m_Instance == null || m_Instance.m_ReadySema == null) {
			return false;
		} else
		    return true;
	}
	
	/**
	 * Stores the activity on this object but signals the current singleton's flag, then drops it,
	 * so only the first call signals.
	 */
	public void notifyExchange(NSSActivity activity) {
		m_Activity = activity;
		
		if (m_Instance.m_ReadySema != null) {
		    m_Instance.m_ReadySema.set(true);
		    m_Instance.m_ReadySema = null;
		}
	}
}
