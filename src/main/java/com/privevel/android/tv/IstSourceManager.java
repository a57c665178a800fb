package com.privevel.android.tv;

import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class set and get source data interface
 *
 */
public class IstSourceManager {

    /**
     * Every call is passed on to the IIstSource obtained from IstManager. A RemoteException is
     * printed and swallowed. Setters then give the caller no sign of failure, and getters fall
     * back to a default: null for strings, false for booleans, 0 for ints, and "1" for
     * getSourcePlugState.
     */
    private static final String TAG = "IstSourceManager";
    // singleton
    static volatile IstSourceManager mInstance = null;
    /**
     * Only getInstance fills this field. The instance methods look the service up again through
     * getService() on every call, which falls back to this field once the service is gone.
     */
    static IIstSource service = null;

    /**
     * for internal use(single).
     */
    private IstSourceManager() {
    }

    /**
     * get instance(Singleton).
     *
     * @return Istsourcemanager instance, or null if the service is unavailable
     */
    public static IstSourceManager getInstance() {
        // Double-checked locking. Because mInstance is volatile, a thread that sees it non-null
        // also sees the fully built object.
        if (mInstance == null) {
            synchronized (IstSourceManager.class) {
                if (mInstance == null) {
                    service = getService();
                    if(service == null){
                        Log.d(TAG, "xun->  service = "+service );
                        // Returning null leaves mInstance unset, so a later call tries the lookup
                        // again instead of keeping the failure.
                        return null;
                    }
                    mInstance = new IstSourceManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * get service(interface).
     *
     * @return iIstsource interface
     */
    private static IIstSource getService() {
        // A null from IstManager.getInstance() returns null here instead of being dereferenced.
        IstManager manager = IstManager.getInstance();
        if (manager == null) {
            // After the service died, the last interface is used: its calls throw
            // RemoteException, which each wrapper catches.
            return service;
        }
        return manager.getIstSource();
    }

    /**
     * set the customer input source name.
     *
     * @param src input source
     * @param customerSrcName customer name of the source
     */
    public void setInputSrcCustomerNameMap(String src, String customerSrcName) {
        try {
            getService().setInputSrcCustomerNameMap(src, customerSrcName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * get the sorted input source list.
     *
     * @return sorted input sources
     */
    public List<String> sortList() {
        // This empty list is what the caller gets when sortList throws a RemoteException.
        List<String> list = new ArrayList<String>();
        try {
            list = getService().sortList();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * get input source map.
     *
     * @return input source map ordered by sortList(), or null if the service is unavailable
     */
    public Map<String, String> getInputSrcMap() {
        // The result holds only sources found in both sortList() and getInputSrcMap(), in
        // sortList() order, which LinkedHashMap keeps. Example: list [A, B, C] and map {C:x, A:y,
        // D:z} give {A:y, C:x}. D is dropped because it is not in the list, and B is skipped
        // because it has no entry in the map.
        Map<String, String> map = new LinkedHashMap<String, String>();
        Map<String, String> srcNameMap = new LinkedHashMap<String, String>();
        List<String> list = new ArrayList<String>();
        try {
            IIstSource service = getService();
            // null means no service was found. A RemoteException produces an empty map instead.
            if (service == null) {
                return null;
            }
            // If sortList throws, list stays empty and the result is empty. If getInputSrcMap
            // throws after sortList succeeded, map stays empty and the result is empty too.
            list = service.sortList();
            map = service.getInputSrcMap();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < list.size(); i++) {
            if (map.containsKey(list.get(i))) {
                String key = list.get(i);
                String value = map.get(key);
                srcNameMap.put(key, value);
            }
        }

        return srcNameMap;
    }

    /**
     * get input source plug state map.
     *
     * @return plug state map ordered by sortList(), or null if the service is unavailable
     */
    public Map<String, String> getInputSrcPlugStateMap() {
        // Same merge as getInputSrcMap: plug-state entries are kept in sortList() order and keys
        // missing from the list are dropped. The result is empty on RemoteException and null only
        // when there is no service.
        Map<String, String> map = new LinkedHashMap<String, String>();
        Map<String, String> srcNameMap = new LinkedHashMap<String, String>();
        List<String> list = new ArrayList<String>();
        try {
            IIstSource service = getService();
            if (service == null) {
                return null;
            }
            list = service.sortList();
            map = service.getInputSrcPlugStateMap();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < list.size(); i++) {
            if (map.containsKey(list.get(i))) {
                String key = list.get(i);
                String value = map.get(key);
                srcNameMap.put(key, value);
            }
        }
        return srcNameMap;
    }

    /**
     * refresh ist source channel.
     */
    public void refreshIstSourceTreeMap() {
        try {
            getService().refreshIstSourceTreeMap();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * refresh ist source plug state map.
     *
     * @param src input source
     * @param pluginState plug state
     */
    public void refreshInputSrcPlugStateMap(String src, String pluginState) {
        try {
            getService().refreshInputSrcPlugStateMap(src, pluginState);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * set last channel.
     *
     * @param lastChannel last channel
     */
    public void setLastChannel(String lastChannel) {
        try {
            getService().setLastChannel(lastChannel);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * get last channel info.
     *
     * @return lastchannel
     */
    public String getLastChannel() {
        try {
            IIstSource service = getService();
            if (service == null) {
                return null;
            }
            return service.getLastChannel();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * set recent tv channel.
     *
     * @param recentChannel recent tv channel
     */
    public void setRecentTvChannel(String recentChannel) {
        try {
            getService().setRecentTvChannel(recentChannel);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * get recent tv channel.
     *
     * @return recent tv channel
     */
    public String getRecentTvChannel() {
        try {
            IIstSource service = getService();
            if (service == null) {
                return null;
            }
            return service.getRecentTvChannel();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * set curSourceChannel.
     *
     * @param cursource cursource TV/VGA...
     */
    public void setCurSourceChannel(String cursource) {
        try {
            getService().setCurSourceChannel(cursource);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * get curSourceChannel.
     *
     * @return cursource TV/HDMI...
     */
    public String getCurSourceChannel() {
        try {
            IIstSource service = getService();
            if (service == null) {
                return null;
            }
            return service.getCurSourceChannel();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * set preSource Channel.
     *
     * @param preSourceChannel preSource TV/VGA...
     */
    public void setPreSourceChannel(String preSourceChannel) {
        try {
            getService().setPreSourceChannel(preSourceChannel);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * get preSource Channel.
     *
     * @return preSource TV/HDMI...
     */
    public String getPreSourceChannel() {
        try {
            IIstSource service = getService();
            if (service == null) {
                return null;
            }
            return service.getPreSourceChannel();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * set boot source mode.
     *
     * @param value input source
     */
    public void setBootSourceMode(String value) {
        try {
            getService().setBootSourceMode(value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * get boot source mode.
     *
     * @return input source
     */
    public String getBootSourceMode() {
        try {
            IIstSource service = getService();
            if (service == null) {
                return null;
            }
            return service.getBootSourceMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * set ops startMode.
     *
     * @param value ops startMode.
     */
    public void setOpsStartMode(String value) {
        try {
            getService().setOpsStartMode(value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * get ops startMode.
     *
     * @return ops startMode
     */
    public String getOpsStartMode() {
        try {
            IIstSource service = getService();
            if (service == null) {
                return null;
            }
            return service.getOpsStartMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * compare cur channel.
     *
     * @return is tv ,return true
     */
    public boolean isTVchannel() {
        // Matching is by substring of the current source name, so any name containing "TV" counts.
        // The other is...channel checks below work the same way.
        return curSourceContains("TV");
    }

    /**
     * compare cur channel.
     *
     * @return is vga or usb video ,return true
     */
    public boolean isVGAchannel() {
        // The source counts as a match if either substring is present. Each test makes its own
        // service call.
        return curSourceContains("VGA") || curSourceContains("USBVIDEO");
    }

    /**
     * compare cur channel.
     *
     * @return is hdmi ,return true
     */
    public boolean isHDMIchannel() {
        return curSourceContains("HDMI");
    }

    /**
     * compare cur channel.
     *
     * @return is ops ,return true
     */
    public boolean isOPSchannel() {
        return curSourceContains("OPS");
    }

    /**
     * compare cur channel.
     *
     * @return is dp ,return true
     */
    public boolean isDPchannel() {
        return curSourceContains("DP");
    }

    /**
     * compare cur channel.
     *
     * @return is AV/YPBPR ,return true
     */
    public boolean isAVorYPBPRchannel() {
        return curSourceContains("AV") || curSourceContains("YPBPR");
    }

    private boolean curSourceContains(String name) {
        String cur = getCurSourceChannel();
        return cur != null && cur.contains(name);
    }

    /**
     * set signalLock.
     *
     * @param signalLock true or false
     */
    public void setSignalLock(boolean signalLock) {
        try {
            getService().setSignalLock(signalLock);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * get signalLock.
     *
     * @return signal lock state, false on error
     */
    public boolean isSignalLock() {
        try {
            // false also covers a RemoteException, so a failed call looks the same as a signal
            // that is not locked.
            return getService().isSignalLock();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * set whether Ops start is enabled.
     *
     * @param value true:enable false:disable
     */
    public void setOpsStartEnable(boolean value) {
        try {
            getService().setOpsStartEnable(value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * get whether Ops start is enabled.
     *
     * @return Ops start enable status, false on error
     */
    public boolean getOpsStartEnable() {
        try {
            return getService().getOpsStartEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * set whether the boot source is enabled.
     *
     * @param value true:enable false:disable
     */
    public void setBootSourceEnable(boolean value) {
        try {
            getService().setBootSourceEnable(value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * get whether the boot source is enabled.
     *
     * @return boot source enable status, false on error
     */
    public boolean getBootSourceEnable() {
        try {
            return getService().getBootSourceEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * set source config.
     *
     * @param need source config
     */
    public void setSourceConfig(String need) {
        try {
            getService().setSourceConfig(need);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * ready to close current source And open new source.
     *
     * @param src input source
     * @return result from the service, 0 on error
     */
    public int readySourceId(String src) {
        try {
            // 0 is also returned on RemoteException, so it cannot be told apart from a real result
            // of 0.
            return getService().readySourceId(src);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * change input source test.
     *
     * @param src input source
     * @return result from the service, 0 on error
     */
    public int readyChangeInputSource(String src) {
        try {
            return getService().readyChangeInputSource(src);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * sync source change information.
     *
     * @param src input source
     */
    public void setSourceChange(String src) {
        try {
            getService().setSourceChange(src);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * is Ops ok.
     *
     * @return Ops ok status, false on error
     */
    public boolean isOpsOk() {
        try {
            return getService().isOpsOk();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * is OPS Plug in.
     *
     * @return true:OPS Plug in
     */
    public boolean isOpsPlugIn() {
        try {
            return getService().isOpsPlugIn();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * set Ops power.
     */
    public void setOpsPower() {
        try {
            getService().setOpsPower();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * turn on ops.
     */
    public void setOpsPowerTurnOn() {
        try {
            getService().setOpsPowerTurnOn();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * turn off ops.
     */
    public void setOpsPowerTurnOff() {
        try {
            getService().setOpsPowerTurnOff();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * setOpsPowerLongPress.
     */
    public void setOpsPowerLongPress() {
        try {
            getService().setOpsPowerLongPress();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * set Ops Visiable status.
     *
     * @param visiable OPS visible status
     */
    public void setOpsVisiable(boolean visiable) {
        try {
            getService().setOpsVisiable(visiable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * getSourceTouchChannel.
     *
     * @return source touch channel
     */
    public String getSourceTouchChannel() {
        try {
            IIstSource service = getService();
            if (service == null) {
                return null;
            }
            return service.getSourceTouchChannel();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * get input-source plug status.
     *
     * @param src input source
     * @return plug status, "1" if the service is unavailable or fails
     */
    public String getSourcePlugState(String src) {
        try {
            IIstSource service = getService();
            if (service == null) {
                // The same "1" is returned for a missing service and for a RemoteException, so
                // neither can be told apart from a real state of "1".
                return "1";
            }
            return service.getSourcePlugState(src);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return "1";
    }

    /**
     * set source mute.
     *
     * @param mute true or false
     */
    public void setSourceMute(boolean mute) {
        try {
            getService().setSourceMute(mute);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
