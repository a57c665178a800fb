/*
 * Wraps the IKtcSource interface, got from the IKtcService registered under the name in
 * KTC_SERVICE, in a process-wide singleton whose methods each forward one call and turn a
 * RemoteException into a printed stack trace plus a default result of null, 0 or false. All state
 * is static: the service proxy, one IKtcSourceChangeListener stub, and a list of
 * KtcSourceChangeCallback objects that the stub passes lock, name and priority changes on to.
 * getInstance must run first, since it binds the proxy and attaches the stub.
 * registerChangeListener then adds callbacks, and unRegisterChangeListener clears them and
 * detaches the stub, with sourceChangeListenerDetached recording which state the stub is in.
 */
package com.galtalin.main.service.manager;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.galtalin.main.service.IKtcService;
import com.galtalin.main.service.IKtcSource;
import com.galtalin.main.service.IKtcSourceChangeListener;
import com.galtalin.main.service.callbacks.KtcSourceChangeCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 源管理接口类
 */
public class KtcSourceManager {

    /**
     * 源管理接口类
     */
    private static IKtcSource mKtcSourceService;
    /**
     * Set only inside getInstance's synchronized block, after binding and registration; volatile
     * so a thread passing the unsynchronized null check sees the finished instance.
     */
    private static volatile KtcSourceManager mKtcSourceManager = null;
    /**
     * Public and not final, but bindKtcSourceService reads it only when the first instance is
     * created, so a later change has no effect on this class.
     */
    public static String KTC_SERVICE = "ktc_service";

    /**
     * Shared by every caller in the process: registerChangeListener appends,
     * unRegisterChangeListener empties, and the stub walks it in insertion order. A callback
     * registered twice is called twice for each event.
     */
    private static List<KtcSourceChangeCallback> sourceChangeCallbackList = new ArrayList<>();
    /**
     * True only between a successful unRegistChangeListener and the next successful
     * re-registration in registerChangeListener; starts false because getInstance attaches the
     * stub when it creates the instance.
     */
    private static boolean sourceChangeListenerDetached = false;

    /**
     * 开机源
     */
    public static final int BOOT_SOURCE_LAST = 0;
    /**
     * Physical inputs run from 1 (VGA) to 15 (TYPEC), in the same order as KtcTvManager's
     * KTC_INPUT_SOURCE ids, each of which is 99 higher, for example HDMI 6 against 105;
     * BOOT_SOURCE_LAST (0) has no counterpart there.
     */
    public static final int BOOT_SOURCE_VGA = 1;
    public static final int BOOT_SOURCE_ATV = 2;
    public static final int BOOT_SOURCE_AV = 3;
    public static final int BOOT_SOURCE_YPBPR = 4;
    public static final int BOOT_SOURCE_OPS = 5;
    public static final int BOOT_SOURCE_HDMI = 6;
    public static final int BOOT_SOURCE_HDMI1 = 7;
    public static final int BOOT_SOURCE_HDMI2 = 8;
    public static final int BOOT_SOURCE_HDMI3 = 9;
    public static final int BOOT_SOURCE_HDMI4 = 10;
    public static final int BOOT_SOURCE_DTV = 11;
    public static final int BOOT_SOURCE_DP = 12;
    public static final int BOOT_SOURCE_ANDROID = 13;
    public static final int BOOT_SOURCE_USB = 14;
    public static final int BOOT_SOURCE_TYPEC = 15;


    /**
     * 管理实例
     *
     * @return 源管理操作类
     */
    public static KtcSourceManager getInstance() {
        // The double null check means the binding and the listener registration below run once per
        // process, when the first instance is created. The instance is published only after them.
        if (mKtcSourceManager == null) {
            synchronized (KtcSourceManager.class) {
                if (mKtcSourceManager == null) {
                    KtcSourceManager manager = new KtcSourceManager();
                    // Must come before the registration below, which calls through the
                    // mKtcSourceService field this sets.
                    bindKtcSourceService();
                    try {
                        // A later getInstance call returns the existing instance without
                        // registering again; registerChangeListener attaches it again after
                        // unRegisterChangeListener.
                        mKtcSourceService.registChangeListener(sourceChangeListener);
                    } catch (RemoteException e) {
                        // The instance is still published below after a failed registration;
                        // sourceChangeListenerDetached stays false, so registerChangeListener will
                        // not try to attach the stub, though it still stores callbacks.
                        e.printStackTrace();
                    }
                    mKtcSourceManager = manager;
                }
            }
        }
        return mKtcSourceManager;
    }

    /**
     * 构造函数
     */
    private KtcSourceManager() {

    }

    /**
     * 绑定源服务
     */
    private static void bindKtcSourceService() {
        // Looks up the binder under KTC_SERVICE and asks the IKtcService proxy for its IKtcSource;
        // if that call throws RemoteException, mKtcSourceService keeps its earlier value, which is
        // null on the first bind.
        IBinder binder = ServiceManager.getService(KTC_SERVICE);
        try {
            mKtcSourceService = IKtcService.Stub.asInterface(binder).getKtcSource();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取源的名称
     *
     * @param inputSource 源
     * @return 名称
     */
    public String getSourceName(int inputSource) {
        // Each getter starts from a default that is returned unchanged when the remote call
        // throws: null for names, 0 for ints, false for booleans.
        String result = null;
        try {
            result = mKtcSourceService.getSourceName(inputSource);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 设置源的名称
     *
     * @param sourceName  名称
     * @param inputSource 源
     */
    public void setSourceName(int inputSource, String sourceName) {
        try {
            // Setters report nothing back; a RemoteException is printed and swallowed, so the
            // caller cannot tell whether the change reached the service.
            mKtcSourceService.setSourceName(inputSource, sourceName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取源的默认名称
     *
     * @param inputSource 源
     * @return 名称
     */
    public String getDefaultSourceName(int inputSource) {
        String result = null;
        try {
            result = mKtcSourceService.getDefaultSourceName(inputSource);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 重置源的默认名称
     *
     * @param inputSource 源
     */
    public void resetDefaultSourceName(int inputSource) {
        try {
            mKtcSourceService.resetDefaultSourceName(inputSource);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置所有源的默认名称
     */
    public void resetAllDefaultSourceName() {
        try {
            mKtcSourceService.resetAllDefaultSourceName();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置源的锁定状态
     *
     * @param sourceStatus       锁定状态
     * @param inputSource        源
     */
    public void setSourceLock(int inputSource, int sourceStatus) {
        try {
            mKtcSourceService.setSourceLock(inputSource, sourceStatus);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取源的锁定状态
     *
     * @param inputSource 源
     * @return 源的锁定状态
     */
    public int getSourceLock(int inputSource) {
        // A failed read returns 0, which cannot be told apart from a service reply of 0.
        int result = 0;
        try {
            result = mKtcSourceService.getSourceLock(inputSource);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 设置自动切源
     *
     * @param onOff 开、关
     */
    public void setAutoSourceSwitchEnable(boolean onOff) {
        try {
            mKtcSourceService.setAutoSourceSwitchEnable(onOff);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取自动切源的状态
     *
     * @return 开、关
     */
    public boolean getAutoSourceSwitchEnable() {
        boolean result = false;
        try {
            result = mKtcSourceService.getAutoSourceSwitchEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 设置源的优先级
     *
     * @param sourcePriority     优先级
     * @param inputSource        源
     */
    public void setSourcePriority(int inputSource, int sourcePriority) {
        try {
            mKtcSourceService.setSourcePriority(inputSource, sourcePriority);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取源的优先级
     *
     * @param inputSource 源
     * @return 优先级
     */
    public int getSourcePriority(int inputSource) {
        int result = 0;
        try {
            result = mKtcSourceService.getSourcePriority(inputSource);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 设置开机源
     *
     * @param bootSource 开机源
     */
    public void setBootSource(int bootSource) {
        try {
            mKtcSourceService.setBootSource(bootSource);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取开机源
     *
     * @return 开机源
     */
    public int getBootSource() {
        // On failure this returns 0, the value of BOOT_SOURCE_LAST, so a failed read looks like a
        // boot source setting of LAST.
        int result = 0;
        try {
            result = mKtcSourceService.getBootSource();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取开机源
     *
     * @return 开机源
     */
    public int getBootTvSourceId() {
        int result = 0;
        try {
            result = mKtcSourceService.getBootTvSourceId();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 无信号关机
     *
     * @param durationMode   时间
     */
    public void setNoSignalShutdown(int durationMode) {
        try {
            mKtcSourceService.setNoSignalShutdown(durationMode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 无信号关机时间
     *
     * @return 时间
     */
    public int getNoSignalShutdown() {
        int result = 0;
        try {
            result = mKtcSourceService.getNoSignalShutdown();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * One static stub serves every user of the manager. It is the only object this class passes to
     * registChangeListener and unRegistChangeListener, so however many callbacks are stored, the
     * service is handed this single listener.
     */
    private static IKtcSourceChangeListener sourceChangeListener = new IKtcSourceChangeListener.Stub() {

        @Override
        public void onLockChange(int inputSource, int onOff) {
            // Indexes the list afresh on each step, so the loop bound follows the list's current
            // size; null entries are skipped, although registerChangeListener never adds one.
            for (int i = 0; i < sourceChangeCallbackList.size(); i++) {
                if (sourceChangeCallbackList.get(i) != null) {
                    sourceChangeCallbackList.get(i).onLockChange(inputSource, onOff);
                }
            }
        }

        @Override
        public void onNameChange(int inputSource, String sourceName) {
            for (int i = 0; i < sourceChangeCallbackList.size(); i++) {
                if (sourceChangeCallbackList.get(i) != null) {
                    sourceChangeCallbackList.get(i).onNameChange(inputSource, sourceName);
                }
            }
        }

        @Override
        public void onPriorityChange(int inputSource, int sourcePriority) {
            for (int i = 0; i < sourceChangeCallbackList.size(); i++) {
                if (sourceChangeCallbackList.get(i) != null) {
                    sourceChangeCallbackList.get(i).onPriorityChange(inputSource, sourcePriority);
                }
            }
        }
    };

    /**
     * 添加一个源状态改变监听回调对象
     *
     * @param callback 源状态改变监听回调对象
     */
    public void registerChangeListener(KtcSourceChangeCallback callback) {
        // A null callback is ignored entirely and does not reattach the stub either.
        if (callback != null) {
            // Example: register A, then unregister (list empty, stub detached), then register B;
            // the stub is registered again, the flag cleared, and only B receives later events.
            if (sourceChangeListenerDetached) {
                try {
                    mKtcSourceService.registChangeListener(sourceChangeListener);
                    // Cleared only after the remote call succeeds; on RemoteException the flag
                    // stays true so the next registration retries, while this callback is still
                    // appended below.
                    sourceChangeListenerDetached = false;
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            sourceChangeCallbackList.add(callback);
        }
    }

    /**
     * 移除源状态改变监听回调对象
     */
    public void unRegisterChangeListener() {
        // Removes every callback, not just one, and detaches from the service until the next
        // registerChangeListener.
        try {
            mKtcSourceService.unRegistChangeListener(sourceChangeListener);
            // Set only if the remote call succeeds; if it throws, the flag stays false but the
            // list below is still emptied, so events may keep arriving and reach no callback.
            sourceChangeListenerDetached = true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        sourceChangeCallbackList.clear();
    }
}
