/*
 * Wraps the IKtcTv interface of the same IKtcService in a lazily created singleton that forwards
 * each call to the service: input source switching and queries, HDMI-out switch and mute, source
 * type, and the no-signal shutdown setting. getInstance binds through bindKtcTvService and tries
 * the bind again on later calls while the proxy is still null. Every method catches
 * RemoteException, prints it and returns a default: null for maps and lists, 0 for numbers and
 * false for booleans. The public constants give callers millisecond durations, shutdown mode
 * numbers, HDMI output levels and input source ids; no method here reads them.
 */
package com.galtalin.main.service.manager;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.galtalin.main.service.IKtcService;
import com.galtalin.main.service.IKtcTv;

import java.util.List;
import java.util.Map;

/**
 * 机顶盒管理接口类
 */
public final class KtcTvManager {

    /**
     * Durations in milliseconds: 5 * 60 * 1000 = 300000, 15 minutes = 900000, 30 minutes =
     * 1800000; TIME_NULL is -1.
     */
    public static final long TIME_NULL = -1;
    public static final long TIME_5_MINS = 5 * 60 * 1000;
    public static final long TIME_15_MINS = 15 * 60 * 1000;
    public static final long TIME_30_MINS = 30 * 60 * 1000;

    /**
     * Modes 0 to 3 match the scale in setNoSignalShutdownTime's doc (0 off, 1 five, 2 fifteen, 3
     * thirty minutes); -1 lies outside that scale.
     */
    public static final int SHUTDOWN_MODE_FAIL = -1;
    public static final int SHUTDOWN_MODE_NULL = 0;
    public static final int SHUTDOWN_MODE_5_MINS = 1;
    public static final int SHUTDOWN_MODE_15_MINS = 2;
    public static final int SHUTDOWN_MODE_30_MINS = 3;

    public static final int HDMI_OUT_2K = 2;
    public static final int HDMI_OUT_4K = 4;

    /**
     * setInputSource and getCurrentInputSource pass plain ints to and from the service without
     * checking them against this 100 to 114 range.
     */
    public static final int KTC_INPUT_SOURCE_VGA = 100;
    public static final int KTC_INPUT_SOURCE_ATV = 101;
    public static final int KTC_INPUT_SOURCE_AV = 102;
    public static final int KTC_INPUT_SOURCE_YPBPR = 103;
    public static final int KTC_INPUT_SOURCE_OPS = 104;
    public static final int KTC_INPUT_SOURCE_HDMI = 105;
    public static final int KTC_INPUT_SOURCE_HDMI1 = 106;
    public static final int KTC_INPUT_SOURCE_HDMI2 = 107;
    public static final int KTC_INPUT_SOURCE_HDMI3 = 108;
    public static final int KTC_INPUT_SOURCE_HDMI4 = 109;
    public static final int KTC_INPUT_SOURCE_DTV = 110;
    public static final int KTC_INPUT_SOURCE_DP = 111;
    public static final int KTC_INPUT_SOURCE_ANDROID = 112;
    public static final int KTC_INPUT_SOURCE_USB = 113;
    public static final int KTC_INPUT_SOURCE_TYPEC = 114;

    /**
     * These reuse 100 and 101, the values of KTC_INPUT_SOURCE_VGA and KTC_INPUT_SOURCE_ATV, so a
     * bare int does not show which set it came from.
     */
    public static final int HDMIOUT_MUTE = 100;
    public static final int HDMIOUT_SWITCH = 101;


    /**
     * Volatile so the unsynchronized null check in getInstance sees a proxy set by another thread;
     * stays null while the binder lookup finds nothing.
     */
    private static volatile IKtcTv mKtcTvService;
    private static volatile KtcTvManager mKtcTvManager = null;
    /**
     * Holds the same name as KtcSourceManager.KTC_SERVICE but is a separate field, so changing one
     * does not change the other.
     */
    public static String KTC_SERVICE = "ktc_service";

    private static final String AUTO_NOSIGNAL_SHUTDOWN = "u32NosigShutDownTime";
    private static final String NOSIGNAL_SHUTDOWN = "persist.ktc.shutdowntime";

    /**
     * 构造函数
     */
    private KtcTvManager() {
    }

    /**
     * 获取管理实例
     *
     * @return 管理实例
     */
    public static KtcTvManager getInstance() {
        // Binds on first use and again while the service is unbound. Unlike KtcSourceManager, no
        // listener is registered here.
        if (mKtcTvManager == null || mKtcTvService == null) {
            synchronized (KtcTvManager.class) {
                // Checked again under the lock so two threads that both saw a null proxy do not
                // both bind.
                if (mKtcTvService == null) {
                    bindKtcTvService();
                }
                // Created at most once; the instance is kept even when binding leaves the proxy
                // null, and later getInstance calls retry only the bind.
                if (mKtcTvManager == null) {
                    mKtcTvManager = new KtcTvManager();
                }
            }
        }
        return mKtcTvManager;
    }

    /**
     * 绑定机顶盒服务
     */
    private static void bindKtcTvService() {
        IBinder binder = ServiceManager.getService(KTC_SERVICE);
        // With no binder, mKtcTvService is left as it was, so the null check in getInstance still
        // fails and the next call looks the service up again.
        if (binder == null) {
            return;
        }
        try {
            mKtcTvService = IKtcService.Stub.asInterface(binder).getKtcTv();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setHdmioutSwitch(int main_sub) {
        try {
            mKtcTvService.setHdmioutSwitch(main_sub);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int getHdmioutSwitch() {
        int result = 0;
        try {
            result = mKtcTvService.getHdmioutSwitch();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The setter takes a boolean but the getter below returns an int, 0 when the call fails; how
     * the two relate is left to the service.
     */
    public void setHdmioutMute(boolean flag) {
        try {
            mKtcTvService.setHdmioutMute(flag);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int getHdmioutMute() {
        int result = 0;
        try {
            result = mKtcTvService.getHdmioutMute();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 切换输入源
     *
     * @param sourceIndex 输入源id
     */
    public void setInputSource(int sourceIndex) {
        try {
            mKtcTvService.setInputSource(sourceIndex);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * Chooses the input by a label string, where setInputSource takes a numeric id.
     */
    public void setInputSourceWithName(String sourceLable) {
        try {
            mKtcTvService.setInputSourceWithName(sourceLable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * 判断是不是OPS源
     *
     * @return 是ops或不是ops
     */
    public boolean isOPSSource() {
        boolean result = false;
        try {
            result = mKtcTvService.isOPSSource();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取连接的输入源名称
     */
    public Map<String, String> getSourceNameMap() {
        // Returns null, not an empty map, when the remote call throws, so callers must check for
        // null before reading entries.
        Map<String, String> sourceNameMap = null;
        try {
            sourceNameMap = mKtcTvService.getSourceNameMap();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return sourceNameMap;
    }

    /**
     * 获取连接的输入源状态
     */
    public Map<String, Integer> getSourceStatusMap() {
        Map<String, Integer> sourceStatusMap = null;
        try {
            sourceStatusMap = mKtcTvService.getSourceStatusMap();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return sourceStatusMap;
    }

    public List<String> getSourceList() {
        // Null rather than an empty list on RemoteException, as with the maps above.
        List<String> sourceList = null;
        try {
            sourceList = mKtcTvService.getSourceList();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return sourceList;
    }

    public List<Integer> getSourceStatusList() {
        List<Integer> sourceList = null;
        try {
            sourceList = mKtcTvService.getSourceStatusList();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return sourceList;
    }


    /**
     * 获取当前的输入源
     */
    public int getCurrentInputSource() {
        // 0 when the call fails, indistinguishable from a service reply of 0.
        int currentInputSource = 0;
        try {
            currentInputSource = mKtcTvService.getCurrentInputSource();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return currentInputSource;
    }

    /**
     * 启动主界面
     *
     * @param previousSource 退出去之前 输入源
     * @param targetSource   进入主界面后 输入源
     */
    public void startRootActivity(final int previousSource, final int targetSource) {
        try {
            mKtcTvService.startRootActivity(previousSource, targetSource);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前输入源
     */
    public int getCurrentTvInputSource() {
        int currentTvInputSource = 0;
        try {
            currentTvInputSource = mKtcTvService.getCurrentTvInputSource();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return currentTvInputSource;
    }

    /**
     * 获取SourceType
     */
    public int getSourceType() {
        int sourceType = 0;
        try {
            sourceType = mKtcTvService.getSourceType();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        try {
            mKtcTvService.setSourceType(sourceType);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置无信号自动关机时间
     *
     * @param min 0不关机/1:5 min关机/2:15 min关机/3:30 min关机
     */
    public void setNoSignalShutdownTime(int min) {
        // The value is forwarded unchanged; nothing here rejects numbers outside the documented 0
        // to 3.
        try {
            mKtcTvService.setNoSignalShutdownTime(min);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取无信号自动关机的档位
     *
     * @return 返回的是0~3 的范围
     */
    public int getNoSignalShutdownTimeByMode() {
        // A RemoteException yields 0, the value of SHUTDOWN_MODE_NULL rather than
        // SHUTDOWN_MODE_FAIL, so a failed read looks like shutdown switched off.
        int shutMinMode = 0;
        try {
            shutMinMode = mKtcTvService.getNoSignalShutdownTimeByMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return shutMinMode;
    }

    /**
     * 获取无信号自动关机的时间
     *
     * @return 时间（毫秒）
     */
    public long getNoSignalShutdownTimeByMilliseconds() {
        long shutdownTime = 0;
        try {
            // A separate remote call from the mode getter; on failure this returns 0 rather than
            // TIME_NULL (-1).
            shutdownTime = mKtcTvService.getNoSignalShutdownTimeByMilliseconds();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return shutdownTime;
    }


    /**
     * 最终获取shutdowntime的函数
     */
    public int getNoSignalShutdownTime() {
        int time = 0;
        try {
            // Returns an int, unlike the long from getNoSignalShutdownTimeByMilliseconds, and 0 if
            // the call fails.
            time = mKtcTvService.getNoSignalShutdownTime();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return time;
    }


    public  void sendNosignalChangeBroadcast(){
        try {
            // The service is asked to send the broadcast and returns nothing, so a failure shows
            // only as the printed stack trace.
            mKtcTvService.sendNosignalChangeBroadcast();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


}
