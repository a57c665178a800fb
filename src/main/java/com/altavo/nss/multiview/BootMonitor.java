/*
 * Blocks the calling thread while the sys.boot_completed system property reads "0", waiting on a
 * shared lock object that the boot-completed receiver notifies. It rechecks the property after
 * each wake and stores the final reading.
 */
package com.altavo.nss.multiview;

import nss.utils.SystemProperties;

public class BootMonitor
{
	public static String m_BootCompleted = "1";
    
	public static void WaitForBootCompleted()
	{
		m_BootCompleted = SystemProperties.get("sys.boot_completed", "1");
		if (m_BootCompleted.equals("0"))
		{
			synchronized (m_BootCompleted)
			{
				try 
				{
				    while (SystemProperties.get("sys.boot_completed", "1").equals("0"))
				    {
				        m_BootCompleted.wait();
				    }
				}
                catch (InterruptedException e) 
				{
                }
			}
		}
		m_BootCompleted = SystemProperties.get("sys.boot_completed", "1");
	}
}
