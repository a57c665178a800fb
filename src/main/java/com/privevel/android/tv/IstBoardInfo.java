/*
 * Keeps one shared front object for a remote board-information interface and forwards each call to
 * it. getInstance builds that object only after IstManager supplies an IIstBoardInfo interface, so
 * callers must check its result for null. Each getter and setter fetches the interface again
 * through getService, makes one call and returns the reply. A RemoteException is printed and then
 * swallowed, so the caller gets a default value instead. The default is 0 for ints, null for most
 * strings and an empty string for a few.
 */
package com.privevel.android.tv;

import android.os.RemoteException;
import android.util.Log;

public class IstBoardInfo {
	/**
	 * Log tag, used only by the message getInstance writes when no service can be found.
	 */
	private static final String TAG = "IstBoardInfo";
	/**
	 * Marked volatile so the double-checked locking in getInstance works: a thread that sees a
	 * non-null value outside the lock also sees a fully built object.
	 */
	static volatile IstBoardInfo mInstance;
	/**
	 * Written by getInstance while it builds the single instance. The forwarding methods below do
	 * not read it; each one calls getService again, so they use whatever interface IstManager
	 * returns at call time.
	 */
	static IIstBoardInfo service;

	/**
	 * Private, so getInstance is the only way to get an object, and it creates one only after a
	 * service lookup succeeds.
	 */
	private IstBoardInfo() {

	}

	/**
	 * Returns the shared instance, or null while no board-info service can be found. The first
	 * check runs without a lock, so calls after creation do not synchronize. The class lock is
	 * taken only while the field is still null. A null result is never cached, so every later call
	 * tries the lookup again until a service appears.
	 */
	public static IstBoardInfo getInstance() {
		if (mInstance == null) {
			synchronized (IstBoardInfo.class) {
				// Checked again under the lock because another thread may have created the
				// instance between the outer check and getting the lock.
				if (mInstance == null) {
					service = getService();
					// Returning here leaves mInstance null, so no object is ever handed out before
					// a service lookup has succeeded at least once.
					if(service == null){
						Log.d(TAG, "xun->  service = "+ service);
						return null;
					}
					// Published only after the service check, so a non-null mInstance means some
					// call has already found a service.
					mInstance = new IstBoardInfo();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Returns null when IstManager has no instance; otherwise returns whatever IstManager's
	 * getIstBoardInfo gives back. Every forwarding method calls this on each use and dereferences
	 * the result at once. A null here therefore ends in a NullPointerException, which the
	 * RemoteException handlers do not catch.
	 */
	private static IIstBoardInfo getService() {
		if(IstManager.getInstance()==null){
			return null;
		}
		return IstManager.getInstance().getIstBoardInfo();
	}

	/**
	 * Sends the HDCP 1.4 value to the service and returns the service's int result. Returns 0 if
	 * the remote call throws, so a failed call looks the same as a service reply of 0.
	 */
	public int setBoardInfoHdcp14(String boardInfoHdcp14) {
		int boardState = 0;
		try {
			boardState = getService().setBoardInfoHdcp14(boardInfoHdcp14);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return boardState;
	}

	/**
	 * Returns null both when the remote call fails and when the service itself returns null; the
	 * caller cannot tell these apart.
	 */
	public String getBoardInfoHdcp14() {
		String boardInfoHdcp14 = null;
		try {
			boardInfoHdcp14 = getService().getBoardInfoHdcp14();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return boardInfoHdcp14;
	}

	/**
	 * Works like setBoardInfoHdcp14 but for the 2.x value: the service's int result is passed
	 * through, and 0 comes back on RemoteException.
	 */
	public int setBoardInfoHdcp2X(String boardInfoHdcp2x) {
		int boardState = 0;
		try {
			boardState = getService().setBoardInfoHdcp2X(boardInfoHdcp2x);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return boardState;
	}

	/**
	 * The 2.x counterpart of getBoardInfoHdcp14, with the same null result on failure.
	 */
	public String getBoardInfoHdcp2X() {
		String boardInfoHdcp2x = null;
		try {
			boardInfoHdcp2x = getService().getBoardInfoHdcp2X();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return boardInfoHdcp2x;
	}

	/**
	 * The setters that return void give the caller no sign of failure; a RemoteException is only
	 * printed.
	 */
	public void setTerminalImei(String teminalImei) {
		try {
			getService().setTerminalImei(teminalImei);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes a string argument and passes it to the service unchanged. Unlike most getters here, it
	 * falls back to an empty string, not null, when the remote call throws.
	 */
	public String getTerminalImei(String teminalImei) {
		String terminalImei = "";
		try {
			terminalImei = getService().getTerminalImei(teminalImei);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return terminalImei;
	}

	public void setProductImei(String productImei) {
		try {
			getService().setProductImei(productImei);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The argument goes to the service unchanged. A failed call gives null.
	 */
	public String getProductImei(String productImei) {
		String productString = null;
		try {
			productString = getService().getProductImei(productImei);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return productString;
	}

	/**
	 * Only forwards the value. Whether it is stored is up to the service.
	 */
	public void setClientCloudCode(String clientCloudCode) {
		try {
			getService().setClientCloudCode(clientCloudCode);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The string argument goes to the service as is, and what comes back is returned. On
	 * RemoteException the result is null.
	 */
	public String getClientCloudCode(String clientCloudCode) {
		String cloudCode = null;
		try {
			cloudCode = getService().getClientCloudCode(clientCloudCode);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return cloudCode;
	}

	/**
	 * Forwards the key to the service. A RemoteException is printed and the method simply returns.
	 */
	public void setWirelessScreenKey(String wirelessScreenKey) {
		try {
			getService().setWirelessScreenKey(wirelessScreenKey);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works like the other string getters: the argument goes to the service, and the result is
	 * null on failure.
	 */
	public String getWirelessScreenKey(String wirelessScreenKey) {
		String wirelessScreenString = null;
		try {
			wirelessScreenString = getService().getWirelessScreenKey(wirelessScreenKey);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return wirelessScreenString;
	}
	/**
	 * This getter and the ones after it each take one string argument, pass it to the service
	 * unchanged and return the reply. The wrapper itself reads no meaning into it.
	 */
	public String getCpuModel(String cpuModel) {
		String cpuModeInfo = null;
		try {
			cpuModeInfo = getService().getCpuModel(cpuModel);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return cpuModeInfo;
	}

	/**
	 * The service's usage value comes back as a string with no parsing here, or null on failure.
	 */
	public String getCpuUseRate(String cpuUserate) {
		String cpuUserateInfo = null;
		try {
			cpuUserateInfo = getService().getCpuUseRate(cpuUserate);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return cpuUserateInfo;
	}

	public String getMemoryUseRate(String memoryUseRate) {
		String cpuMemoryUseRateInfo = null;
		try {
			cpuMemoryUseRateInfo = getService().getMemoryUseRate(memoryUseRate);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return cpuMemoryUseRateInfo;
	}
	public String getHarddiskUseRate(String harddiskUseRate) {
		String harddiskUseRateInfo = null;
		try {
			harddiskUseRateInfo = getService().getHarddiskUseRate(harddiskUseRate);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return harddiskUseRateInfo;
	}
	/**
	 * The int getters start from 0 and keep it when the call throws, so a 0 result may mean a
	 * failed call as well as a real zero size.
	 */
	public int getMemorySize(String memorySize) {
		int getMemorySizeInfo = 0;
		try {
			getMemorySizeInfo = getService().getMemorySize(memorySize);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return getMemorySizeInfo;
	}

	/**
	 * Same fallback as getMemorySize: 0 when the remote call fails.
	 */
	public int getHardDiskSize(String hardDiskSize) {
		int getHardDiskSizeInfo = 0;
		try {
			getHardDiskSizeInfo = getService().getHardDiskSize(hardDiskSize);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return getHardDiskSizeInfo;
	}
	/**
	 * Returns the service's int reply as is. With 0 as the failure fallback, a failed call gives
	 * the same answer as a service reply of 0.
	 */
	public int getIsExistOps(String opsInfo) {
		int getIsExistOps = 0;
		try {
			getIsExistOps = getService().getIsExistOps(opsInfo);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return getIsExistOps;
	}
	/**
	 * Forwards the argument and returns the model string, or null if the call throws.
	 */
	public String getMainboardModel(String MainboardModel) {
		String MainboardModelInfo = null;
		try {
			MainboardModelInfo = getService().getMainboardModel(MainboardModel);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return MainboardModelInfo;
	}
	public String getTerminalModel(String terminalModel) {
		String getTerminalModelInfo = null;
		try {
			getTerminalModelInfo = getService().getTerminalModel(terminalModel);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return getTerminalModelInfo;
	}
	public String getTerminalType(String terminalType) {
		String getTerminalTypeInfo = null;
		try {
			getTerminalTypeInfo = getService().getTerminalType(terminalType);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return getTerminalTypeInfo;
	}
	/**
	 * An int getter, so a failed call gives 0 rather than null.
	 */
	public int getTerminalScreenSize(String terminalScreenSize) {
		int getTerminalScreenSizeInfo = 0;
		try {
			getTerminalScreenSizeInfo = getService().getTerminalScreenSize(terminalScreenSize);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return getTerminalScreenSizeInfo;
	}
	public String getTerminalTouchBox(String terminalTouchBox) {
		String getTerminalTouchBoxInfo = null;
		try {
			getTerminalTouchBoxInfo = getService().getTerminalTouchBox(terminalTouchBox);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return getTerminalTouchBoxInfo;
	}

	public String getTerminalOtherDesc(String terminalOtherDesc) {
		String getTerminalOtherDescInfo = null;
		try {
			getTerminalOtherDescInfo = getService().getTerminalOtherDesc(terminalOtherDesc);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return getTerminalOtherDescInfo;
	}
	/**
	 * Another plain pass-through getter; null on RemoteException.
	 */
	public String getManufacturer(String manufacturer) {
		String manufacturerInfo = null;
		try {
			manufacturerInfo = getService().getManufacturer(manufacturer);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return manufacturerInfo;
	}
	/**
	 * This and the following version getters share one shape: the argument goes to the service
	 * unchanged, and null comes back on failure.
	 */
	public String getTerminalVersion(String terminalVersion) {
		String terminalVersionInfo = null;
		try {
			terminalVersionInfo = getService().getTerminalVersion(terminalVersion);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return terminalVersionInfo;
	}
	public String getCusVersionVersion(String cusVersionVersion) {
		String cusVersionVersionInfo = null;
		try {
			cusVersionVersionInfo = getService().getCusVersionVersion(cusVersionVersion);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return cusVersionVersionInfo;
	}
	public String getFirmwareVersion(String firmwareVersion) {
		String firmwareVersionInfo = null;
		try {
			firmwareVersionInfo = getService().getFirmwareVersion(firmwareVersion);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return firmwareVersionInfo;
	}
	public String getApplicationVersion(String applicationVersion) {
		String applicationVersionInfo = null;
		try {
			applicationVersionInfo = getService().getApplicationVersion(applicationVersion);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return applicationVersionInfo;
	}
	public String getTouchFrameVersion(String touchFrameVersion) {
		String touchFrameVersionInfo = null;
		try {
			touchFrameVersionInfo = getService().getTouchFrameVersion(touchFrameVersion);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return touchFrameVersionInfo;
	}
	public String getFrontPanelVersion(String frontPanelVersion) {
		String frontPanelVersionInfo = null;
		try {
			frontPanelVersionInfo = getService().getFrontPanelVersion(frontPanelVersion);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return frontPanelVersionInfo;
	}
	public String getOperatingSystem(String operatingSystem) {
		String operatingSystemInfo = null;
		try {
			operatingSystemInfo = getService().getOperatingSystem(operatingSystem);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return operatingSystemInfo;
	}

	/**
	 * Forwards its argument to the service and returns the string reply unchanged, or null if the
	 * call throws.
	 */
	public String getConfirmLiability(String string) {
		String getConfirmLiabilityInfo = null;
		try {
			getConfirmLiabilityInfo = getService().getConfirmLiability(string);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return getConfirmLiabilityInfo;
	}

	/**
	 * A failure is only printed, so the caller cannot tell whether the service accepted the code.
	 */
	public void setActiveKeyCode(String string) {
		try {
			getService().setActiveKeyCode(string);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns the service's reply for the given argument, or null on RemoteException.
	 */
	public String getActiveKeyCode(String activeKeyCode) {
		String activeKeyCodeInfo = null;
		try {
			activeKeyCodeInfo = getService().getActiveKeyCode(activeKeyCode);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return activeKeyCodeInfo;
	}
	public String getScreenTemperature(String string) {
		String getScreenTemperatureInfo = null;
		try {
			getScreenTemperatureInfo = getService().getScreenTemperature(string);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return getScreenTemperatureInfo;
	}
	public String getTerminalIP(String string) {
		String getTerminalIPInfo = null;
		try {
			getTerminalIPInfo = getService().getTerminalIP(string);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return getTerminalIPInfo;
	}
	/**
	 * Returns the service's int result for the MAC write. That result is 0 when the call throws,
	 * the same value the service might return itself.
	 */
	public int setBoardMacAddr(String string) {
		int getBoardMacAddrInfo = 0;
		try {
			getBoardMacAddrInfo = getService().setBoardMacAddr(string);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return getBoardMacAddrInfo;
	}
	/**
	 * Takes no argument and falls back to an empty string, not null, so callers can use the result
	 * without a null check after a RemoteException.
	 */
	public String getBoardMacAddr() {
		String boardMAC = "";
		try {
			boardMAC = getService().getBoardMacAddr();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return boardMAC;
	}
	/**
	 * Also falls back to an empty string on RemoteException, like getBoardMacAddr and
	 * getTerminalImei.
	 */
	public String getTerminalDNS(String boardDNS) {
		String getBoardMacAddrInfo = "";
		try {
			getBoardMacAddrInfo = getService().getTerminalDNS(boardDNS);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return getBoardMacAddrInfo;
	}
	/**
	 * The upstream and downstream getters return the service's string unchanged, or null if the
	 * call fails.
	 */
	public String getNetUpstream(String string) {
		String getNetUpstreamInFO = null;
		try {
			getNetUpstreamInFO = getService().getNetUpstream(string);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return getNetUpstreamInFO;
	}

	public String getNetDownstream(String string) {
		String getNetDownstreamINFO = null;
		try {
			getNetDownstreamINFO = getService().getNetDownstream(string);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return getNetDownstreamINFO;
	}

	/**
	 * The Ops getters from here on use the same pattern as the board getters: one string argument
	 * in, the service reply out, null or 0 on failure.
	 */
	public String getOpsImei(String string) {
		String getOpsImeiINFO = null;
		try {
			getOpsImeiINFO = getService().getOpsImei(string);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return getOpsImeiINFO;
	}
	/**
	 * Returns the int reply, or 0 when the call throws, the same value the service could return on
	 * its own.
	 */
	public int getOpsSystem(String string) {
		int getOpsSystemINFO = 0;
		try {
			getOpsSystemINFO = getService().getOpsSystem(string);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return getOpsSystemINFO;
	}
	public String getOpsCpuModel(String string) {
		String getOpsCpuModelINFO = null;
		try {
			getOpsCpuModelINFO = getService().getOpsCpuModel(string);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return getOpsCpuModelINFO;
	}
	public String getOpsMainboardModel(String string) {
		String getOpsMainboardModelINFO = null;
		try {
			getOpsMainboardModelINFO = getService().getOpsMainboardModel(string);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return getOpsMainboardModelINFO;
	}
	public String getOpsIP(String string) {
		String getOpsIPINFO = null;
		try {
			getOpsIPINFO = getService().getOpsIP(string);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return getOpsIPINFO;
	}
	public String getOpsMAC(String string) {
		String getOpsMACINFO = null;
		try {
			getOpsMACINFO = getService().getOpsMAC(string);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return getOpsMACINFO;
	}
	public String getOpsDNS(String string) {
		String getOpsDNSINFO = null;
		try {
			getOpsDNSINFO = getService().getOpsDNS(string);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return getOpsDNSINFO;
	}
	/**
	 * Both Ops size getters return 0 when the remote call fails.
	 */
	public int getOpsMemorySize(String string) {
		int getOpsMemorySizeINFO = 0;
		try {
			getOpsMemorySizeINFO = getService().getOpsMemorySize(string);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return getOpsMemorySizeINFO;
	}
	public int getOpsHardDiskSize(String string) {
		int getOpsHardDiskSizeINFO = 0;
		try {
			getOpsHardDiskSizeINFO = getService().getOpsHardDiskSize(string);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return getOpsHardDiskSizeINFO;
	}
	public String getOpsCpuTemperature(String string) {
		String getOpsCpuTemperatureINFO = null;
		try {
			getOpsCpuTemperatureINFO = getService().getOpsCpuTemperature(string);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return getOpsCpuTemperatureINFO;
	}
	public String getOpsCpuUseRate(String string) {
		String getOpsCpuUseRateInfo = null;
		try {
			getOpsCpuUseRateInfo = getService().getOpsCpuUseRate(string);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return getOpsCpuUseRateInfo;
	}
	public String getOpsMemoryUseRate(String string) {
		String  getOpsMemoryUseRateInfo = null;
		try {
			getOpsMemoryUseRateInfo = getService().getOpsMemoryUseRate(string);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return getOpsMemoryUseRateInfo;
	}
	public String getOpsHarddiskUseRate(String string) {
		String  getOpsHarddiskUseRateInfo = null;
		try {
			getOpsHarddiskUseRateInfo = getService().getOpsHarddiskUseRate(string);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return getOpsHarddiskUseRateInfo;
	}
	public String getOpsNetUpstream(String string) {
		String  getOpsNetUpstreamInfo = null;
		try {
			getOpsNetUpstreamInfo = getService().getOpsNetUpstream(string);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return getOpsNetUpstreamInfo;
	}
	public String getOpsNetDownstream(String string) {
		String  getOpsNetDownstreamInfo = null;
		try {
			getOpsNetDownstreamInfo = getService().getOpsNetDownstream(string);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return getOpsNetDownstreamInfo;
	}
	/**
	 * The Ops setters from here on return nothing. A RemoteException is printed, and the caller
	 * cannot see whether the write worked.
	 */
	public void setOpsImei(String string){
		try {
			getService().setOpsImei(string);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Takes an int, unlike the string setters around it, and passes it on unchanged with no range
	 * check.
	 */
	public void setOpsSystem(int opsSystem) {
		try {
			getService().setOpsSystem(opsSystem);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}
	public void setOpsCpuModel(String string) {
		try {
			getService().setOpsCpuModel(string);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}
	
	public void setOpsMainboardModel(String string) {
		try {
			getService().setOpsMainboardModel(string);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void setOpsMAC(String string) {
		try {
			getService().setOpsMAC(string);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void setOpsDNS(String string) {
		try {
			getService().setOpsDNS(string);
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * The int is forwarded as given. No check is made on negative or zero values.
	 */
	public void setOpsMemorySize(int memorySize) {
		try {
			getService().setOpsMemorySize(memorySize);
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	}

	public void setOpsHardDiskSize(int hardDiskSize) {
		try {
			getService().setOpsHardDiskSize(hardDiskSize);
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	}
	/**
	 * Forwards a free-form string. How it relates to setOpsHardDiskSize is up to the service.
	 */
	public void setOpsHardDiskInfo(String msg) {
		try {
			getService().setOpsHardDiskInfo(msg);
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	}
	
	public void setOpsCpuTemperature(String string) {
		try {
			getService().setOpsCpuTemperature(string);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void setOpsCpuUseRate(String string) {
		try {
			getService().setOpsCpuUseRate(string);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void setOpsMemoryUseRate(String string) {
		try {
			getService().setOpsMemoryUseRate(string);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void setOpsHarddiskUseRate(String string) {
		try {
			getService().setOpsHarddiskUseRate(string);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void setOpsNetUpstream(String string) {
		try {
			getService().setOpsNetUpstream(string);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The last forwarding setter. Like every other method here, it throws a NullPointerException
	 * instead of printing an error when getService returns null.
	 */
	public void setOpsNetDownstream(String string) {
		try {
			getService().setOpsNetDownstream(string);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
}
