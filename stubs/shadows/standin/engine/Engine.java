/*
 * Stand-in for the native engine (libpmplayer with libffmpeg and libgnustl_shared), which can't be
 * had. It keeps the engine's state in Java: the handles the natives hand out, what the app
 * registers (command handlers, observers, delegates, executors, job runners), the joiners and
 * their features. From its own thread it calls the app back through those registrations, as the
 * engine does. The shadows in this package forward the natives to it; Sender acts as a sender.
 */
package standin.engine;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import nss.translator.PMPlayer.PMCommandHandler;
import nss.translator.PMPlayer.PMConferenceHost;
import nss.translator.PMPlayer.PMConferenceObserver;
import nss.translator.PMPlayer.PMDataHandler;
import nss.translator.PMPlayer.PMDefs;
import nss.translator.PMPlayer.PMGUIDisplayViewController;
import nss.translator.PMPlayer.PMJob;
import nss.translator.PMPlayer.PMJobDelegate;
import nss.translator.PMPlayer.PMJobEventHandler;
import nss.translator.PMPlayer.PMJobImpl;
import nss.translator.PMPlayer.PMPBCGUIDelegate;
import nss.translator.common.PMNotification;
import nss.translator.common.PMOperation;
import nss.translator.common.PMOperationExecutor;
import nss.utils.LongPtr;

public final class Engine {
    static final String DOMAIN_STATUS = "PM_Notification_Domain_Status_Changed";
    static final String HID_EXECUTOR = PMDefs.PMConstants.DT_OPExecutor_HID;
    static final String AIRVIEW_EXECUTOR = PMDefs.PMConstants.OPExecutor_AirView;
    static final int WAIT_MS = 30000;

    // Handles: every create gives a new one, free releases it.
    private static final AtomicLong g_NextHandle = new AtomicLong(1);
    private static final Map<Long, Object> g_Objects = new ConcurrentHashMap<>();
    private static final Map<String, Long> g_Singletons = new ConcurrentHashMap<>();

    static long add(Object object) {
        long handle = g_NextHandle.getAndIncrement();
        g_Objects.put(handle, object);
        return handle;
    }

    static <T> T get(long handle, Class<T> type) {
        Object object = g_Objects.get(handle);
        return type.isInstance(object) ? type.cast(object) : null;
    }

    static void free(long handle) {
        g_Objects.remove(handle);
    }

    /** The engine's one manager of a kind (notifications, operations, conference host ...). */
    static long singleton(String kind) {
        return g_Singletons.computeIfAbsent(kind, k -> add(k));
    }

    /** Builds the Java wrapper (PMJob, PMOperation) the engine hands out. */
    static <T> T wrap(Class<T> type, long handle) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor(long.class);
            constructor.setAccessible(true);
            return constructor.newInstance(handle);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the app registers, by name, each with its own registration id. */
    static final class Named<T> {
        private final Map<String, Map<Long, T>> m_Items = new ConcurrentHashMap<>();

        long add(String name, T item) {
            long id = g_NextHandle.getAndIncrement();
            m_Items.computeIfAbsent(name, k -> Collections.synchronizedMap(new LinkedHashMap<>())).put(id, item);
            return id;
        }

        void remove(String name, long id) {
            Map<Long, T> items = m_Items.get(name);
            if (items != null)
                items.remove(id);
        }

        List<T> get(String name) {
            Map<Long, T> items = m_Items.get(name);
            if (items == null)
                return new ArrayList<>();
            synchronized (items) {
                return new ArrayList<>(items.values());
            }
        }

        void clear() {
            m_Items.clear();
        }
    }

    static final Named<PMCommandHandler> g_CommandHandlers = new Named<>();
    static final Named<PMNotification> g_Observers = new Named<>();
    static final Named<PMOperationExecutor> g_Executors = new Named<>();
    static final Named<PMConferenceObserver> g_ConferenceObservers = new Named<>();
    static final Named<PMGUIDisplayViewController> g_ViewControllers = new Named<>();

    /** The last parameters posted under each notification name (the engine's configuration). */
    static final Map<String, HashMap<String, Object>> g_Config = new ConcurrentHashMap<>();

    static Object config(String name) {
        HashMap<String, Object> params = g_Config.get(name);
        return params == null ? null : params.get("VALUE");
    }

    static boolean configFlag(String name) {
        return Boolean.TRUE.equals(config(name));
    }

    static volatile boolean g_ServiceRunning = false;
    static volatile boolean g_RxBackChannel = false;
    static volatile boolean g_HostAsAdmin = false;
    static volatile boolean g_ConferenceControlDisabled = false;
    static volatile String g_AdminPassword = "";
    static volatile int g_DisplayMode = -1;
    /** AirView control (PM_OP_AirView_Control): whether the image service answers with images. */
    static volatile boolean g_AirViewEnabled = false;

    static final class Runner {
        final List<String> m_JobNames = Collections.synchronizedList(new ArrayList<>());
        volatile PMJobDelegate m_Delegate;
    }

    static final class Job {
        final String m_Name;
        final HashMap<String, Object> m_Parameters;
        final PMJobEventHandler m_Origin;
        volatile PMJobImpl m_Impl;
        volatile int m_TimeOut;

        Job(String name, HashMap<String, Object> parameters, PMJobEventHandler origin) {
            m_Name = name;
            m_Parameters = new HashMap<>(parameters);
            m_Origin = origin;
        }
    }

    /** A joiner's playback controller: the engine's side of one sender's session. */
    static final class Joiner {
        final Sender m_Sender;
        final Map<Long, PMPBCGUIDelegate> m_Delegates = Collections.synchronizedMap(new LinkedHashMap<>());
        long m_Handle;
        long m_DataService;
        Feature m_Feature;

        Joiner(Sender sender) {
            m_Sender = sender;
        }

        String ID() {
            return m_Sender.Name;
        }

        List<PMPBCGUIDelegate> delegates() {
            synchronized (m_Delegates) {
                return new ArrayList<>(m_Delegates.values());
            }
        }
    }

    static final class Feature {
        String m_Name;
        int m_DisplayID;
        long m_ViewHandle;
        long m_Handle;
        final List<Long> m_Operations = new ArrayList<>();
    }

    static final class DataService {
        final Map<Integer, PMDataHandler> m_Receivers = new ConcurrentHashMap<>();
    }

    /** An operation the engine hands to an executor; ExecOperation runs it in the engine. */
    static final class Operation {
        final String m_Name;
        final Joiner m_Joiner;

        Operation(String name, Joiner joiner) {
            m_Name = name;
            m_Joiner = joiner;
        }
    }

    static final Map<String, Joiner> g_Joiners = Collections.synchronizedMap(new LinkedHashMap<>());

    static List<Joiner> joiners() {
        synchronized (g_Joiners) {
            return new ArrayList<>(g_Joiners.values());
        }
    }

    static Joiner joiner(Object id) {
        return id == null ? null : g_Joiners.get(id.toString());
    }

    // The engine's own threads, where the app hears from it: one for the player and conference
    // host's commands, one for the inform wall (the wall answers while the other waits for the
    // app), one that offers jobs and one that tells of joiners (the host goes on answering
    // commands while a job or a joiner's news waits for the app).
    private static ExecutorService g_Thread = newThread("pmplayer-engine");
    private static ExecutorService g_WallThread = newThread("pmplayer-informwall");
    private static ExecutorService g_JobThread = newThread("pmplayer-jobs");
    private static ExecutorService g_ConferenceThread = newThread("pmplayer-conference");
    private static volatile Thread g_EngineThread = null;

    private static ExecutorService newThread(String name) {
        return Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, name);
            thread.setDaemon(true);
            if (name.equals("pmplayer-engine"))
                g_EngineThread = thread;
            return thread;
        });
    }

    static Future<?> async(Runnable task) {
        return submit(g_Thread, task);
    }

    static Future<?> asyncWall(Runnable task) {
        return submit(g_WallThread, task);
    }

    private static Future<?> submit(ExecutorService thread, Runnable task) {
        return thread.submit(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
                throw e;
            }
        });
    }

    /** Runs the task on the engine's thread and waits for it, letting the main looper run. */
    static <T> T call(Callable<T> task) {
        if (Thread.currentThread() == g_EngineThread) {
            try {
                return task.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return await(g_Thread.submit(task));
    }

    /** Runs a joiner's arrival, role change or leaving on the conference thread and waits, letting the main looper run. */
    static <T> T callConference(Callable<T> task) {
        return await(g_ConferenceThread.submit(task));
    }

    static <T> T await(Future<T> future) {
        if (!waitUntil(future::isDone, WAIT_MS))
            throw new IllegalStateException("the app did not answer the engine in time");
        try {
            return future.get();
        } catch (Exception e) {
            throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
        }
    }

    /** Waits up to timeoutMS for the condition, letting the main looper run; whether it came true. */
    public static boolean waitUntil(BooleanSupplier condition, long timeoutMS) {
        long end = System.currentTimeMillis() + timeoutMS;
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                return false;
            if (onMain)
                ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        if (onMain)
            ShadowLooper.idleMainLooper();
        return true;
    }

    /** Lets everything the engine has queued so far reach the app. */
    public static void settle() {
        await(g_ConferenceThread.submit(() -> null));
        await(g_JobThread.submit(() -> null));
        call(() -> null);
        await(g_WallThread.submit(() -> null));
    }

    /** Back to a fresh engine, for the next test (Robolectric keeps this class between tests). */
    public static void reset() {
        g_Thread.shutdownNow();
        g_Thread = newThread("pmplayer-engine");
        g_WallThread.shutdownNow();
        g_WallThread = newThread("pmplayer-informwall");
        g_JobThread.shutdownNow();
        g_JobThread = newThread("pmplayer-jobs");
        g_ConferenceThread.shutdownNow();
        g_ConferenceThread = newThread("pmplayer-conference");
        DesktopImageServer.stop();
        g_Objects.clear();
        g_Singletons.clear();
        g_CommandHandlers.clear();
        g_Observers.clear();
        g_Executors.clear();
        g_ConferenceObservers.clear();
        g_ViewControllers.clear();
        g_Config.clear();
        g_Joiners.clear();
        g_ServiceRunning = false;
        g_RxBackChannel = false;
        g_HostAsAdmin = false;
        g_ConferenceControlDisabled = false;
        g_AdminPassword = "";
        g_DisplayMode = -1;
        g_AirViewEnabled = false;
        CastSender.g_Running = false;
        AirPlaySender.g_LibraryReady = false;
        Wall.reset();
    }

    // Notifications

    static void post(String name, HashMap<String, Object> params) {
        for (PMNotification observer : g_Observers.get(name))
            async(() -> observer.OnNotified(name, new HashMap<>(params)));
    }

    // Service

    static void startService() {
        g_ServiceRunning = true;
        if (configFlag(PMDefs.PMConstants.PMS_AIRVIEW_Config_Enable)) {
            DesktopImageServer.start();
            for (PMOperationExecutor executor : g_Executors.get(AIRVIEW_EXECUTOR))
                giveOperation(executor, PMDefs.PMConstants.OP_AirView_Control, null, 0);
        }
    }

    static void stopService() {
        g_ServiceRunning = false;
        DesktopImageServer.stop();
    }

    static long giveOperation(PMOperationExecutor executor, String name, Joiner joiner, int id) {
        long handle = add(new Operation(name, joiner));
        executor.SetOperation(wrap(PMOperation.class, handle), id);
        return handle;
    }

    // Jobs

    /** A job issued by a peer or by the app: the runner that took its name hands it to its delegate. */
    static long offerJob(String name, HashMap<String, Object> params, PMJobEventHandler origin) {
        Runner runner = null;
        for (Object object : g_Objects.values()) {
            if (object instanceof Runner && ((Runner) object).m_JobNames.contains(name) && ((Runner) object).m_Delegate != null)
                runner = (Runner) object;
        }
        if (runner == null)
            return 0;
        Job job = new Job(name, params, origin);
        long handle = add(job);
        PMJobDelegate delegate = runner.m_Delegate;
        submit(g_JobThread, () -> {
            if (delegate.OnNewJob(name, wrap(PMJob.class, handle)) && job.m_Impl != null)
                job.m_Impl.DoJob(new HashMap<>(job.m_Parameters));
        });
        return handle;
    }

    static void raiseJobEvent(Job job, HashMap<String, Object> event) {
        if (job.m_Origin != null)
            async(() -> job.m_Origin.OnJobEvent(job.m_Name, new HashMap<>(event), new HashMap<>(job.m_Parameters)));
    }

    // Commands

    /** A command for the app's handlers of that name (from a peer, or issued by the app itself). */
    static HashMap<String, Object> dispatch(String name, HashMap<String, Object> params) {
        List<PMCommandHandler> handlers = g_CommandHandlers.get(name);
        if (handlers.isEmpty())
            return null;
        HashMap<String, Object> result = new HashMap<>();
        for (PMCommandHandler handler : handlers)
            handler.OnCommand(name, params, result);
        return result;
    }

    static void answer(PMCommandHandler handler, String name, HashMap<String, Object> params, int errorCode) {
        if (handler == null)
            return;
        HashMap<String, Object> result = new HashMap<>();
        result.put(PMDefs.PMConstants.ReturnCode, errorCode);
        handler.OnCommand(name, result, params);
    }

    // The conference host: joiners and their features

    static int join(Sender sender, String loginCode) {
        if (!g_ServiceRunning)
            return PMDefs.PMPlayerError.kPMSError_PeerUnreachable;
        Object code = config(PMDefs.PMConstants.FEATURE_DESKTOP_Config_Password);
        if (code != null && !code.toString().isEmpty() && !code.toString().equals(loginCode))
            return PMDefs.PMPlayerError.kPMSError_AuthenticationFailed;
        Joiner joiner = new Joiner(sender);
        synchronized (g_Joiners) {
            if (g_Joiners.containsKey(sender.Name))
                return PMDefs.PMPlayerError.kPMSError_PeerNotAccept_JoinerExist;
            joiner.m_Handle = add(joiner);
            g_Joiners.put(sender.Name, joiner);
        }
        HashMap<String, Object> info = joinerInfo(joiner, PMConferenceHost.ConferenceRoleType.kRoleBasic);
        info.put(PMConferenceHost.Info_DefaultFeature, (int) PMDefs.FeatureType.kFeatureTypeDesktopFlag);
        for (PMConferenceObserver observer : g_ConferenceObservers.get(""))
            observer.OnStatusChange(PMConferenceHost.PMConferenceStatus.kJoinerNew, new HashMap<>(info));
        return 0;
    }

    static void leave(Sender sender) {
        Joiner joiner = joiner(sender.Name);
        if (joiner == null)
            return;
        if (joiner.m_Feature != null)
            stopFeature(joiner);
        for (PMPBCGUIDelegate delegate : joiner.delegates())
            delegate.OnPBCStatusChanged(joiner.m_Handle, PMDefs.PMState.kState_Stopped.getValue(), new HashMap<>());
        for (PMConferenceObserver observer : g_ConferenceObservers.get(""))
            observer.OnStatusChange(PMConferenceHost.PMConferenceStatus.kJoinerLeave,
                    joinerInfo(joiner, PMConferenceHost.ConferenceRoleType.kRoleBasic));
        g_Joiners.remove(sender.Name);
        free(joiner.m_Handle);
    }

    /** A joiner asks for a role: the admin role takes the host's admin password and a free admin seat. */
    static int setRole(Sender sender, int roleType, String password) {
        Joiner joiner = joiner(sender.Name);
        if (joiner == null)
            return PMDefs.PMPlayerError.kPMSError_PeerUnreachable;
        if (roleType == PMConferenceHost.ConferenceRoleType.kRoleAdm) {
            if (g_ConferenceControlDisabled || g_HostAsAdmin)
                return PMDefs.PMPlayerError.kPMSError_PeerNotAccept;
            if (!g_AdminPassword.equals(password))
                return PMDefs.PMPlayerError.kPMSError_AuthenticationFailed;
        }
        for (PMConferenceObserver observer : g_ConferenceObservers.get(""))
            observer.OnStatusChange(PMConferenceHost.PMConferenceStatus.kJoinerChangeAttribute, joinerInfo(joiner, roleType));
        return 0;
    }

    private static HashMap<String, Object> joinerInfo(Joiner joiner, int roleType) {
        HashMap<String, Object> info = new HashMap<>();
        info.put(PMConferenceHost.Info_JoinerID, joiner.ID());
        info.put(PMConferenceHost.Info_UserName, joiner.m_Sender.Name);
        info.put(PMConferenceHost.Info_RoleType, roleType);
        return info;
    }

    static String featureName(Object featureID) {
        int id = featureID == null ? 0 : ((Number) featureID).intValue();
        if (id == PMDefs.FeatureType.kFeatureTypeDesktopFlag)
            return PMDefs.PMConstants.FEATURE_DESKTOP;
        if (id == PMDefs.FeatureType.kFeatureTypeCamFlag)
            return PMDefs.PMConstants.FEATURE_CAM;
        return null;
    }

    /** PM_PBC_CMD_StartFeature: the joiner's stream goes to the display view the app acquired. */
    static int startFeature(Joiner joiner, HashMap<String, Object> params) {
        String name = featureName(params.get(PMDefs.PMConstants.PBC_CMD_STARTFEATURE_ARG_FEATUREID));
        if (name == null)
            return PMDefs.PMResult.kError_NotSupport;
        if (joiner.m_Feature != null)
            return PMDefs.PMResult.kError_FeatureExist;
        for (PMPBCGUIDelegate delegate : joiner.delegates()) {
            if (!delegate.CanFeatureStart(name))
                return PMDefs.PMResult.kError_GenericError;
        }
        Feature feature = new Feature();
        feature.m_Name = name;
        Object displayID = params.get(PMDefs.PMConstants.PBC_CMD_STARTFEATURE_ARG_DISPLAYID);
        feature.m_DisplayID = displayID == null ? -1 : ((Number) displayID).intValue();
        for (PMGUIDisplayViewController controller : g_ViewControllers.get("")) {
            LongPtr view = new LongPtr();
            if (controller.AcquireDisplayView(feature.m_DisplayID, view)) {
                feature.m_ViewHandle = view.Get();
                break;
            }
        }
        if (feature.m_ViewHandle == 0)
            return PMDefs.PMResult.kError_GenericError;
        feature.m_Handle = add(feature);
        joiner.m_Feature = feature;
        for (PMPBCGUIDelegate delegate : joiner.delegates())
            delegate.BeforeFeatureStart(name, feature.m_Handle);
        if (g_RxBackChannel) {
            for (PMOperationExecutor executor : g_Executors.get(HID_EXECUTOR)) {
                feature.m_Operations.add(giveOperation(executor, PMDefs.PMConstants.DT_OP_SendHIDEvent, joiner, feature.m_DisplayID));
                feature.m_Operations.add(giveOperation(executor, PMDefs.PMConstants.DT_OP_SendHIDEvent_Attribute, joiner, feature.m_DisplayID));
            }
        }
        Wall.show(feature.m_ViewHandle, joiner.m_Sender, number(params.get(PMDefs.PMConstants.PBC_CMD_STARTFEATURE_ARG_WIDTH)),
                number(params.get(PMDefs.PMConstants.PBC_CMD_STARTFEATURE_ARG_HEIGHT)));
        featureStatus(joiner, PMDefs.PMState.kState_Running);
        return 0;
    }

    static int number(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    static void featureStatus(Joiner joiner, PMDefs.PMState state) {
        Feature feature = joiner.m_Feature;
        HashMap<String, Object> config = new HashMap<>();
        config.put(PMDefs.PMConstants.FEATURE_Property_DisplayID, feature.m_DisplayID);
        for (PMPBCGUIDelegate delegate : joiner.delegates())
            delegate.OnFeatureStatusChanged(feature.m_Name, feature.m_Handle, state.getValue(), new HashMap<>(config));
    }

    /** PM_PBC_CMD_StopFeature, or the joiner went away: the view goes back to the app. */
    static int stopFeature(Joiner joiner) {
        Feature feature = joiner.m_Feature;
        if (feature == null)
            return PMDefs.PMResult.kError_FeatureNotRunning;
        for (PMOperationExecutor executor : g_Executors.get(HID_EXECUTOR)) {
            if (!feature.m_Operations.isEmpty())
                executor.RemoveOperation(feature.m_DisplayID);
        }
        for (long operation : feature.m_Operations)
            free(operation);
        featureStatus(joiner, PMDefs.PMState.kState_Stopped);
        joiner.m_Feature = null;
        free(feature.m_Handle);
        for (PMGUIDisplayViewController controller : g_ViewControllers.get(""))
            controller.ReleaseDisplayView(feature.m_DisplayID);
        return 0;
    }

    /** Commands the app gives the conference host (PMConferenceHost.Command). */
    static boolean hostCommand(String name, HashMap<String, Object> params, PMCommandHandler handler) {
        HashMap<String, Object> args = params == null ? new HashMap<>() : new HashMap<>(params);
        Joiner joiner = joiner(args.get(PMConferenceHost.Info_JoinerID));
        switch (name) {
            case PMConferenceHost.CMD_SetHostRoleInfo:
            case "SetAdminPassword":
                if (args.containsKey(PMConferenceHost.CMD_SetHostRoleInfo_ARG_Password))
                    g_AdminPassword = String.valueOf(args.get(PMConferenceHost.CMD_SetHostRoleInfo_ARG_Password));
                async(() -> answer(handler, name, args, 0));
                return true;
            case "ResetAdminPassword":
                g_AdminPassword = "adminpwd";
                async(() -> answer(handler, name, args, 0));
                return true;
            case PMDefs.PMConstants.PBC_CMD_STARTFEATURE:
                if (joiner == null)
                    return false;
                async(() -> answer(handler, name, args, startFeature(joiner, args)));
                return true;
            case PMDefs.PMConstants.PBC_CMD_STOPFEATURE:
                if (joiner == null)
                    return false;
                async(() -> answer(handler, name, args, stopFeature(joiner)));
                return true;
            case PMDefs.PMConstants.PBC_CMD_SUSPENDFEATURE:
            case PMDefs.PMConstants.PBC_CMD_RESUMEFEATURE:
                if (joiner == null)
                    return false;
                async(() -> {
                    if (joiner.m_Feature == null) {
                        answer(handler, name, args, PMDefs.PMResult.kError_FeatureNotRunning);
                        return;
                    }
                    featureStatus(joiner, name.equals(PMDefs.PMConstants.PBC_CMD_SUSPENDFEATURE)
                            ? PMDefs.PMState.kState_Paused : PMDefs.PMState.kState_Running);
                    answer(handler, name, args, 0);
                });
                return true;
            case PMDefs.PMConstants.PBC_CMD_SuspendFeatureAudio:
            case PMDefs.PMConstants.PBC_CMD_ResumeFeatureAudio:
                if (joiner == null || joiner.m_Feature == null)
                    return false;
                joiner.m_Sender.m_AudioSuspended = name.equals(PMDefs.PMConstants.PBC_CMD_SuspendFeatureAudio);
                async(() -> answer(handler, name, args, 0));
                return true;
            default:
                return false;
        }
    }

    /** The shared screen the wall shows: the first presenter's. */
    static Sender presenter() {
        for (Joiner joiner : joiners()) {
            if (joiner.m_Feature != null)
                return joiner.m_Sender;
        }
        return null;
    }

    private Engine() {
    }
}
