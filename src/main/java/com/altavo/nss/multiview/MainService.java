/*
 * Runs the long-lived Android Service behind the receiver application. onCreate loads AppSetting
 * from bundled XML resources, adapts it to the device and restores remembered pairings, but the
 * NSS model is only created once the PermissionController reports its Finish state. Commands
 * arrive as the "Command" extra of onStartCommand, and license responses drive the permission
 * flow. Exit requests travel as local broadcasts through InfoBroadcastReceiver and
 * FlowStatusChangeListener back into onStatusChanged, which stores the flow code in mNewStatus;
 * that code and the static isDestroy flag make OpenActivity, CloseAcitivty, ResumeActivity and
 * several commands refuse work during teardown. The service is also the model's
 * NSSServiceDelegate, offers a local binder and a remote control stub, draws a draggable
 * login-code overlay, answers transmitter pairing commands and keeps paired devices in tx.xml.
 */
package com.altavo.nss.multiview;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import zenbemex.ValidatorStatus;

import com.taldavik.airplaydemo.AirPlayService;
import com.taldavik.chromecast.ChromecastService;
import com.altavo.AirviewWebService.AirviewWebSocketServer;
import com.altavo.AirviewWebService.WebFolderSetup;
import com.altavo.ipcserver.IService;
import com.altavo.ipcserver.IServiceMessageManager;
import com.altavo.ipcserver.ServiceMessages;
import com.altavo.update.UpdateChecker;

import fi.iki.elonen.SimpleWebServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;

import nss.model.AppSetting;
import nss.model.ConfigXMLParser;
import nss.model.HDMIRxPlayer;
import nss.model.NSPlaybackDevice;
import nss.model.NSSActivity;
import nss.model.NSSEvent;
import nss.model.NSSHostJoiner;
import nss.model.NSSService;
import nss.model.NSSServiceDelegate;
import nss.model.PMSystem;
import nss.translator.PMPlayer.PMCommandHandler;
import nss.translator.PMPlayer.PMCommandManager;
import nss.translator.PMPlayer.PMConferenceHost;
import nss.translator.PMPlayer.PMPlayerAndroid;
import nss.translator.common.NotificationManager;
import nss.utils.Logger;
import nss.utils.MainLooperAssistant;
import nss.utils.SystemInspector;

import org.w3c.dom.Document;
import org.xmlpull.v1.XmlPullParser;

import tw.taldavik.cert.LicenseService;
import tw.taldavik.cert.ObfuscatedPreferences;

/**
 * Acts as the platform side for the NSS model through NSSServiceDelegate, receives flow-state
 * changes from FlowStatusChangeListener, and collects the code the user types into a
 * PassCodeWindow through PassCodeObserver.
 */
public class MainService extends Service implements NSSServiceDelegate,
        FlowStatusChangeListener.listener, PassCodeWindow.PassCodeObserver
{
    /**
     * Log tag shared by every Log call in this class and its nested handlers and stubs.
     */
    static final String TAG = MainService.class.getSimpleName();

    /**
     * Window flag bits passed unchanged to both LayoutParams constructors in addOSD, for the
     * overlay types used before and after Android O.
     */
    private static final int LayoutParamFlags =    4980776;    // flags of the OSD overlay window

    /**
     * Set to the running instance in onCreate; the permission event handler and getNewStatus reach
     * the service through it, so it refers to whichever instance was created last.
     */
    public static MainService self;		// for event handler processing


    /**
     * Integer flow codes exchanged with FlowStatusChangeListener and kept in mNewStatus and
     * mOldStatus; only getValue() is stored, never the constant. Init, Ready and Reset are only
     * recorded, while the two App_ states start shutdown work in onStatusChanged.
     */
    enum ServiceFlowState {
        kPMFlowState_Init(0),
        kPMFlowState_Ready(1),
        kPMFlowState_Reset(2),
        kPMFlowState_App_Stop_Service(3),
        kPMFlowState_App_Destrroy_Activities(4);

        private int value;
        /**
         * Reverse lookup from code to constant, filled once by the static block; forValue returns
         * null for a number no constant carries, for example forValue(7).
         */
        private static final HashMap<Integer, ServiceFlowState> typesByValue = new HashMap<Integer, ServiceFlowState>();

        static {
            // Enum static initializers run after all constants are built, so values() here already
            // sees each constant with its value set.
            for (ServiceFlowState type : ServiceFlowState.values()) {
                typesByValue.put(type.value, type);
            }
        }

        ServiceFlowState(int v) {
            value = v;
        }

        public int getValue() {
            return value;
        }

        public static ServiceFlowState forValue(int pm_state_value) {
            return typesByValue.get(pm_state_value);
        }
    }

    /**
     * Turns the two exit actions into flow-state changes: the receiver is registered with
     * LocalBroadcastManager in onCreate, sendInnerBroadcast emits the actions, and FSCListener
     * then calls back into onStatusChanged with old and new codes.
     */
    public class InfoBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {


            if (intent != null) {
                String action = intent.getAction();
                if (action != null) {
                    // Destroy-activities feeds code 4 and stop-service code 3 into the listener;
                    // any other action reaching this receiver is ignored.
                    if (action.equals(ACTION_EXIT_DESTROY_ACTIVITIES)) {
                        FSCListener.StatusChanged(ServiceFlowState.kPMFlowState_App_Destrroy_Activities.getValue());
                    } else if (action.equals(ACTION_EXIT_STOP_SERVICE)) {
                        FSCListener.StatusChanged(ServiceFlowState.kPMFlowState_App_Stop_Service.getValue());
                    }
                }
            }
        }
    }

    /**
     * Created in onCreate seeded with the Init code; it keeps the previous code so onStatusChanged
     * receives both the old and the new value.
     */
    private FlowStatusChangeListener FSCListener;
    /**
     * Static teardown flag, cleared in onCreate and set at the start of onDestroy; it is checked
     * together with mNewStatus before activities are opened, closed or resumed.
     */
    public static boolean isDestroy=false;



    /**
     * Hands out one of two binders by intent action: the remote control stub for
     * "bindPIDcontrolService", the in-process LocalBinder for any other action.
     */
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        String action = intent.getAction();

        Log.i(TAG, "20190502 - MainService - onBind is called action = " + action);
        if (action.equals("bindPIDcontrolService"))
        {
            return mPIDControlService;
        }

        return m_Binder;
    }

    /**
     * In-process binder whose getService returns this instance, so clients in the same process can
     * call the service directly.
     */
    public class LocalBinder extends Binder
    {
        MainService getService() {
            return MainService.this;
        }

        public String getname() {
            return MainService.this.getClass().getName();
        }
    }

    private final IBinder m_Binder = new LocalBinder();

    // Message Callback service connection - Begin
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        // mServiceConnection is used by attemptToBindService: on connect the binder is wrapped as
        // IService and mServiceCallback is registered with it; if wrapping yields null or any
        // exception occurs, the fields are reset to the unbound state.
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            Log.i(TAG, "20190502 - MainService - service connected");
            try {
                mTxService = IService.Stub.asInterface(binder);
                if (mTxService != null) {
                    // mTxBound turns true only after a non-null proxy exists;
                    // unRegistryServerCallBack uses it to decide whether unbindService is needed.
                    mTxBound = true;
                    mTxService.registerCallback(mServiceCallback);
                } else {
                    mTxBound = false;
                    mTxService = null;
                }
            } catch (RemoteException e) {
                mTxBound = false;
                mTxService = null;
                Log.i(TAG, "", e);
            } catch (Exception e) {
                mTxBound = false;
                mTxService = null;
                Log.i(TAG, "", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            Log.i(TAG, "20190502 - MainService - service disconnected");
            mTxService = null;
            mTxBound = false;
        }
    };

    /**
     * Called by the external service: a message reporting mirroring first shows the
     * stopped-transmitter warning, and in every case the service then unregisters and unbinds
     * before broadcasting request_stop_app_intent to the external receiver.
     */
    private IServiceMessageManager.Stub mServiceCallback = new IServiceMessageManager.Stub() {
        @Override
        public void responceServiceMessages(ServiceMessages msg) throws RemoteException {
            Log.i(TAG, String.format("20190502 - MainService - invoking responceServiceMessages() method is called"));
            if (msg != null) {
                if (msg.getMirroring() == true) {
                    showStoppedTxWindow();
                    // Flip Tx show stopped window
                }
            }
            // Unregistering and unbinding happen before the close intent is sent, so the
            // connection is already gone when the other side is told to stop.
            unRegistryServerCallBack();
            nssApplication app = nssApplication.GetApplication();
            Context context = app.getApplicationContext();
            SendCloseIntentToFlipTx(context, "request_stop_app_intent");
        }
    };

    // Message Callback service connection - End

    private int mRequestCode = -1;
    /**
     * mRequestCode and mPassCode use -1 for "none": the request code is issued by
     * RequestPairingPassCode, the pass code arrives through OnPassCodeChange, and
     * CheckPairingPassCode needs both set and matching.
     */
    private int mPassCode = -1;
    /**
     * Name of the joiner that asked CheckReceiverActivate while no activity was active;
     * OnJoinerGranted sends the answer to that joiner and clears it.
     */
    public String mActivateJoinerID = null;
    /**
     * Dummy activity opened by LaunchPassCodeDummyActivity; cleared by its life observer when it
     * is destroyed or by DismissPassCodeDummyActivity.
     */
    NSSActivity m_PassCodeWindow = null;

    /**
     * Paired transmitters keyed by device name: loaded from tx.xml in onCreate, updated by
     * saveData, written back by savePairingData. Being static it stays with the process, not the
     * instance.
     */
    public static HashMap<String, AppSetting.PairingSaveEntity> PairingData = new HashMap<String, AppSetting.PairingSaveEntity>();
    /**
     * Set by the remote control stub before it requests a restart and reset in onCreate;
     * onStatusChanged skips the close intent to the external service while it is true.
     */
    public static boolean mRestartService = false;
    /**
     * True from onCreate until a response_license_activity command arrives.
     */
    public static boolean mCheckingLicense = false;
    /**
     * True after an activation response or launch_firsted_activity found an activated license,
     * false after a trial response.
     */
    public static boolean mActivatedLicense = false;
    public final static String ACTION_EXIT_DESTROY_ACTIVITIES = "altavo_exit_destroy_activities";
    public final static String ACTION_EXIT_STOP_SERVICE = "altavo_exit_stop_service";


    /**
     * Codes returned by getAppState; only Installed and Running are produced in this file.
     */
    public final static int kAppState_NA = 0;
    public final static int kAppState_Uninstalled = 1;
    public final static int kAppState_Installed = 2;
    public final static int kAppState_Running = 3;

    /**
     * Remote control interface returned to binders using the control action. Each update method
     * merges the given keys into m_Setting, saves it and sends itself request_restart_service
     * through nssApplication.
     */
    private final PIDeviceControlService.Stub mPIDControlService = new PIDeviceControlService.Stub()
    {

        @Override
        public String getAppVersion() throws RemoteException {
            return nssApplication.getVersionNumber();
        }

        @Override
        public int getAppState() throws RemoteException {
            // Running means the NSS model exists; it is created in EngageNSSModel and released in
            // stopServices.
            if (NSSService.GetDefaultNSSService() != null)
                return kAppState_Running;
            return kAppState_Installed;
        }

        @Override
        public boolean StartApp() throws RemoteException {
            // StartApp and StopApp only log and report false.
            Log.i(TAG, "PIDeviceControlService.Stub is StartApp called");
            boolean res = false;
            return res;
        }

        @Override
        public boolean StopApp() throws RemoteException {
            Log.i(TAG, "PIDeviceControlService.Stub is StopApp called");
            boolean res = false;
            return res;
        }

        @Override
        public boolean RestartApp() throws RemoteException {
            Log.i(TAG, "PIDeviceControlService.Stub is RestartApp called");
            // Set before the restart request so that, if the flow later reaches the stop-service
            // state, onStatusChanged does not send the close intent to the external service.
            mRestartService = true;
            nssApplication app = nssApplication.GetApplication();
            app.sendDataToMainService("request_restart_service", false, false, true, true, getApplicationContext());
            return true;
        }

        @Override
        public Map GetSettings() throws RemoteException {
            Log.i(TAG, "PIDeviceControlService.Stub is GetSettings called");
            // Raw map of current values; the keys are the ones UpdateSettings accepts, except
            // ServerName, which comes from PMPlayerAndroid rather than m_Setting.
            Map response = new HashMap();
			
            response.put("ServerName", PMPlayerAndroid.getDeviceRepresentName());
            response.put("LoginCode", m_Setting.LoginCode());
            response.put("LoginSwitch", m_Setting.CodeSwitch());
            response.put("OverwriteEnable", m_Setting.OverwriteEnable());
            response.put("AttendeePreview", m_Setting.AttendeePreview());
            response.put("HardwareDecodeEnable", m_Setting.HardwareDecode());
            response.put("NetPrioritySwitch", m_Setting.NetPrioritySwitch());
            response.put("ConnectingNameSwitch", m_Setting.ConnectingNameSwitch());
            response.put("ConnectingName", m_Setting.ConnectingName());
            response.put("EnableUFHD", m_Setting.EnableUFHD());
            response.put("EnableAirView", m_Setting.EnableAirView());
            
            return response;
        }

        @Override
        public boolean UpdateSettings(Map setting) throws RemoteException {
            // Only keys present with non-null values are applied, so a partial map changes just
            // those settings; values must carry the cast types (String, Integer or Boolean) or the
            // ClassCastException reaches the binder caller.
            Object value = null;
            value = setting.get("ServerName");
            if (value != null) m_Setting.setHostName((String)value);
            value = setting.get("LoginCode");
            if (value != null) m_Setting.setLoginCode((String)value);
            value = setting.get("LoginSwitch");
            if (value != null) m_Setting.setCodeSwitch((Integer)value);
            value = setting.get("OverwriteEnable");
            if (value != null) m_Setting.setOverwriteEnable((Boolean)value);
            value = setting.get("AttendeePreview");
            if (value != null) m_Setting.setAttendeePreview((Integer)value);
            value = setting.get("HardwareDecodeEnable");
            if (value != null) m_Setting.setHardwareDecode((Boolean)value);
            value = setting.get("NetPrioritySwitch");
            if (value != null) m_Setting.setNetPrioritySwitch((Integer)value);
            value = setting.get("ConnectingNameSwitch");
            if (value != null) m_Setting.setConnectingNameSwitch((Integer)value);
            value = setting.get("ConnectingName");
            if (value != null) m_Setting.setConnectingName((String)value);
            value = setting.get("EnableUFHD");
            if (value != null) m_Setting.setEnableUFHD((Boolean)value);
            value = setting.get("EnableAirView");
            if (value != null) m_Setting.setEnableAirView((Boolean)value);         
            
            // Persists the merged setting, then requests the restart; UpdateLiveSettings and
            // UpdateRecordSettings follow the same order.
            AppSetting.SaveSetting(m_Setting);
            mRestartService = true;
            nssApplication app = nssApplication.GetApplication();
            app.sendDataToMainService("request_restart_service", false, false, true, true, getApplicationContext());

            return true;
        }

        @Override
        public String getAppSeriNumber() throws RemoteException {
            String serial = "";
            LaunchActivityExchange exchange = LaunchActivityExchange.getInstance();
            Log.i(TAG, String.format("MainService getAppSeriNumber: %s %s", new Exception().getStackTrace()[0].toString(), exchange));
            NSSActivity activity = exchange.m_Activity;
            ObfuscatedPreferences prefs = new ObfuscatedPreferences(activity, "prefSettings", Context.MODE_PRIVATE);
            String key = "environmentParameterSignedByServer";
            String productKey = "productKey";
            String defaultValue = "";
            if (!prefs.contains(key) || !prefs.contains(productKey)) {
                nssApplication app = nssApplication.GetApplication();
                Resources res = app.getResources();
                serial = res.getString(app.getResId("setting_window_serial_number_trial", "string"));
            } else {
                serial = prefs.getString(productKey, defaultValue);
            }
            return serial;
        }

        @Override
        public String getExpireTime() throws RemoteException
        {
            String expire_time = "";
            LaunchActivityExchange exchange = LaunchActivityExchange.getInstance();
            NSSActivity activity = exchange.m_Activity;
            ObfuscatedPreferences prefs = new ObfuscatedPreferences(activity, "prefSettings", Context.MODE_PRIVATE);
            String key = "expiredTime";
            Date date = null;
            // Missing expiredTime gives -1, which becomes new Date(-1), one millisecond before the
            // epoch.
            long time = prefs.getLong(key, -1L);
            date = new Date(time);
            String key2 = "environmentParameterAvailableTime";
            // A stored availability time overrides expiredTime; it is parsed as UTC, and on a
            // parse failure the expiredTime date is kept.
            if (prefs.contains(key2)) {
                String available_time = prefs.getString(key2, "");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
                sdf.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
                try {
                    date = sdf.parse(available_time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Formatted in the device time zone, so a time just after midnight UTC shows the
            // previous calendar day on a device west of UTC.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            sdf.setTimeZone(TimeZone.getDefault());
            expire_time = sdf.format(date);
            return expire_time;
        }

        @Override
        public boolean UpdateLiveSettings(Map setting) throws RemoteException {
            // Accepts five RTMP keys; RTMPPlatformSwitch is reported by GetLiveSettings but cannot
            // be changed here.
            Object privacy_switch = setting.get("RTMPPrivacySwitch");
            if (privacy_switch != null) m_Setting.setRTMPPrivacySwitch((Integer)privacy_switch);
            Object resolution_switch = setting.get("RTMPResolutionSwitch");
            if (resolution_switch != null) m_Setting.setRTMPResolutionSwitch((Integer)resolution_switch);
            Object bit_rate_switch = setting.get("RTMPBitRateSwitch");
            if (bit_rate_switch != null) m_Setting.setRTMPBitRateSwitch((Integer)bit_rate_switch);
            Object url = setting.get("RTMPURL");
            if (url != null) m_Setting.setRTMPURL((String)url);
            Object stream_key = setting.get("RTMPStreamKey");
            if (stream_key != null) m_Setting.setRTMPStreamKey((String)stream_key);

            AppSetting.SaveSetting(m_Setting);
            mRestartService = true;
            nssApplication app = nssApplication.GetApplication();
            app.sendDataToMainService("request_restart_service", false, false, true, true, getApplicationContext());

            return true;
        }

        @Override
        public Map GetLiveSettings() throws RemoteException {

            Log.i(TAG, "PIDeviceControlService.Stub is GetLiveSettings called");
            Map response = new HashMap();
			
            response.put("RTMPPlatformSwitch", m_Setting.RTMPPlatformSwitch());
            response.put("RTMPPrivacySwitch", m_Setting.RTMPPrivacySwitch());
            response.put("RTMPResolutionSwitch", m_Setting.RTMPResolutionSwitch());
            response.put("RTMPBitRateSwitch", m_Setting.RTMPBitRateSwitch());
            response.put("RTMPURL", m_Setting.RTMPURL());
            response.put("RTMPStreamKey", m_Setting.RTMPStreamKey());
			
            return response;
        }

        @Override
        public boolean UpdateRecordSettings(Map setting) throws RemoteException {
            Object data = setting.get("RecordTargetSwitch");
            if (data != null) m_Setting.setRecordTargetSwitch((Integer)data);
            data = setting.get("RecordLocation");
            if (data != null) m_Setting.setRecordLocation((String)data);
            data = setting.get("RecordResolutionSwitch");
            if (data != null) m_Setting.setRecordResolutionSwitch((Integer)data);
            data = setting.get("RecordBitRateSwitch");
            if (data != null) m_Setting.setRecordBitRateSwitch((Integer)data);

            AppSetting.SaveSetting(m_Setting);
            mRestartService = true;
            nssApplication app = nssApplication.GetApplication();
            app.sendDataToMainService("request_restart_service", false, false, true, true, getApplicationContext());

            return true;
        }

        @Override
        public Map GetRecordSettings() throws RemoteException {

            Log.i(TAG, "PIDeviceControlService.Stub is GetRecordSettings called");
            Map response = new HashMap();
			
            response.put("RecordTargetSwitch", m_Setting.RecordTargetSwitch());
            response.put("RecordLocation", m_Setting.RecordLocation());
            response.put("RecordResolutionSwitch", m_Setting.RecordResolutionSwitch());
            response.put("RecordBitRateSwitch", m_Setting.RecordBitRateSwitch());

            return response;
        }

        @Override
        public String getUpdateMessage() {
            // One-element arrays let the anonymous callbacks write results, since captured locals
            // must be effectively final. The binder thread waits on delay until a main-thread
            // runnable has filled message[0] and set done[0].
            final String[] message = {""};
            final Object delay = new Object();
            final boolean[] done = {false};

            UpdateChecker.checkForVersion(LaunchActivityExchange.getInstance().m_Activity, new UpdateChecker.Callbacks()
            {
                @Override
                public void onFinish(final String ver)
                {
                    Runnable target_function = new Runnable() {
                        @Override
                        public void run() {
                            String m_Version = nssApplication.getVersionNumber();
                            // Increasing yields the update label plus the server version,
                            // Decreasing or Equal the up-to-date label, and any format error from
                            // comparisonVersion the no-update label.
                            BasicSettingActivity.VersionResult result = comparisonVersion(m_Version, ver);

                            if (result == BasicSettingActivity.VersionResult.Increasing) {
                                nssApplication app = nssApplication.GetApplication();
                                Resources res = app.getResources();
                                message[0] = res.getString(app.getResId("setting_window_version_bt_update", "string")) + " " + ver;
                            } else if (result == BasicSettingActivity.VersionResult.Decreasing ||
                                    result == BasicSettingActivity.VersionResult.Equal) {
                                nssApplication app = nssApplication.GetApplication();
                                Resources res = app.getResources();
                                message[0] = res.getString(app.getResId("setting_window_version_bt_udpate_to_date", "string"));
                            } else {
                                nssApplication app = nssApplication.GetApplication();
                                Resources res = app.getResources();
                                message[0] = res.getString(app.getResId("setting_window_version_bt_no_update", "string"));
                            }

                            // done[0] is written under the same lock the waiter holds, so a notify
                            // sent before the caller starts waiting is not lost, and the while
                            // loop re-checks after any wakeup.
                            synchronized (delay) {
                                Log.i(TAG, String.format("PIDeviceControlService.Stub is getUpdateMessage - onFinish = " + message[0]));
                                done[0] = true;
                                delay.notifyAll();
                            }

                        }
                    };

                    // Posted to the main looper, so the message is built on the main thread
                    // whatever thread UpdateChecker calls back on.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(target_function);
                }

                @Override
                public void onError()
                {
                    Runnable target_function = new Runnable() {
                        @Override
                        public void run() {
                            nssApplication app = nssApplication.GetApplication();
                            Resources res = app.getResources();
                            message[0] = res.getString(app.getResId("setting_window_version_bt_no_update", "string"));

                            synchronized (delay) {
                                Log.i(TAG, String.format("PIDeviceControlService.Stub is getUpdateMessage - onError = " + message[0]));
                                done[0] = true;
                                delay.notifyAll();
                            }
                        }
                    };

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(target_function);
                }

                @Override
                public void onProgress(int progress)
                {

                }
            });

            // When the wait is interrupted, the loop ends and the current message, possibly still
            // the empty string, is returned.
            synchronized (delay) {
                try {
                    while (!done[0])
                        delay.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Log.i(TAG, String.format("PIDeviceControlService.Stub is getUpdateMessage - result = " + message[0]));
                return message[0];
            }

        }
    };

    /**
     * One receiver instance is registered locally in onCreate and, for one SOC_SDK value, also
     * with the system; onDestroy unregisters it from both.
     */
    private InfoBroadcastReceiver mInfoBroadcastReceiver = null;
    private LocalBroadcastManager mLocalBroadcastManager = null;

    /**
     * The default AppSetting loaded in onCreate; releaseComponents releases the default setting
     * during onDestroy.
     */
    AppSetting m_Setting = null;
    AudioManager m_AudioManager = null;
    /**
     * Created in EngageNSSModel only when the SOC provides a player, and released in onDestroy.
     */
    HDMIRxPlayer m_HDMIRxPlayer = null;

    @Override
    public void onCreate()
    {
        // Startup order: publish self, reset flags, register the exit receiver, seed the flow
        // listener, load and post-process settings, then load pairings. The NSS model is not
        // created here; it waits for the permission flow to finish.
        super.onCreate();

        Log.i(TAG, "20190502 - MainService - onCreate is called");

        self = this;	// Make the only one service instance to be accessed by Static data of class
		MainService.isDestroy=false;
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mInfoBroadcastReceiver = new InfoBroadcastReceiver();
        IntentFilter filter = new IntentFilter();

        filter.addAction(ACTION_EXIT_DESTROY_ACTIVITIES);
        filter.addAction(ACTION_EXIT_STOP_SERVICE);
        mLocalBroadcastManager.registerReceiver(mInfoBroadcastReceiver, filter);
        mOldStatus = ServiceFlowState.kPMFlowState_Init.getValue();
        mNewStatus = ServiceFlowState.kPMFlowState_Init.getValue();
        // Seeded with the Init code 0, so the first exit broadcast reports old status 0.
        FSCListener=new FlowStatusChangeListener(mOldStatus);
        FSCListener.setChangeListener(this);
        mRestartService = false;
        // Runs before anything here creates a WebView, because hookWebView only acts while the
        // factory has no provider instance yet.
        hookWebView();
        // Setting need to be load firstly before EngageNSSModel()
        m_Setting = AppSetting.GetDefaultSetting();
        // Adapter that routes LoadSetting's section and value lookups to the two ParseXmlFile
        // overloads over the bundled functions and position XML resources.
        AppSetting.LoadSetting(m_Setting, getApplicationContext(),
                new ConfigXMLParser()
                {
                    @Override
                    public HashMap<String, String> GetSection(String sectionName,
                                                              String groupName) {
                        return ParseXmlFile(sectionName, groupName);
                    }

                    @Override
                    public String GetValue(String sectionName, String groupName,
                                           String keyName) {
                        return ParseXmlFile(sectionName, groupName, keyName);
                    }
                });

        // Must follow LoadSetting, since it rewrites loaded values such as the login code,
        // presenter limit and hardware decode flag.
        PostProcessSetting();
    
        mCheckingLicense = true;
        if (m_AudioManager == null)
            m_AudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE); // init AudioManager

        // Needs m_Setting loaded first, because loadPairingData returns early unless
        // AllowTxPairing is set.
        loadPairingData();

        // Only for this SOC_SDK value the same receiver also listens for a system-wide
        // device-name-changed action.
        if (m_Setting.SOC_SDK().equalsIgnoreCase("rtk1295_android6"))
        {
            if (mInfoBroadcastReceiver == null)
            {
                mInfoBroadcastReceiver = new InfoBroadcastReceiver();
            }

            registerReceiver(mInfoBroadcastReceiver, new IntentFilter("com.apps.syncast.DEVICE_NAME_CHANGED"));
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a switch to landscape refreshes the stored screen metrics; the same fields are
        // first set by PostProcessSetting at startup.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(dm);

                int screenW = dm.widthPixels;
                int screenH = dm.heightPixels;
                m_Setting.setScreenWidth(screenW);
                m_Setting.setScreenHeight(screenH);
                m_Setting.setScreenDensity(screenH);

                int densityDpi = dm.densityDpi;
                m_Setting.setScreenDensityDpi(densityDpi);
                break;
        }
    }

    @Override
    public void onDestroy()
    {
        Log.i(TAG, "20190502 - MainService - onDestroy is called");
        // Teardown order: set isDestroy so gated methods refuse, release the HDMI player,
        // unregister receivers, remove the overlay, stop helper services and the model, save
        // pairings while AppSetting still holds AllowTxPairing, release AppSetting, unbind from
        // the external service and drop the permission controller.
        super.onDestroy();
        isDestroy=true;
        if(m_HDMIRxPlayer!=null)
            m_HDMIRxPlayer.Release();
        if (mLocalBroadcastManager != null)
        {
            if (mInfoBroadcastReceiver != null)
            {
                mLocalBroadcastManager.unregisterReceiver(mInfoBroadcastReceiver);
                // Cleared after unregistering; sendInnerBroadcast creates a new manager if a
                // command arrives later.
                mLocalBroadcastManager = null;
            }
        }
        if (m_Setting.SOC_SDK().equalsIgnoreCase("rtk1295_android6") && mInfoBroadcastReceiver != null)
            unregisterReceiver(mInfoBroadcastReceiver);
        removeOSD();

        stopServices();
        savePairingData();
        releaseComponents();
        unRegistryServerCallBack();

        if (mPermissionController != null)
        {
            if (m_HandlerPermissionChange != null)
            {
                unRegistryPermissionEventHandler();
                m_HandlerPermissionChange = null;
            }

            PermissionController.ReleaseDefaultPermissionController();
            mPermissionController = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // Dispatches on the "Command" extra; an intent without it does nothing. Every path returns
        // START_NOT_STICKY, so the system does not recreate the service on its own after killing
        // it.
        Bundle bundle = intent.getExtras();

        if((bundle!=null)&&(bundle.containsKey("Command"))) {
            String command = bundle.getString("Command");
            Log.i(TAG, String.format("20190411 - MainService - onStartCommand is called - command =%s %s",
                    command, new Exception().getStackTrace()[0].toString()));

            // These two commands are accepted and do nothing here.
            if ((command.equals("request_app_intent")) || (command.equals("request_setting_intent"))) {
            } else if (command.equals("save_pairing_data")) {
                savePairingData();
            } else if (command.equals("response_license_activity")) {
                Log.i(TAG, String.format("20190411 - MainService - response_license_activity is called - command = %s %s",
                        command, new Exception().getStackTrace()[0].toString()));
                // The checking flag is cleared before the teardown check, so it is reset even when
                // the rest of the response is skipped.
                mCheckingLicense = false;

                // Teardown gate repeated by commands that open or change activities: once
                // destroyed or in either exit state, they return without acting.
                if(isDestroy||mNewStatus == ServiceFlowState.kPMFlowState_App_Destrroy_Activities.getValue()||
                        mNewStatus == ServiceFlowState.kPMFlowState_App_Stop_Service.getValue()) {
                    return START_NOT_STICKY;
                }

                boolean CheckingLicenseSuccess = bundle.getBoolean("CheckingLicenseSuccess", false);
                boolean RestartedByLauncher = bundle.getBoolean("RestartedByLauncher", false);
	        	boolean ActivatedBylauncher = bundle.getBoolean("ActivatedBylauncher", false);

	        // Nothing more happens when CheckingLicenseSuccess is false. Otherwise: not restarted
	        // by the launcher starts the permission flow with the launcher flag off; restarted and
	        // activated by the launcher with an active standby activity (purpose 1) does the same;
	        // restarted and activated without an active standby sets the flag and launches the
	        // first activity. Example: restarted=true, activated=true, standby present but
	        // inactive, so setActivatedBylauncher(true) and LaunchFirstlyActivity run.
	        if(CheckingLicenseSuccess==true) {
	                mActivatedLicense = true;
                    if (RestartedByLauncher) {
                        if (ActivatedBylauncher) {
                            LaunchActivityExchange exchange = LaunchActivityExchange.getInstance();

                            if (exchange != null) {
                                NSSActivity activity = exchange.m_Activity;

                                if (activity != null) {
                                    Log.i(TAG, String.format("MainService exchange: %s %s", new Exception().getStackTrace()[0].toString(), activity));
                                    if (activity.GetPurpose() == 1) {    // standby purpose
                                    	//Launch Standby
                                    	if(activity.IsActive()==true)
                                    	{
                                            if (mPermissionController == null) {
                                                mPermissionController = PermissionController.GetDefaultPermissionController();
                                            }
                                            mPermissionController.setActivatedBylauncher(false);
                                            registryPermissionEventHandler();
                                            // The flow starts only from its Init or Finish state
                                            // and only while no NSS model exists, so a running
                                            // model is not engaged twice; its Finish event later
                                            // creates the model in OnPermissionControlChanged.
                                            if (mPermissionController.getNewState() == PermissionController.PermissionFlowState.kPPFlowState_Finish.getValue() ||
                                                    mPermissionController.getNewState() == PermissionController.PermissionFlowState.kPPFlowState_Init.getValue()) {
                                            	if (NSSService.GetDefaultNSSService() == null)
                                                    mPermissionController.start();
                                            }
                                    	}
                                    	else
                                    	{
                                            if (mPermissionController == null) {
                                                mPermissionController = PermissionController.GetDefaultPermissionController();
                                            }
                                            mPermissionController.setActivatedBylauncher(true);
                                        	LaunchFirstlyActivity();
                                        }
                                    } else {
                                        if (mPermissionController == null) {
                                            mPermissionController = PermissionController.GetDefaultPermissionController();
                                        }
                                        mPermissionController.setActivatedBylauncher(true);
                                        LaunchFirstlyActivity();
                                    }
                                } else {
                                    if (mPermissionController == null) {
                                        mPermissionController = PermissionController.GetDefaultPermissionController();
                                    }
                                    mPermissionController.setActivatedBylauncher(true);
                                    LaunchFirstlyActivity();
                                }
                            } else {
                                if (mPermissionController == null) {
                                    mPermissionController = PermissionController.GetDefaultPermissionController();
                                }
                                mPermissionController.setActivatedBylauncher(true);
                                LaunchFirstlyActivity();
                            }
                        } else {
                            if (mPermissionController == null) {
                                mPermissionController = PermissionController.GetDefaultPermissionController();
                            }
                            mPermissionController.setActivatedBylauncher(false);
                            registryPermissionEventHandler();
                            if (mPermissionController.getNewState() == PermissionController.PermissionFlowState.kPPFlowState_Finish.getValue() ||
                                    mPermissionController.getNewState() == PermissionController.PermissionFlowState.kPPFlowState_Init.getValue()) {
                                if (NSSService.GetDefaultNSSService() == null)
                                    mPermissionController.start();
                            }
                        }
                    }
					
                }
            } else if (command.equals("response_license_trial")) {

                // Trial response: acts only when trial mode is enabled and ValidatorStatus allows
                // use. ActivatedBylauncher defaults to true here, while the activation path
                // defaults it to false.
                if(isDestroy||mNewStatus == ServiceFlowState.kPMFlowState_App_Destrroy_Activities.getValue()||
                        mNewStatus == ServiceFlowState.kPMFlowState_App_Stop_Service.getValue()) {
                    return START_NOT_STICKY;
                }


                boolean EnableTrialMode = m_Setting.getEnableTrial();

                if (EnableTrialMode) {
                    if (AllowedToUse()) {
                        mActivatedLicense = false;
                        boolean ActivatedBylauncher = bundle.getBoolean("ActivatedBylauncher", true);

                        if (mPermissionController == null) {
                            mPermissionController = PermissionController.GetDefaultPermissionController();
                        }
                        mPermissionController.setActivatedBylauncher(ActivatedBylauncher);
                        registryPermissionEventHandler();
                        if (mPermissionController.getNewState() == PermissionController.PermissionFlowState.kPPFlowState_Finish.getValue() ||
                                mPermissionController.getNewState() == PermissionController.PermissionFlowState.kPPFlowState_Init.getValue()) {
                            // With a model already running and the flow finished, no new flow
                            // starts; RefreshStandbyActivity reinitializes the standby screen
                            // instead.
                            if (NSSService.GetDefaultNSSService() == null)
                                mPermissionController.start();
                            else {
                                if (mPermissionController.getNewState() == PermissionController.PermissionFlowState.kPPFlowState_Finish.getValue()) {
                                    RefreshStandbyActivity();
                                }
                            }
                        }
                    }
                }
            } else if(command.equals("launch_firsted_activity")) {

                // launch_firsted_activity: with an activated license the service sends itself
                // response_license_activity through nssApplication, and both isHomeApp branches
                // pass identical arguments; without one it launches the first activity directly.
                Log.i(TAG, String.format("MainService launch_firsted_activity: %s", new Exception().getStackTrace()[0].toString()));

                if(isDestroy||mNewStatus == ServiceFlowState.kPMFlowState_App_Destrroy_Activities.getValue()||
                        mNewStatus == ServiceFlowState.kPMFlowState_App_Stop_Service.getValue()) {
                    return START_NOT_STICKY;
                }


                // Defaults to true when the extra is absent.
                boolean ActivatedBylauncher = bundle.getBoolean("ActivatedBylauncher", true);

                if(ActivatedLicense()) {
                    mActivatedLicense = true;
                    if (m_Setting.isHomeApp()) {
                        nssApplication app = nssApplication.GetApplication();
                        app.sendDataToMainService("response_license_activity", true, false, ActivatedBylauncher, true, this);
                    } else {
                        nssApplication app = nssApplication.GetApplication();
                        app.sendDataToMainService("response_license_activity", true, false, ActivatedBylauncher, true, this);
                    }
                }
                else {
                    LaunchFirstlyActivity();
                }
            } else if (command.equals("show_stopped_tx_window")) {
                showStoppedTxWindow();
            } else if (command.equals("request_destroy_all_activity")) {
                // Closes all activities and the pass-code activity but broadcasts no exit action,
                // so the flow state stays as it is.
                NSSService.GetDefaultNSSService().DestroyAllActivity();
                DismissPassCodeDummyActivity();
            } else if (command.equals("request_restart_service")) {
                // Closes activities if the model exists, then broadcasts the destroy-activities
                // action, which InfoBroadcastReceiver turns into code 4 and onStatusChanged into a
                // type 0 timer plus destroyActivities.
                if (NSSService.GetDefaultNSSService() != null) {
                    NSSService.GetDefaultNSSService().DestroyAllActivity();
                    DismissPassCodeDummyActivity();
                }
                sendInnerBroadcast(ACTION_EXIT_DESTROY_ACTIVITIES);
            } else if (command.equals("stop_service")) {
                // Stops the app timer; only when the flow already sits in the destroy-activities
                // state is the stop-service action broadcast, moving the flow to code 3.
                nssApplication.GetApplication().stopTimer();

                if(mNewStatus== ServiceFlowState.kPMFlowState_App_Destrroy_Activities.getValue()) {
                    sendInnerBroadcast(ACTION_EXIT_STOP_SERVICE);
                }
            } else if (command.equals("request_stop_app_intent")) {
                // Same steps as request_restart_service; which of the two arrived is not recorded,
                // so mRestartService alone tells onStatusChanged whether a restart is under way.
                if (NSSService.GetDefaultNSSService() != null) {
                    NSSService.GetDefaultNSSService().DestroyAllActivity();
                    DismissPassCodeDummyActivity();
                }
                sendInnerBroadcast(ACTION_EXIT_DESTROY_ACTIVITIES);
            } else if (command.equals("add_osd")) {
                Log.i(TAG, String.format("MainService add_osd: %s", new Exception().getStackTrace()[0].toString()));

                if(isDestroy||mNewStatus == ServiceFlowState.kPMFlowState_App_Destrroy_Activities.getValue()||
                        mNewStatus == ServiceFlowState.kPMFlowState_App_Stop_Service.getValue()) {
                    return START_NOT_STICKY;
                }

                // rx_active is false only when the activated activity is StandbyWindow;
                // InformWallWindow, any other name and a missing model all pass true. Example:
                // "StandbyWindow" leads to checkingOSD(allow, false), which may add the overlay
                // but keeps it INVISIBLE.
                String activated_activity = null;
                NSSService nss = NSSService.GetDefaultNSSService();
                if (nss != null)
                    activated_activity = NSSService.GetDefaultNSSService().getCurrentActicatedActivity();

                Log.i(TAG, String.format("20190521 - MainService - onStartCommand is called - command = add_osd - 1 - activated_activity = %s %s",
                        activated_activity, new Exception().getStackTrace()[0].toString()));

                if (activated_activity != null) {
                    if (activated_activity.equals("StandbyWindow")) {
                        checkingOSD(m_Setting.AllowOSD(), false);
                    } else if (activated_activity.equals("InformWallWindow")) {
                        checkingOSD(m_Setting.AllowOSD(), true);
                    } else {
                        checkingOSD(m_Setting.AllowOSD(), true);
                    }
                } else
                    checkingOSD(m_Setting.AllowOSD(), true);
            } else if (command.equals("remove_osd")) {
                removeOSD();
            } else if(command.equals("standby_destroy")) {

                if(isDestroy||mNewStatus == ServiceFlowState.kPMFlowState_App_Destrroy_Activities.getValue()||
                        mNewStatus == ServiceFlowState.kPMFlowState_App_Stop_Service.getValue()) {
                    return START_NOT_STICKY;
                }

                NSSService nss = NSSService.GetDefaultNSSService();
                if (nss != null)
                    nss.DestroyStandbyActivity();
            } else if (command.equals("add_feature_file"))
            {
                // Only license model 2 or higher writes features.xml from the current settings;
                // PostProcessSetting reads it back at the next start under the same condition.
                if (m_Setting.LicenseModel() >= 2)
                    saveFeatureData();
            } else if (command.equals("checking_flip_tx"))
            {
                Log.i(TAG, String.format("20190411 - MainService - checking_flip_tx is called - command =%s " +
                        " mNewStatus = %s" + " MainService.isDestroy  = %s %s",
                                        command, mNewStatus, MainService.isDestroy, new Exception().getStackTrace()[0].toString()));

                if(isDestroy||mNewStatus == ServiceFlowState.kPMFlowState_App_Destrroy_Activities.getValue()||
                        mNewStatus == ServiceFlowState.kPMFlowState_App_Stop_Service.getValue()) {
                    return START_NOT_STICKY;
                }

                // Binds to the external service only when this setting is on and the service is
                // found running.
                if (m_Setting.CheckingFlipTx())
                {
                    checkingFlipTx();
                }
            } else if (command.equals("change_window_mode"))
            {
                // win_mode defaults to 0 when missing. Acts only when the current activity has
                // purpose 2 and a different mode; mode 1 gets a new FloatingPlayerWindow, other
                // modes pass null. Needs a model with a current activity.
                int win_mode = bundle.getInt("win_mode");

                NSSService nss = NSSService.GetDefaultNSSService();
                NSSActivity activity = nss.GetCurrentActivity();

                if ((activity.GetPurpose() == 2) &&
                        (win_mode != activity.GetWinMode()))
                {
                    FloatingPlayerWindow fp = null;

                    // window mode 1 is the floating window
                    if ((win_mode == 1) &&
                            (activity.GetPurpose() == 2))
                    {
                        fp = new FloatingPlayerWindow(this);
                        fp.init();
                    }

                    activity.ChangeWindowMode(win_mode, fp);
                }
            }
        }

        return START_NOT_STICKY;
    }

    /**
     * Flow codes last reported by FSCListener; mNewStatus is the value the teardown gates compare
     * against codes 3 and 4.
     */
    private int mNewStatus = ServiceFlowState.kPMFlowState_Init.getValue();
    private int mOldStatus = ServiceFlowState.kPMFlowState_Init.getValue();

    @Override
    public void onStatusChanged(int oldStatus, int newStatus)
    {
        Log.i(TAG, String.format("MainService onStatusChanged: %s %s %s", new Exception().getStackTrace()[0].toString(), oldStatus, newStatus));
        mNewStatus = newStatus;
        mOldStatus = oldStatus;

        // Ready and Reset are only recorded. Stop-service starts a type 1 timer, may tell the
        // external service to stop, then asks the application to stop the service;
        // destroy-activities starts a type 0 timer and destroys activities.
        if(mNewStatus != ServiceFlowState.kPMFlowState_Ready.getValue()&&mNewStatus != ServiceFlowState.kPMFlowState_Reset.getValue())
        {
            if(mNewStatus == ServiceFlowState.kPMFlowState_App_Stop_Service.getValue())
            {
                nssApplication.GetApplication().setTimerType(1);
                nssApplication.GetApplication().setTimerRunningFlag(true);

                nssApplication.GetApplication().startTimer();

                AppSetting m_Setting = AppSetting.GetDefaultSetting();
                // The close intent goes out only when the setting asks for it, the SOC_SDK is
                // "generic", no restart is in progress and the external service is running; this
                // reads the default setting, not the field.
                if ((m_Setting.CheckingFlipTx()) &&
                        (m_Setting.SOC_SDK().equalsIgnoreCase("generic")) &&
                        (mRestartService == false))
                {
                    nssApplication app = nssApplication.GetApplication();
                    boolean AlreadyRunning = app.isServiceRunning("com.altavo.screencast.FlipServiceMain");

                    if (AlreadyRunning)
                    {
                        Runnable target_function = new Runnable() {
                            @Override
                            public void run() {
                                nssApplication app = nssApplication.GetApplication();
                                Context context = app.getApplicationContext();
                                SendCloseIntentToFlipTx(context, "response_stop_app_intent");
                            }
                        };

                        // The broadcast runs as a later main-thread message, not inside this call.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(target_function);
                    }
                }

                // Asks the application to stop the service whether or not the close intent was
                // sent.
                nssApplication app = nssApplication.GetApplication();
                app.stopService();

            }
            else if(mNewStatus== ServiceFlowState.kPMFlowState_App_Destrroy_Activities.getValue())
            {
                // Destroy-activities stops at closing activities; the service keeps running until
                // a stop_service command moves the flow to code 3.
                nssApplication.GetApplication().setTimerType(0);
                nssApplication.GetApplication().setTimerRunningFlag(true);

                nssApplication.GetApplication().startTimer();

                nssApplication.GetApplication().destroyActivities();


            }

        }
    }

    private void sendInnerBroadcast(String action)
    {
        // Sends a process-local broadcast; LocalBroadcastManager delivers it later on the main
        // thread. A null action is ignored, and the manager is fetched again if onDestroy cleared
        // it.
        Log.i(TAG, String.format("20181206 - MainService - sendInnerBroadcast is called - begin"));
        if(action==null)
            return;

        if (mLocalBroadcastManager == null)
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);

        Intent broadcast_intent = new Intent(action);
        mLocalBroadcastManager.sendBroadcast(broadcast_intent);
        Log.i(TAG, String.format("20181206 - MainService - sendInnerBroadcast is called - end"));
    }

    private void checkingOSD(boolean allow_OSD, boolean rx_active)
    {
        Log.i(TAG, String.format("MainService checkingOSD: %s", new Exception().getStackTrace()[0].toString()));

        // Nothing happens until a permission controller exists, so add_osd before the license
        // response has no effect.
        if (mPermissionController == null)
            return;

        // The overlay is kept only when the caller allows it, CodeSwitch is non-zero, AllowOSD is
        // set and overlay permission is granted; failing any of these removes it. CodeSwitch 0
        // means PostProcessSetting cleared the login code, so there is nothing to show.
        allow_OSD = allow_OSD && (m_Setting.CodeSwitch() == 0 ? false : true);
        if (allow_OSD)
        {
            if (m_Setting.AllowOSD())
            {
                boolean check = mPermissionController.checkingPermission("OverlayPermission");

                if (check)
                {
                    addOSD();
                }
                else
                {
                    removeOSD();
                }
            }
            else
            {
                removeOSD();
            }
        }
        else
        {
            removeOSD();
        }

        // Visibility is applied only to an existing overlay: VISIBLE when OSDEnable is on and
        // rx_active is true, INVISIBLE otherwise.
        if (mOSDView != null)
        {
            if (m_Setting.OSDEnable())
            {
                if (rx_active)
                    showOSD(View.VISIBLE);
                else
                    showOSD(View.INVISIBLE);
            }
            else
            {
                showOSD(View.INVISIBLE);
            }
        }
    }

    private PermissionController mPermissionController = null;

    public void registryPermissionEventHandler()
    {
        // Adds at most one handler, guarded by the field, and needs mPermissionController set; the
        // handler reaches the service through the static self.
        if (m_HandlerPermissionChange == null)
        {
            m_HandlerPermissionChange = new NSSEvent.EventHandler()
            {
                @Override
                public void OnEvent(Object sender, Object args) {
                    Log.i(TAG, "PermissionChange");
                    self.OnPermissionControlChanged(sender, args);
                }
            };

            mPermissionController.PermissionStatusChanged.AddHandler(m_HandlerPermissionChange);
        }
    }

    public void unRegistryPermissionEventHandler()
    {
        // Removes the handler but leaves the field set, so a caller must clear
        // m_HandlerPermissionChange afterwards, as onDestroy does, before registering again.
        if (m_HandlerPermissionChange != null)
        {
            mPermissionController.PermissionStatusChanged.RemoveHandler(m_HandlerPermissionChange);
        }
    }

    private NSSEvent.EventHandler m_HandlerPermissionChange = null;

    private void RefreshStandbyActivity()
    {
		// Reinitializes an active standby activity (purpose 1). Then, if the controller marks a
		// launcher start and no active standby exists, it launches the first activity.
		// mPermissionController must be set.
		LaunchActivityExchange exchange = LaunchActivityExchange.getInstance();
        if (exchange != null) {
            NSSActivity activity = exchange.m_Activity;
            Log.i(TAG, String.format("MainService exchange: %s %s", new Exception().getStackTrace()[0].toString(), activity));

            if (activity != null) {
                if (activity.GetPurpose() == 1) {    // standby purpose
                    if (activity.IsActive()) {
                        StandByActivity standby = (StandByActivity) activity;
                        standby.initComponents();
                    }
                }
            }
        }

        if (mPermissionController.ActivatedBylauncher())
        {
						// The same exchange, checked again to decide whether the launcher case
						// still needs a first activity.
						LaunchActivityExchange _exchange = exchange;
            boolean activation_purpose = false;

            if (_exchange != null) {
                NSSActivity _activity = _exchange.m_Activity;
                Log.i(TAG, String.format("MainService exchange: %s %s", new Exception().getStackTrace()[0].toString(), _activity));

                if (_activity != null) {
                    if (_activity.GetPurpose() == 1) {
                        if (_activity.IsActive()) {
                            activation_purpose = true;
                        }
                    }
                }
            }

            if (!activation_purpose)
                LaunchFirstlyActivity();
        }
    }

    private void OnPermissionControlChanged(Object sender, Object args)
    {
        Log.i(TAG, String.format("20190514 - MainService - OnPermissionControlChanged is called"));
        // args is a two-element list of old and new flow codes. Only Finish acts: create the model
        // if missing, start the AirView web server when enabled and media permission was granted,
        // then refresh standby. A repeated Finish creates no second model or server.
        ArrayList<Integer> status = (ArrayList<Integer>) args;
        int oldStatus = status.get(0);
        int newStatus = status.get(1);

        Log.i(TAG, String.format("20190514 - MainService - OnPermissionControlChanged is called - oldValue = " + oldStatus +
                " newValue = " + newStatus));

        if (newStatus == PermissionController.PermissionFlowState.kPPFlowState_Finish.getValue())
        {
            if (NSSService.GetDefaultNSSService() == null)
                EngageNSSModel();

            if (m_Setting.EnableAirView())
            {
                PermissionController pc = PermissionController.GetDefaultPermissionController();
                boolean allowed_media_permission = pc.getPermissionData("MediaPermissionActivity").getAllowedPermission();
                if (allowed_media_permission)
                {
                    startWebServer();
                }
            }

            RefreshStandbyActivity();
        }
    }

    private void launchOverlayPermissionActivity()
    {
        Log.i(TAG, String.format("20190411 - MainService - launchOverlayPermissionActivity is called"));

        // Started in a new task because a Service context has no activity task to join.
        if (!m_Setting.AllowOSD()) return;

        Intent dummyIntent = new Intent();
        Class _Class = OverlayPermissionActivity.class;
        dummyIntent.setClass(this, _Class);
        Bundle bundle = new Bundle();
        dummyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dummyIntent.putExtras(bundle);
        startActivity(dummyIntent);
    }

    private void showOSD(int visible)
    {
        // Changes visibility only while overlays are allowed and the view exists.
        if (!m_Setting.AllowOSD()) return;
        if (mOSDView != null)
        {
            mOSDView.setVisibility(visible);
        }
    }

    private void addOSD()
    {
        // Builds the overlay only once; removeOSD must clear mOSDView before a new one can be
        // made.
        if (!m_Setting.AllowOSD()) return;
        if (mOSDView == null) {
            mOSDView = LayoutInflater.from(this).inflate(nssApplication.getResId("osd", "layout"), null);

            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

            // -2 is WRAP_CONTENT for both sizes; TYPE_APPLICATION_OVERLAY is required from Android
            // O on, and earlier versions use TYPE_PHONE.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                mOSDLayoutParams = new WindowManager.LayoutParams(-2, -2,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        LayoutParamFlags,
                        PixelFormat.TRANSLUCENT);
            else
                mOSDLayoutParams = new WindowManager.LayoutParams(-2, -2,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        LayoutParamFlags,
                        PixelFormat.TRANSLUCENT);

            // With LEFT|TOP gravity, x and y are offsets from the screen's top-left corner.
            mOSDLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            windowManager.addView(mOSDView, mOSDLayoutParams);

            mOSDTextLoginCode = (TextView) mOSDView.findViewById(nssApplication.getResId("tv_osd_text_login_code", "id"));
            mOSDLoginCode = (TextView) mOSDView.findViewById(nssApplication.getResId("tv_osd_login_code", "id"));
            mOSDLinearLayout = (LinearLayout) mOSDView.findViewById(nssApplication.getResId("osd_linear_layout", "id"));
            if (mOSDTextLoginCode != null)
            {
                nssApplication app = nssApplication.GetApplication();
                String string = app.getString(nssApplication.getResId("mainservice_logincode", "string"));
                mOSDTextLoginCode.setText(string);
            }
            if (mOSDLoginCode != null)
                mOSDLoginCode.setText(m_Setting.LoginCode());

            if (mOSDView != null) {
                // Places the overlay at x = stored screen width minus the view's layout width, y =
                // 0; the same x becomes the right-hand drag limit.
                int startScreenX = AppSetting.GetDefaultSetting().ScreenWidth() - mOSDView.getLayoutParams().width;
                int startScreenY = mOSDView.getLayoutParams().height;
                mOSDLayoutParams.x = AppSetting.GetDefaultSetting().ScreenWidth() - mOSDView.getLayoutParams().width;
                mOSDLayoutParams.y = 0;
                windowManager.updateViewLayout(mOSDView, mOSDLayoutParams);

                // Arguments: maximum drag x, the height value, and the starting position
                // (startScreenX, 0).
                mOSDTouchListener = new OSDTouchListener(startScreenX, startScreenY, startScreenX, 0);
                mOSDView.setOnTouchListener(mOSDTouchListener);
                mOSDView.setEnabled(true);
            }
        }
    }

    /**
     * Drags the overlay along the top edge. A move counts as a drag once the finger leaves the
     * down point by more than 3.5 px on either axis, after which window x follows the raw finger x
     * and y stays 0. Example: down at (100,50), move to (102,52) gives dx=2 and dy=2, no drag;
     * move to (105,50) gives dx=5, so x becomes 105.
     */
    public class OSDTouchListener implements View.OnTouchListener
    {
        private float downY = 0.0F;
        private float downX = 0.0F;
        private Boolean isMoved = false;
        private float moveX = 0.0F;
        private float moveY = 0.0F;
        private int mParentWidth = -1;
        private int mParentHeight = -1;
        private int mFirstPosX = 0;
        private int mFirstPosY = 0;
        private float dx = 0.0F;
        private float dy = 0.0F;

        public OSDTouchListener(int startX, int startY, int firstPosX, int firstPosY)
        {
            mParentWidth = startX;
            mParentHeight = startY;
            mFirstPosX = firstPosX;
            mFirstPosY = firstPosY;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // Returns true for every event, so the overlay consumes all touches it receives.
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    isMoved = false;
                    downX = event.getRawX();
                    downY = event.getRawY();
                    break;
                // isMoved is not reset on UP; the next DOWN resets it.
                case MotionEvent.ACTION_UP:
                    downX = 0.0F;
                    downY = 0.0F;
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveX = event.getRawX();
                    moveY = event.getRawY();

                        if ((mOSDView != null) &&
                            (mOSDView.getVisibility() == View.VISIBLE) &&
                            (mOSDLinearLayout != null))
                    {
                        float dx = Math.abs(moveX - downX);
                        float dy = Math.abs(moveY - downY);

                        // Once isMoved is set it stays set for the rest of the gesture, so later
                        // small moves also reposition the window.
                        if ((dx > 3.5F) || (dy > 3.5F))
                            isMoved = true;

                        if (isMoved)
                        {
                            int xPos = (int)moveX;
                            int Ypos = (int)moveY;

                            updateLayout(xPos, Ypos);
                        }
                    }
            }
            return true;
        }

        public void updateLayout(int xPos, int yPos)
        {
            int xPosition = xPos;
            int yPosition = 0;

            // yPos is ignored and y is pinned to 0. An x outside 0..mParentWidth is dropped rather
            // than clamped, so the window stays at the last accepted position.
            if ((mOSDView != null) &&
                    (mOSDView.getVisibility() == View.VISIBLE) &&
                    (xPosition >= 0) &&
                    (xPosition <= mParentWidth))
            {
                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                mOSDLayoutParams.x = xPos;
                mOSDLayoutParams.y = yPosition;
                windowManager.updateViewLayout(mOSDView, mOSDLayoutParams);

            }
        }

    }

    /**
     * Detaches the view through the application's WindowManager and clears every overlay
     * reference, so the next addOSD builds a fresh view.
     */
    private void removeOSD()
    {
        if (mOSDView != null)
        {
            if (mOSDTouchListener != null)
            {
                mOSDTouchListener = null;
            }
            mOSDLinearLayout.setOnTouchListener(null);

            WindowManager windowManager = (WindowManager) nssApplication.GetApplication().getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(mOSDView);
            mOSDView = null;
            mOSDTextLoginCode = null;
            mOSDLoginCode = null;
            mOSDLinearLayout = null;
            mOSDLayoutParams = null;
        }
    }
    private View mOSDView = null;
    private TextView mOSDTextLoginCode = null;
    private TextView mOSDLoginCode = null;
    private LinearLayout mOSDLinearLayout = null;
    private OSDTouchListener mOSDTouchListener = null;
    private WindowManager.LayoutParams mOSDLayoutParams = null;

    /**
     * mTxService is the proxy to the external service; mTxBound records whether bindService
     * succeeded and must be undone.
     */
    private IService mTxService = null;
    private boolean mTxBound = false;


    private void saveFeatureData()
    {
        // Recreates features.xml: deleteDirectory on a plain file just deletes it, then
        // CreateBlankDocument writes the current feature values.
        String store_path = "/data/data/" + getPackageName() + "/Feature";
        File dir = new File(store_path);
        if (!dir.exists())
        {
            dir.mkdir();
        }

        File f = new File(store_path + "/features.xml");
        deleteDirectory(f);

        CreateBlankDocument(store_path, "features.xml", "FeatureData");
    }

    /**
     * Copies attributes of each Features element into m_Setting. A missing file or a bad number
     * ends parsing silently, keeping attributes already applied; for example
     * MaxConcurrentPresenter="x" throws and skips later attributes. It runs at the end of
     * PostProcessSetting, so its values override the presenter limit set there.
     */
    private void loadFeatureDatas()
    {
        String store_path = "/data/data/" + getPackageName() + "/Feature";
        InputStream is = null;

        try {
            File f = new File(store_path + "/features.xml");
            is = new FileInputStream(f);
            XmlPullParser parser = Xml.newPullParser();   //由android.util.Xml创建一个XmlPullParser实例
            parser.setInput(is, "utf-8");               //设置输入流 并指明编码方式

            String name = null;
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if ("Features".equals(name))
                        {
                            for (int i=0; i<parser.getAttributeCount(); i++)
                            {
                                if (parser.getAttributeName(i).equals("AllowAirplay"))
                                {

                                    String value = parser.getAttributeValue(i);
                                    boolean data = Boolean.parseBoolean(value);
                                    m_Setting.setAllowAirplay(data);
                                }
                                else if (parser.getAttributeName(i).equals("AllowAirplayPasscode"))
                                {
                                    String value = parser.getAttributeValue(i);
                                    boolean data = Boolean.parseBoolean(value);
                                    m_Setting.setAllowAirplayPasscode(data);
                                }
                                else if (parser.getAttributeName(i).equals("AllowAirplayYoutube"))
                                {
                                    String value = parser.getAttributeValue(i);
                                    boolean data = Boolean.parseBoolean(value);
                                    m_Setting.setAllowAirplayYoutube(data);
                                }
                                else if (parser.getAttributeName(i).equals("AllowChromecastReceiver"))
                                {
                                    String value = parser.getAttributeValue(i);
                                    boolean data = Boolean.parseBoolean(value);
                                    m_Setting.setAllowChromecastReceiver(data);
                                }
                                else if (parser.getAttributeName(i).equals("EnableAirView"))
                                {
                                    String value = parser.getAttributeValue(i);
                                    boolean b = Boolean.parseBoolean(value);
                                    m_Setting.setIsAllowAirView(b);
                                }
                                else if (parser.getAttributeName(i).equals("AllowConferenceControl"))
                                {
                                    String value = parser.getAttributeValue(i);
                                    boolean b = Boolean.parseBoolean(value);
                                    m_Setting.setIsAllowConferenceControl(b);
                                }
                                else if (parser.getAttributeName(i).equals("AllowAnnotatorControl"))
                                {
                                    String value = parser.getAttributeValue(i);
                                    boolean b = Boolean.parseBoolean(value);
                                    m_Setting.setIsAllowAnnotatorControl(b);
                                }
                                else if (parser.getAttributeName(i).equals("MaxConcurrentPresenter"))
                                {
                                    String value = parser.getAttributeValue(i);
                                    int number = Integer.parseInt(value);
                                    m_Setting.setMaxConcurrentPresenter(number);
                                }
                                else if (parser.getAttributeName(i).equals("SupportedAllOS"))
                                {
                                    String value = parser.getAttributeValue(i);
                                    int number = Integer.parseInt(value);
                                    m_Setting.setSupportedAllOS(number);
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }

                eventType = parser.next();
            }

            is.close();

        } catch (Exception ex) {
        } finally {
            try {
                if (is != null) is.close();
            } catch (Exception e) {
            }
        }

    }

    @Override
    public void OnPassCodeChange(int passCode)
    {
        mPassCode = passCode;
    }

    @Override
    public void OnRequestCodeChange(int requestCode)
    {
        mRequestCode = requestCode;
    }

    @Override
    public void OnJoinerGranted(boolean granted)
    {
        if (mActivateJoinerID == null) return;
        if (m_Setting == null) return;
        if (!m_Setting.AllowTxPairing()) return;

        NSSService nss = NSSService.GetDefaultNSSService();
        NSSHostJoiner joiner = (NSSHostJoiner) nss.Joiners().get(mActivateJoinerID);

        if (joiner != null)
        {
            HashMap<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("ErrorCode", granted);

            joiner.JoinerPBC.IssueCommand2Peer("ReceiverPermitMirroring", parameters, null, 0);
        }

        mActivateJoinerID = null;
    }

    private boolean ActivatedLicense()
    {
        // A new ValidatorStatus is built on each call, here and in AllowedToUse.
        ValidatorStatus vs = new ValidatorStatus(this);
        boolean Activated = vs.AcvativedLicense();

        return Activated;
    }

    private boolean AllowedToUse()
    {
        ValidatorStatus vs = new ValidatorStatus(this);
        boolean Allowed = vs.AllowedToUse();

        return Allowed;
    }

    private void LaunchFirstlyActivity()
    {
        // Only the name "StandbyActivity" is handled: without a model StandByActivity opens
        // through the blocking OpenActivity, otherwise the model relaunches it. The bundle marks
        // RestartedByLauncher.
        Log.i(TAG, String.format("MainService LaunchFirstlyActivity: %s", new Exception().getStackTrace()[0].toString()));
        String activity_name = null;

        if (m_Setting != null)
            activity_name = m_Setting.FirstedActivity();
        if (activity_name != null)
        {
            if (activity_name.equals("StandbyActivity"))
            {
                Bundle bundle = new Bundle();
                bundle.putBoolean("RestartedByLauncher", true);

                NSSService nss = NSSService.GetDefaultNSSService();
                if (nss == null) {
                    Log.i(TAG, String.format("MainService OpenActivity: %s", new Exception().getStackTrace()[0].toString()));
                    OpenActivity(StandByActivity.class, bundle);
                }
                else
                    nss.LaunchLastActivity("StandbyActivity", bundle);
            }
        }
    }

    private void showStoppedTxWindow()
    {
        // Runs on the main thread; needs a model whose current activity has an OverlayDummyWindow
        // overlay, and shows nothing when there is no current activity.
        MainLooperAssistant.RunOnMainThread(new Runnable() {
            @Override
            public void run() {
                NSSActivity activity = NSSService.GetDefaultNSSService().GetCurrentActivity();
                WarningActivity warning = null;
                if (activity != null) {
                    warning = new WarningActivity(activity,
                            ((OverlayDummyWindow) activity.GetOverlayWidget()).brActionGroup.getParentFrameLayout());
                }
                if (warning == null) return;
                warning.setSpinnerVisibility(View.GONE);
                warning.setCloseVisibility(View.VISIBLE);
                warning.setMessageVisibility(View.VISIBLE);
                nssApplication app = nssApplication.GetApplication();
                warning.setMessage(app.getString(nssApplication.getResId("warning_rx_stop_tx", "string")));
                warning.setTitle(app.getString(nssApplication.getResId("app_name", "string")));
                warning.setButtonnText("", app.getString(nssApplication.getResId("setting_window_warning_ok_bt", "string")));
                warning.setFocus(false);
                // Button visibility uses WarningActivity's own indices: -1 and 1 shown, 0 hidden;
                // setButtonnText gives the first button "" and the second the OK label.
                warning.setButtonnVisibility(View.VISIBLE, -1);
                warning.setButtonnVisibility(View.VISIBLE, 1);
                warning.setButtonnVisibility(View.GONE, 0);
                warning.registryEventCallBack(new WarningActivity.EventCallbacks() {
                    @Override
                    public void onCancel(int index) {
                    }

                    @Override
                    public void onClosed() {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
                warning.show();
            }
        });
    }

    private void checkingFlipTx()
    {
        Log.i(TAG, "20190502 - MainService - checkingFlipTx is called");
        // Binds only when nssApplication reports the named external service as running; otherwise
        // it just logs.
        if (nssApplication.isServiceRunning("com.altavo.screencast.FlipServiceMain"))
        {
            Log.i(TAG, "20190502 - MainService - checkingFlipTx is called - FlipServiceMain exist");
            attemptToBindService();
        }
        else
        {
            Log.i(TAG, "20190502 - MainService - checkingFlipTx is called - FlipServiceMain does not exist");
        }
    }

    private void attemptToBindService()
    {
        Log.i(TAG, "20190502 - MainService - attemptToBindService is called");
        Intent intent = new Intent();
        intent.setPackage("com.i3_TECHNOLOGIES.activitycontrol.i3sixty");
        // Flags 0 means no auto-create, so the connection is only delivered while the target
        // service exists; the intent names just a package.
        boolean binded = bindService(intent, mServiceConnection, 0);
        Log.i(TAG, "20190502 - OverlayService - attemptToBindService is called - binded = " + binded);
    }

    private void unRegistryServerCallBack()
    {
        // Can be called repeatedly: each step checks its state first. Called from the external
        // callback and from onDestroy.
        Log.i(TAG, String.format("20190502 - MainService - unRegistryServerCallBack is called"));
        if (mTxService != null)
        {
            try {
                mTxService.unregisterCallback(mServiceCallback);
            } catch (RemoteException e) {
                Log.e(TAG, "", e);
            }
            mTxService = null;
        }

        if (mTxBound)
        {
            unbindService(mServiceConnection);
            mTxBound = false;
        }
    }

    private void SendCloseIntentToFlipTx(Context context, String action)
    {
        Log.i(TAG, String.format("20190502 - MainService - SendCloseIntentToFlipTx is called"));
        // System-wide broadcast whose "action" extra carries request_stop_app_intent from the
        // callback or response_stop_app_intent from the stop flow.
        Intent intent = new Intent("com.altavo.screencast.ExternalBroadcastReceiver");
        intent.putExtra("action", action);
        context.sendBroadcast(intent);
    }

    private void InitPairingMechanism()
    {
        // Registers five command handlers on the PM player's command manager, once from
        // EngageNSSModel. The manager is fetched before the pairing check, so PMSystem must exist
        // even with pairing off; each handler checks AllowTxPairing again per command.
        PMCommandManager command_manager = PMSystem.GetDefaultPMSystem().m_PMPlayer.GetCommandManager();

        if ((m_Setting == null) ||
                ((m_Setting != null) && !m_Setting.AllowTxPairing()))
            return;

        command_manager.AddCommandHandler("RequestPairingPassCode", new PMCommandHandler()
        {
            @Override
            public void OnCommand(String command, HashMap<String, Object> parameters, HashMap<String, Object> response)
            {
                // Only one request can be outstanding: while mRequestCode is not -1, further
                // requests get no RequestCode in the response.
                if ((m_Setting != null) && m_Setting.AllowTxPairing() &&
                        (mRequestCode == -1))
                {
                    SecureRandom generator = new SecureRandom();
                    // nextInt(8999) yields 0..8998, so the code lies in 1000..9998 and always has
                    // four digits; 0 gives 1000 and 8998 gives 9998.
                    int requestCode = generator.nextInt(8999) + 1000;

                    mRequestCode = requestCode;

                    Log.i("NSSService", "20190411 - NSSService - OnRequestPairingPassCode is called - requestCode = " +
                            requestCode);

                    response.put("RequestCode", requestCode);

                    Bundle bundle = new Bundle();
                    nssApplication app = nssApplication.GetApplication();
                    Resources res = app.getResources();
                    String title = res.getString(nssApplication.getResId("pass_code_window_pairing_title", "string"));
                    bundle.putBoolean("title_textbox",true);
                    bundle.putBoolean("close_window", true);
                    bundle.putString("title", title);
                    bundle.putString("flag", "pairing");

                    // The name placed in the bundle is the activated activity or
                    // PassCodeDummyActivity; LaunchPassCodeWindow chooses the host from the
                    // current activity, not from this name.
                    NSSService nss = NSSService.GetDefaultNSSService();
                    String activatedActivity = nss.getCurrentActicatedActivity();
                    if(activatedActivity != null)
                    {
                        bundle.putString("name", activatedActivity);
                        LaunchPassCodeWindow(bundle);
                    }
                    else
                    {
                        bundle.putString("name", "PassCodeDummyActivity");
                        LaunchPassCodeWindow(bundle);
                    }
                }
            }

            @Override
            public void OnCommandError(String command, int error)
            {

            }
        });

        command_manager.AddCommandHandler("CheckPairingPassCode", new PMCommandHandler()
        {
            @Override
            public void OnCommand(String command, HashMap<String, Object> parameters, HashMap<String, Object> response)
            {
                if (m_Setting == null) return;
                if (!m_Setting.AllowTxPairing()) return;

                // PassCode, RequestCode and ReCheck must arrive as integers and Name and IP as
                // strings.
                int input_passCode = (int)parameters.get("PassCode");
                int requestCode = (int)parameters.get("RequestCode");
                String name = (String)parameters.get("Name");
                String ip = (String)parameters.get("IP");
                int Rechecked = (int)parameters.get("ReCheck");
                Log.i("NSSService", "20191002 - NSSService - OnCheckPairingPassCode is called - rechecked = " + Rechecked);

                boolean verified = false;

                // Verified only when both codes are pending and both match. Example: request code
                // 4321 issued and the user set 1234, so a check carrying 4321 and 1234 succeeds
                // and saveData records the name and IP.
                if ((mRequestCode != -1) && (mPassCode != -1) &&
                        (requestCode == mRequestCode) &&
                        (input_passCode == mPassCode))
                    verified = true;

                if (verified)
                {
                    Log.i("NSSService", "20190411 - NSSService - OnCheckPairingPassCode is called - Pairing success");
                    saveData(name, "", ip);
                }
                else if (Rechecked == 1)
                {
                    // A failed recheck (ReCheck 1) returns without ErrorCode and leaves the window
                    // open; a failed first check still answers false and closes it.
                    return;
                }

                response.put("ErrorCode", verified);

                // Both codes are reset to -1 only in the dummy-activity branch, which allows a new
                // request; the other branch only dismisses the window.
                if (m_PassCodeWindow != null)
                {
                    mPassCode = -1;
                    mRequestCode = -1;

                    Runnable target_function = new Runnable() {
                        @Override
                        public void run()
                        {
							PassCodeDummyActivity tmp_PassCodeWindow=(PassCodeDummyActivity)m_PassCodeWindow;
							PassCodeWindow tmp_pw=PassCodeDummyActivity.getPassCodeWindows();
							if(tmp_pw!=null)
							{
								tmp_pw.dismiss();
							}
							else
							{
                            	tmp_PassCodeWindow.releaseObject();
							}
                        }
                    };

                    MainLooperAssistant.RunOnMainThread(target_function);
                }
                else
                {
                    Runnable target_function = new Runnable() {
                        @Override
                        public void run()
                        {
                            PassCodeWindow pw = PassCodeWindow.getPassCodeWindows();
                            if (pw != null) {
                                pw.dismiss();
                            }
                        }
                    };

                    MainLooperAssistant.RunOnMainThread(target_function);
                }
            }

            @Override
            public void OnCommandError(String command, int error)
            {

            }
        });

        // Verifies a remembered transmitter: success needs a saved entry under Name whose name and
        // IP both equal the request; a match is saved again, anything else answers false.
        command_manager.AddCommandHandler("CheckPairingData", new PMCommandHandler()
        {
            @Override
            public void OnCommand(String command, HashMap<String, Object> parameters, HashMap<String, Object> response)
            {
                if (m_Setting == null) return;
                if (!m_Setting.AllowTxPairing()) return;

                String name = (String)parameters.get("Name");
                String ip = (String)parameters.get("IP");
                boolean verified = false;
                HashMap<String, AppSetting.PairingSaveEntity> pairing = PairingData;

                if (pairing != null)
                {
                    AppSetting.PairingSaveEntity entity = null;
                    if (pairing.containsKey(name))
                    {
                        entity = pairing.get(name);
                    }

                    if (entity != null)
                    {
                        verified = entity.getDeviceName().equals(name) && ip != null && ip.equals(entity.getDeviceIP());
                        if (verified)
                        {
                            saveData(name, "", ip);
                        }
                        else
                        {
                            Log.i("NSSService", "20190411 - NSSService - OnCheckPairingData is called - unVaild Data");
                        }
                    }
                }

                response.put("ErrorCode", verified);
            }

            @Override
            public void OnCommandError(String command, int error)
            {

            }
        });

        // If the current activity is active, answers true and clears any pending joiner. Otherwise
        // remembers the joiner, opens the activation window without a close button and answers
        // false; the final answer goes out later through OnJoinerGranted.
        command_manager.AddCommandHandler("CheckReceiverActivate", new PMCommandHandler()
        {
            @Override
            public void OnCommand(String command, HashMap<String, Object> parameters, HashMap<String, Object> response)
            {
                if (m_Setting == null) return;
                if (!m_Setting.AllowTxPairing()) return;

                boolean verified = checkingActivityActivated();
                if (!verified)
                {
                    mActivateJoinerID = (String)parameters.get("Name");

                    Bundle bundle = new Bundle();
                    nssApplication app = nssApplication.GetApplication();
                    Resources res = app.getResources();
                    String title = res.getString(nssApplication.getResId("pass_code_window_activated_title", "string"));
                    bundle.putBoolean("title_textbox",true);
                    bundle.putBoolean("close_window", false);
                    bundle.putString("title", title);
                    bundle.putString("flag", "activated");

                    NSSService nss = NSSService.GetDefaultNSSService();
                    String activatedActivity = nss.getCurrentActicatedActivity();
                    if(activatedActivity != null)
                    {
                        bundle.putString("name", activatedActivity);
                        LaunchPassCodeWindow(bundle);
                    }
                    else
                    {
                        bundle.putString("name", "PassCodeDummyActivity");
                        LaunchPassCodeWindow(bundle);
                    }
                }
                else
                    mActivateJoinerID = null;

                response.put("ErrorCode", verified);
            }

            @Override
            public void OnCommandError(String command, int error)
            {

            }
        });

        // Closes the pass-code window exactly as a finished CheckPairingPassCode does, without
        // verifying anything.
        command_manager.AddCommandHandler("RequestClosingPassCodeWindow", new PMCommandHandler()
        {
            @Override
            public void OnCommand(String command, HashMap<String, Object> parameters, HashMap<String, Object> response)
            {
                if (m_Setting == null) return;
                if (!m_Setting.AllowTxPairing()) return;

                if (m_PassCodeWindow != null)
                {
                    mPassCode = -1;
                    mRequestCode = -1;

                    Runnable target_function = new Runnable() {
                        @Override
                        public void run()
                        {
							PassCodeDummyActivity tmp_PassCodeWindow=(PassCodeDummyActivity)m_PassCodeWindow;
							PassCodeWindow tmp_pw=PassCodeDummyActivity.getPassCodeWindows();
							if(tmp_pw!=null)
							{
								tmp_pw.dismiss();
							}
							else
							{
                            	tmp_PassCodeWindow.releaseObject();
							}
                        }
                    };

                    MainLooperAssistant.RunOnMainThread(target_function);
                }
                else
                {
                    Runnable target_function = new Runnable() {
                        @Override
                        public void run()
                        {
                            PassCodeWindow pw = PassCodeWindow.getPassCodeWindows();
                            if (pw != null) {
                                pw.dismiss();
                            }
                        }
                    };

                    MainLooperAssistant.RunOnMainThread(target_function);
                }
            }

            @Override
            public void OnCommandError(String command, int error)
            {

            }
        });
    }

    private void loadPairingData()
    {
        // Clears the map, then stores one entity per device element, keyed by its name attribute;
        // a device with only an ip attribute gets a null key. Parse errors keep entries already
        // read.
        if ((m_Setting == null) ||
                ((m_Setting != null) && !m_Setting.AllowTxPairing()))
            return;

        PairingData.clear();
        String store_path = "/data/data/" + getPackageName() + "/Pairing";
        InputStream is = null;

        try {
            File f = new File(store_path + "/tx.xml");
            is = new FileInputStream(f);
            XmlPullParser parser = Xml.newPullParser();   //由android.util.Xml创建一个XmlPullParser实例
            parser.setInput(is, "utf-8");               //设置输入流 并指明编码方式

            String name = null;
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if ("device".equals(name))
                        {
                            String deviceName = null;
                            AppSetting.PairingSaveEntity entity = null;
                            for (int i=0; i<parser.getAttributeCount(); i++)
                            {
                                if (parser.getAttributeName(i).equals("name"))
                                {

                                    deviceName = parser.getAttributeValue(i);

                                    // The entity is created by whichever of name or ip comes
                                    // first, so attribute order does not matter.
                                    if (entity == null)
                                        entity = AppSetting.GetDefaultSetting().new PairingSaveEntity();

                                    entity.setDeviceName(deviceName);
                                }

                                if (parser.getAttributeName(i).equals("ip"))
                                {
                                    if (entity == null)
                                        entity = AppSetting.GetDefaultSetting().new PairingSaveEntity();

                                    entity.setDeviceIP(parser.getAttributeValue(i));
                                }
                            }
                            if (entity != null)
                                PairingData.put(deviceName, entity);

                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }

                eventType = parser.next();
            }

            is.close();

        } catch (Exception ex) {
        } finally {
            try {
                if (is != null) is.close();
            } catch (Exception e) {
            }
        }
    }

    private void savePairingData()
    {
        // The old tx.xml is always deleted, and a new one is written only when at least one
        // pairing exists, so an empty map leaves no file and the next load yields an empty map.
        if ((m_Setting == null) ||
                ((m_Setting != null) && !m_Setting.AllowTxPairing()))
            return;

        String store_path = "/data/data/" + getPackageName() + "/Pairing";

        File dir = new File(store_path);
        if (!dir.exists())
        {
            dir.mkdir();
        }

        File f = new File(store_path + "/tx.xml");
        deleteDirectory(f);

        if (PairingData == null) return;
        if (PairingData.size() > 0)
            CreateBlankDocument(store_path, "tx.xml", "PairingData");
    }

    /**
     * Builds a DOM for the requested kind, PairingData or FeatureData, and writes it with a
     * default Transformer to Path/FileName; errors are printed and swallowed.
     */
    public void CreateBlankDocument(String Path ,String FileName, String kind)
    {
        try {

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document document = db.newDocument();

            if (kind.equals("PairingData"))
            {
                // One device stays the document's root element, as tx.xml has always held it;
                // several need a common root.
                org.w3c.dom.Node root = document;
                if (PairingData.size() > 1)
                {
                    root = document.createElement("PairingData");
                    document.appendChild(root);
                }
                // Null entries are skipped; each device element carries the name and ip attributes
                // loadPairingData reads back.
                for (Map.Entry<String, AppSetting.PairingSaveEntity> entry : PairingData.entrySet())
                {
                    AppSetting.PairingSaveEntity entity = entry.getValue();

                    if (entity != null)
                    {

                        String device_name = entity.getDeviceName();
                        String device_ip = entity.getDeviceIP();

                        org.w3c.dom.Element tmp_Element = document.createElement("device");
                        tmp_Element.setAttribute("name", device_name);
                        tmp_Element.setAttribute("ip", device_ip);
                        root.appendChild(tmp_Element);
                    }
                }
            }
            else if (kind.equals("FeatureData"))
            {
                // Attribute names match those loadFeatureDatas looks for; EnableAirView is written
                // from EnableAirView() and read back through setIsAllowAirView.
                org.w3c.dom.Element feature = document.createElement("Features");
                feature.setAttribute("AllowAirplay", String.valueOf(m_Setting.AllowAirplay()));
                feature.setAttribute("AllowAirplayPasscode", String.valueOf(m_Setting.AllowAirplayPasscode()));
                feature.setAttribute("AllowAirplayYoutube", String.valueOf(m_Setting.AllowAirplayYoutube()));
                feature.setAttribute("AllowChromecastReceiver", String.valueOf(m_Setting.AllowChromecastReceiver()));
                feature.setAttribute("EnableAirView", String.valueOf(m_Setting.EnableAirView()));
                feature.setAttribute("AllowConferenceControl", String.valueOf(m_Setting.isAllowConferenceControl()));
                feature.setAttribute("AllowAnnotatorControl", String.valueOf(m_Setting.isAllowAnnotatorControl()));
                feature.setAttribute("MaxConcurrentPresenter", String.valueOf(m_Setting.MaxConcurrentPresenter()));
                feature.setAttribute("SupportedAllOS", String.valueOf(m_Setting.SupportedAllOS()));
                document.appendChild(feature);
            }

            TransformerFactory tf = TransformerFactory.newInstance();
            javax.xml.transform.Transformer transformer = tf.newTransformer();
            javax.xml.transform.dom.DOMSource source = new javax.xml.transform.dom.DOMSource(document);

            String file_path = Path + "/" + FileName;

            File f = new File(file_path);


            // The stream is closed in finally even when transform throws.
            FileOutputStream fos = new FileOutputStream(f);
            try {
                javax.xml.transform.stream.StreamResult result = new javax.xml.transform.stream.StreamResult(fos);
                transformer.transform(source, result);
            } finally {
                fos.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes recursively; for a plain file listFiles returns null, so only the final delete runs.
     * Returns false when the path does not exist.
     */
    public boolean deleteDirectory(File dir)
    {
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        deleteDirectory(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
            }
        }
        return dir.delete();
    }

    private void LaunchPassCodeWindow(final Bundle bundle)
    {
        // With a current activity, builds a PassCodeWindow over that activity's action menu on the
        // main thread. Without one, reuses the dummy activity's window or opens the dummy
        // activity. This service is the observer either way, so typed codes reach
        // OnPassCodeChange.
        String activiyt = bundle.getString("name");
        NSSService nss = NSSService.GetDefaultNSSService();
        final NSSActivity activity = nss.GetCurrentActivity();
        final MainService self = this;

        if (activity != null)
        {
            Runnable target_function = new Runnable() {
                @Override
                public void run() {
                    PassCodeWindow window = new PassCodeWindow(
                            activity,
                            ((OverlayDummyWindow) activity.GetOverlayWidget()).brActionGroup.imActionMenu,
                            bundle.getString("name"));
                    window.SetObserver(self);

                    initPassCodeWindow(window,
                            bundle.getBoolean("title_textbox",false),bundle.getBoolean("close_window", false),
                            bundle.getString("title"),
                            bundle.getString("flag"));
                }
            };

            MainLooperAssistant.RunOnMainThread(target_function);
        }
        else
        {
            Runnable target_function = new Runnable() {
                @Override
                public void run() {

                    if(m_PassCodeWindow!=null)
                    {

                        PassCodeDummyActivity tmp_PassCodeWindow=(PassCodeDummyActivity)m_PassCodeWindow;
                        tmp_PassCodeWindow.Flag(bundle.getString("flag"));
						PassCodeWindow tmp_pw=PassCodeDummyActivity.getPassCodeWindows();
                        if(tmp_pw!=null)
						{
                        	tmp_pw.setTitle(bundle.getString("title"));
                            tmp_pw.setTypeLayout(bundle.getString("flag"));
                        	tmp_pw.SetObserver(self);
                        	tmp_pw.show();
						}
						else
						{
                            tmp_PassCodeWindow.releaseObject();
                            LaunchPassCodeDummyActivity(bundle);
						}
                    }else
                        LaunchPassCodeDummyActivity(bundle);
                }
            };

            MainLooperAssistant.RunOnMainThread(target_function);
        }
    }

    private void initPassCodeWindow(PassCodeWindow window, boolean state, boolean close_window, String title_Value, String type)
    {
        // close_window toggles the close button and state toggles the title; type ("pairing" or
        // "activated") picks the window's layout.
        if(window!=null)
        {
            if(close_window==true)
            {
                window.setCloseVisibility(View.VISIBLE);
            }
            else
            {
                window.setCloseVisibility(View.GONE);
            }

            if(state==true)
            {
                window.setTitleVisibility(View.VISIBLE);
                window.setTitle(title_Value);
            }
            else
            {
                window.setTitleVisibility(View.GONE);
            }

            window.setTypeLayout(type);

            window.show();
        }
    }

    /**
     * Class opened by LaunchPassCodeDummyActivity through OpenActivity.
     */
    Class<?> m_PassCodeWindowClass = PassCodeDummyActivity.class;

    public boolean LaunchPassCodeDummyActivity(final Bundle bundle)
    {
        // Dismisses the standby window first. Opens the dummy activity only when none is tracked;
        // the life observer clears the field when it is destroyed. A null from OpenActivity, for
        // example during teardown, gives false and a level 4 log.
        NSSService.GetDefaultNSSService().DismissStanbyWindowActivity();
        boolean result = true;
        if (m_PassCodeWindow == null) {
            m_PassCodeWindow = OpenActivity(m_PassCodeWindowClass, bundle);
            if (m_PassCodeWindow == null)
                result = false;
            else
                m_PassCodeWindow.SetLifeObserver(new NSSActivity.LifeObserver() {
                    @Override
                    public void OnDestroy() {
                        m_PassCodeWindow = null;
                    }
                });
        }

        if (!result)
            Logger.OutputLog(4, "Open pass code activity failed!!!");

        return result;
    }

    public boolean DismissPassCodeDummyActivity()
    {
        // Clears the field even when CloseAcitivty refuses during teardown; the result is true in
        // every case.
        if (m_PassCodeWindow != null)
        {
            CloseAcitivty(m_PassCodeWindow);
            m_PassCodeWindow = null;
        }
        return true;
    }

    void saveData(String DeviceName, String UUID, String DeviceIPAddress)
    {

        // Insert or update by device name: an entry with the same name and IP is kept, anything
        // else is replaced. Example: an entry with IP A and a call with IP B removes it and stores
        // a new entity with B; a null IP never counts as a match.
        if (m_Setting == null) return;
        if (!m_Setting.AllowTxPairing()) return;

        HashMap<String, AppSetting.PairingSaveEntity> entities = PairingData;
        AppSetting.PairingSaveEntity new_ones;
        boolean needNew = true;

        if (entities != null)
        {
            if (entities.containsKey(DeviceName))
            {
                AppSetting.PairingSaveEntity entity = entities.get(DeviceName);
                if (entity != null)
                {
                    needNew = !(entity.getDeviceName().equals(DeviceName) && DeviceIPAddress != null && DeviceIPAddress.equals(entity.getDeviceIP()));
                    if (needNew)
                        entities.remove(DeviceName);
                }
                else
                    entities.remove(DeviceName);
            }

            if (needNew)
            {
                new_ones = AppSetting.GetDefaultSetting().new PairingSaveEntity();
                new_ones.setDeviceName(DeviceName);
                new_ones.setDeviceIP(DeviceIPAddress);
                entities.put(DeviceName, new_ones);
            }
        }
    }


    private boolean checkingActivityActivated()
    {
        // True only when there is a current activity and it reports itself active.
        NSSService nss = NSSService.GetDefaultNSSService();
        NSSActivity activity = nss.GetCurrentActivity();

        if (activity != null)
            return activity.IsActive();

        return false;
    }

    @Override
    public Context GetServiceContext()
    {
        return this;
    }

    @Override
    public AudioManager GetAudioManager() {
        return m_AudioManager;
    }

    @Override
    public NSSActivity OpenActivity(Class<?> _class)
    {
        return OpenActivity(_class, null);
    }

    @Override
    public NSSActivity OpenActivity(Class<?> _class, Bundle bundle)
    {
        // Refuses during teardown and serializes callers on this instance. A pending exchange
        // makes it return null; otherwise it resets the exchange, starts the activity in a new
        // task and waits on the signal with timeout -1, relying on the started activity to fill
        // LaunchActivityExchange and set the signal, then returns the registered activity.
        if (isDestroy||mNewStatus == ServiceFlowState.kPMFlowState_App_Destrroy_Activities.getValue()||
                mNewStatus == ServiceFlowState.kPMFlowState_App_Stop_Service.getValue()) {
            return null;
        }

        synchronized (this) {
            if (LaunchActivityExchange.isWaintingExchange()) return null;
            AtomicBoolean signal = LaunchActivityExchange.resetInstance();
            LaunchActivityExchange exchange = LaunchActivityExchange.getInstance();
            Log.i(TAG, String.format("MainService exchange: %s %s", new Exception().getStackTrace()[0].toString(), exchange.m_Activity));

            Intent dummyIntent = new Intent();
            dummyIntent.setClass(this, _class);
            if (bundle == null)
                bundle = new Bundle();
            dummyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            dummyIntent.putExtras(bundle);
            startActivity(dummyIntent);

            MainLooperAssistant.Wait(signal, -1);

            if (exchange != null) {
                NSSActivity activity = exchange.m_Activity;
                Log.i(TAG, String.format("MainService exchange: %s %s", new Exception().getStackTrace()[0].toString(), exchange.m_Activity));
                return activity;
            }

            return null;
        }
    }

    @Override
    public boolean CloseAcitivty(NSSActivity activity)
    {
        // Refuses during teardown and leaves the activity open, returning false.
        if((isDestroy)||(mNewStatus == ServiceFlowState.kPMFlowState_App_Destrroy_Activities.getValue())||
                mNewStatus == ServiceFlowState.kPMFlowState_App_Stop_Service.getValue()) {
            return false;
        }

        activity.finish();
        return true;
    }

    @Override
    public void ResumeActivity(String name)
    {
        Log.i(TAG, String.format("MainService ResumeActivity: %s", new Exception().getStackTrace()[0].toString()));

        // Brings forward every running task whose base activity string contains name as a
        // substring, so "Standby" also matches "StandbyActivity"; null or empty names do nothing.
        if(isDestroy||mNewStatus == ServiceFlowState.kPMFlowState_App_Destrroy_Activities.getValue()||
                mNewStatus == ServiceFlowState.kPMFlowState_App_Stop_Service.getValue())
            return;

        if (name == null || name.equals(""))
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ActivityManager mgr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> appTasks = mgr.getRunningTasks(Integer.MAX_VALUE);

            int i;

            for (i = 0; i < appTasks.size(); i++) {
                Log.d(TAG, "ResumeActivity - Executed app - Application executed : " + appTasks.get(i).baseActivity.toShortString() + "\t\t ID: " + appTasks.get(i).id + "");

                if (appTasks.get(i).baseActivity.toShortString().indexOf(name) > -1) {
                    mgr.moveTaskToFront(appTasks.get(i).id, ActivityManager.MOVE_TASK_WITH_HOME);
                }
            }
        }
    }

    @Override
    public NSPlaybackDevice GetPlaybackDevice(String playerName)
    {
        // Only "HDMIRxPlayer" is known, and it is null until EngageNSSModel created a player.
        if ("HDMIRxPlayer".equals(playerName))
            return m_HDMIRxPlayer;

        return null;
    }

    @Override
    public String GetPackageVersion()
    {
        return nssApplication.getVersionNumber();
    }

    private String ParseXmlFile(String sectionName, String groupName, String keyName)
    {
        // Reads the functions or position XML resource; other section names give null. It enters
        // the words element whose first attribute equals groupName and, from word elements there,
        // returns the second attribute of the last one whose first attribute equals keyName.
        // Example: in a group whose word has first attribute "fps" and second "30", key "fps"
        // returns "30".
        XmlResourceParser xmlParser = null;

        if(sectionName.equals("functions"))
            xmlParser = getResources().getXml(nssApplication.getResId("functions", "xml"));
        else if (sectionName.equals("position"))
        {
            xmlParser = getResources().getXml(nssApplication.getResId("position", "xml"));
        }
        else
            return null;

        boolean enterGroup = false;
        String return_Value = null;

        try
        {
            while (xmlParser.getEventType() != XmlPullParser.END_DOCUMENT)
            {
                if(xmlParser.getEventType() == XmlPullParser.START_TAG)
                {
                    if(xmlParser.getName().equals("words"))
                    {
                        // enterGroup is true only inside the matched group, so the next words tag
                        // ends the scan; a repeated group name only counts its first occurrence.
                        if(enterGroup)
                            break;
                        if(xmlParser.getAttributeValue(0).equals(groupName))
                            enterGroup = true;
                        else
                            enterGroup = false;
                    }
                    if((enterGroup) && (xmlParser.getName().equals("word")))
                    {
                        if(xmlParser.getAttributeValue(0).equals(keyName))
                        {
                            return_Value = xmlParser.getAttributeValue(1);
                        }
                    }
                }
                xmlParser.next();
            }

        }
        catch(Exception ex)
        {

        }
        finally
        {
            xmlParser.close();
        }

        return return_Value;
    }

    private HashMap<String, String> ParseXmlFile(String sectionName, String groupName)
    {
        // Same scan, but collects every word pair of the group; a later duplicate key overwrites
        // an earlier one, and a missing group gives an empty map.
        XmlResourceParser xmlParser = null;

        if(sectionName.equals("functions"))
            xmlParser = getResources().getXml(nssApplication.getResId("functions", "xml"));
        else if (sectionName.equals("position"))
        {
            xmlParser = getResources().getXml(nssApplication.getResId("position", "xml"));
        }
        else
            return null;

        boolean enterGroup = false;
        HashMap<String, String> return_Values = new HashMap<String, String>();

        try
        {
            while (xmlParser.getEventType() != XmlPullParser.END_DOCUMENT)
            {
                if (xmlParser.getEventType() == XmlPullParser.START_TAG)
                {
                    if (xmlParser.getName().equals("words"))
                    {
                        if (enterGroup)
                            break;
                        if (xmlParser.getAttributeValue(0).equals(groupName))
                            enterGroup = true;
                        else
                            enterGroup = false;
                    }
                    if ((enterGroup) && (xmlParser.getName().equals("word")))
                    {
                        return_Values.put(xmlParser.getAttributeValue(0), xmlParser.getAttributeValue(1));
                    }
                }
                xmlParser.next();
            }
        }
        catch(Exception ex)
        {
        }
        finally
        {
            xmlParser.close();
        }

        return return_Values;
    }

    private static void hookWebView()
    {
        // Uses reflection on WebViewFactory: if no provider exists yet, it gets the provider class
        // through getProviderClass above SDK 22 or getFactoryClass on SDK 22, builds it with a new
        // WebViewDelegate and stores it as sProviderInstance. Earlier SDKs return untouched, and
        // every exception is swallowed.
        int sdkInt = Build.VERSION.SDK_INT;
        try
        {
            Class<?> factoryClass = Class.forName("android.webkit.WebViewFactory");
            Field field = factoryClass.getDeclaredField("sProviderInstance");
            field.setAccessible(true);
            Object sProviderInstance = field.get(null);
            if (sProviderInstance != null)
            {
                Log.d(TAG, "sProviderInstance isn't null");
                return;
            }

            Method getProviderClassMethod = null;
            if (sdkInt > 22)
            {
                getProviderClassMethod = factoryClass.getDeclaredMethod("getProviderClass");
            }
            else if (sdkInt == 22)
            {
                getProviderClassMethod = factoryClass.getDeclaredMethod("getFactoryClass");
            }
            else
            {
                Log.d(TAG, "Don't need to Hook WebView");
                return;
            }
            getProviderClassMethod.setAccessible(true);
            Class<?> providerClass = (Class<?>) getProviderClassMethod.invoke(factoryClass);
            Class<?> delegateClass = Class.forName("android.webkit.WebViewDelegate");
            Constructor<?> providerConstructor = providerClass.getConstructor(delegateClass);
            if (providerConstructor != null)
            {
                providerConstructor.setAccessible(true);
                Constructor<?> declaredConstructor = delegateClass.getDeclaredConstructor();
                declaredConstructor.setAccessible(true);
                // sProviderInstance is static, and Field.set ignores its first argument for static
                // fields, so the string passed here has no effect on where the provider is stored.
                field.set("sProviderInstance", providerConstructor.newInstance(declaredConstructor.newInstance()));
            }
            Log.d(TAG, "Hook done!");
        }
        catch (Throwable e)
        {
        }
    }

    private boolean PostProcessSetting()
    {
        Log.i(TAG, "20190502 - MainService - PostProcessSetting is called");

        // CodeSwitch 2 draws a new four-digit code (1000..9998) at each start, 0 clears the code,
        // and any other value keeps the loaded code.
        if (m_Setting.CodeSwitch() == 2)
        {
            SecureRandom generator = new SecureRandom();
            int code = generator.nextInt(8999) + 1000;
            m_Setting.setLoginCode(String.valueOf(code));
        }
        else if (m_Setting.CodeSwitch() == 0)
            m_Setting.setLoginCode("");

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        int screenW = dm.widthPixels;
        int screenH = dm.heightPixels;
        m_Setting.setScreenWidth(screenW);
        m_Setting.setScreenHeight(screenH);
        m_Setting.setScreenDensity(screenH);

        int densityDpi = dm.densityDpi;
        m_Setting.setScreenDensityDpi(densityDpi);

        // Multi-split support forces the limit to 4 whatever was configured; without it, values
        // above 1 drop to 1. Example: 3 without support gives 1, and 1 with support gives 4.
        if ((m_Setting.MaxConcurrentPresenter() > 1) && !SystemInspector.IsMultiSplitSupported()) {
            m_Setting.setMaxConcurrentPresenter(1);
        } else if (SystemInspector.IsMultiSplitSupported()) {
            m_Setting.setMaxConcurrentPresenter(4);
        }

        String SOC_NAME = AppSetting.GetDefaultSetting().SOC_SDK();

        // Pure software on a generic SOC follows the HardwareDecoder setting (1 turns it on);
        // otherwise SystemInspector's multi-decoder check decides.
        if ((m_Setting.getPureSoftware()) && (SOC_NAME.equalsIgnoreCase("generic")))
        {
            if (m_Setting.HardwareDecoder() == 1)
                m_Setting.setHardwareDecode(true);
            else
                m_Setting.setHardwareDecode(false);
        }
        else if (SystemInspector.IsMultiHardwareDecoderSupported())
            m_Setting.setHardwareDecode(true);
        else
            m_Setting.setHardwareDecode(false);

        // The feature file is applied last, so its values override those adjusted above.
        if (m_Setting.LicenseModel() >= 2)
        {
            loadFeatureDatas();
        }

        return true;
    }

    private boolean EngageNSSModel()
    {
        // Creates the model with this service as delegate and preregisters an existing standby
        // activity. It then pushes device quirks, conference control, the HDMI player, the
        // AirPlay, Chromecast and messenger services, the annotator start broadcast and finally
        // the pairing handlers. Called only when no model exists.
        Log.i(TAG, "20190502 - MainService - EngageNSSModel is called");

        // Engage new NSS model
        NSSService nss = NSSService.CreateDefaultNSSService("/sdcard/PMPlayer.txt", this);
        nss.SetStandbyWindowClass(StandByActivity.class);
        nss.SetInformWallWindowClass(PlayerActivity.class);
        LaunchActivityExchange exchange = LaunchActivityExchange.getInstance();

        if (exchange != null) {
            NSSActivity activity = exchange.m_Activity;

            if (activity != null) {
                if (activity.GetPurpose() == 1) {    // standby purpose
                    nss.PreSettActivatedFirstlyActivity("StandbyActivity", activity);
                }
            }
        }


        // Device quirks reported by SystemInspector go out as NotificationManager posts with a
        // VALUE payload: 1, 30 and true here.
        if (SystemInspector.NeedsDecodedFrameCropping())
        {
            NotificationManager nm = NotificationManager.defaultNotificationManager();
            HashMap<String, Object> values = new HashMap<String, Object>();
            values.clear();
            values.put("VALUE", 1);
            nm.PostNotification("VS_VideoStream_RenderControl", values);
            m_Setting.setHardwareVideoDecoderInputFrameThreshold(0);
            m_Setting.setCropRegionByRender(true);
        }

        if (SystemInspector.NeedsLimiteFPS())
        {
            NotificationManager nm = NotificationManager.defaultNotificationManager();
            HashMap<String, Object> values = new HashMap<String, Object>();
            values.clear();
            values.put("VALUE", 30);
            nm.PostNotification("PM_VSC_Current_FPS", values);
        }

        if (SystemInspector.Needs2IFrame())
        {
            NotificationManager nm = NotificationManager.defaultNotificationManager();
            HashMap<String, Object> values = new HashMap<String, Object>();
            values.clear();
            values.put("VALUE", true);
            nm.PostNotification("PM_VS_CONFIG_VIDEO_STREAM_Needs2IFrame", values);
        }

        SupprtedAllOS();
        DisableConferenceControlModel(!m_Setting.isAllowConferenceControl());

        m_HDMIRxPlayer = HDMIRxPlayer.GetHDMIRxPlayer(m_Setting.SOC_SDK());
        // The player is registered with the model under its DeviceID; the status handler reads the
        // first state in the list and nothing else.
        if (m_HDMIRxPlayer != null) {
            m_HDMIRxPlayer.Init(this);
            nss.execPlaybackDeviceNew(m_HDMIRxPlayer.DeviceID, m_HDMIRxPlayer);

            // listen to status change
            m_HDMIRxPlayer.AddStatusEventHandler(
                    new NSSEvent.EventHandler() {
                        @Override
                        public void OnEvent(Object sender, Object args) {
                            ArrayList<HDMIRxPlayer.State> parameters = (ArrayList<HDMIRxPlayer.State>) args;
                            HDMIRxPlayer.State state = parameters.get(0);
                        }
                    });
        }

        // launch Airplay Service
        AirPlayService.instance.Init();

        // Launch Chromecast Service
        Intent intent = new Intent();
        intent.setClass(this, ChromecastService.class);
        intent.putExtra("hostname", PMPlayerAndroid.getDeviceRepresentName());
        this.startService(intent);

        // Launch nssMessengerService
        Intent messenger_intent = new Intent();
        messenger_intent.setClass(this, nssMessengerService.class);
        startService(messenger_intent);

        // Launch Annotator
        if (AppSetting.GetDefaultSetting().AnnotatorName().equals("Default"))
        {
            Intent annotator_intent = new Intent("com.taldavik.nss.Annotator.ExternalBroadcastReceiver");
            annotator_intent.putExtra("action", "start");
            // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach a receiver whose package is
            // in the stopped state.
            annotator_intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            sendBroadcast(annotator_intent);
        }

        // Registered last because the handlers use PMSystem's player command manager and the model
        // created above.
        InitPairingMechanism();

        Logger.OutputLog(2, "MainService EngageNSSModel finished!!! ");

        return true;
    }

    SimpleWebServer m_WebServer = null;

    private void startWebServer()
    {
        // Starts once per instance. The login code is passed only when CodeSwitch is non-zero,
        // otherwise null; the WebSocket server listens on 9091 and the HTTP server on 9090,
        // serving the AirView root.
        if (m_WebServer != null) return;

        String login_code = null;

        if (m_Setting.CodeSwitch() != 0)
            login_code = m_Setting.LoginCode();

        WebFolderSetup.SetWebRoot("public");
        WebFolderSetup.SetAirViewRoot("AirView");
        WebFolderSetup.SetupAirView(login_code, this);
        AirviewWebSocketServer.CreateDefaultSocketServer(9091);		// Listening port for Websocket
        m_WebServer = SimpleWebServer.ExecuteInstance(new String[] {"-d", WebFolderSetup.GetWebPath_AirViewRoot(), "-p", "9090", "-q", "-f"});
    }

    private void SupprtedAllOS()
    {
        NotificationManager nm = NotificationManager.defaultNotificationManager();
        HashMap<String, Object> values = new HashMap<String, Object>();
        values.clear();
        // Posts the allowed peer mask; the literal is used only when m_Setting is null, otherwise
        // the setting's value is sent.
        int mask = 0x2f;
        if (m_Setting != null)
            mask = m_Setting.SupportedAllOS();
        values.put("VALUE", mask);
        nm.PostNotification("PM_Player_Config_AllowedPeerType", values);
    }

    private boolean DisableConferenceControlModel(boolean disable)
    {
        PMConferenceHost host = PMConferenceHost.defaultConferenceHost();

        // Calls the host only when the wanted state differs from the current one; a matching state
        // returns true.
        if (disable != host.IsConferenceControlDisable())
        {
            return host.DisableConferenceControlModel(disable);
        }

        return true;
    }

    private void stopServices()
    {
        // Stops the helper services, including LicenseService, which is not started in this file,
        // then releases the NSS model.
        Intent intent = new Intent();
        intent.setClass(this, ChromecastService.class);
        stopService(intent);

        // Stop License Service
        Intent license_intent = new Intent();
        license_intent.setClass(this, LicenseService.class);
        stopService(license_intent);

        // Stop nssMessengerService
        Intent messenger_intent = new Intent();
        messenger_intent.setClass(this, nssMessengerService.class);
        stopService(messenger_intent);

        NSSService.ReleaseDefaultNSSService();
    }

    private void releaseComponents()
    {
        // Releases the default AppSetting; it runs after savePairingData in onDestroy.
        AppSetting.ReleaseDefaultSetting();
    }

    private void restartService()
    {
        Log.i(TAG, "20190502 - MainService - restartService is called");
        // Opens MainActivity in a new task with an empty bundle.
        Intent restart_intent = new Intent();
        restart_intent.setClass(this, MainActivity.class);
        restart_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        restart_intent.putExtras(new Bundle());
        startActivity(restart_intent);
    }

    private BasicSettingActivity.VersionResult comparisonVersion(String old_version, String new_version)
    {
        BasicSettingActivity.VersionResult result = BasicSettingActivity.VersionResult.Equal;

        String splite_format = "\\.";

        String[] old_array;
        String[] new_array;

        // Both versions need exactly four dot-separated non-negative integers. The -1 limit keeps
        // trailing empty parts, so "1.2.3." splits into four parts and its empty last part fails
        // parsing, giving FormatError_Eception, while "1.2.3" gives FormatError_Digit_Number.
        old_array = old_version.split(splite_format, -1);
        new_array = new_version.split(splite_format, -1);

        if ((old_array.length == 4) && (new_array.length == 4))
        {
            long[] old_int = new long[4];
            long[] new_int = new long[4];

            for (int i = 0; i < old_array.length; i++)
            {
                Log.i(TAG, "BasicSettingActivity - comparisonVersion is called - i = " + (i) + ", old_array = " + old_array[i]);
                try
                {
                    int value = Integer.parseInt(old_array[i]);
                    old_int[i] = value;
                    // A part such as "-1" parses to -1 and returns FormatError_Negative.
                    if (value < 0) return BasicSettingActivity.VersionResult.FormatError_Negative;
                }
                catch (NumberFormatException e)
                {
                    return BasicSettingActivity.VersionResult.FormatError_Eception;
                }
            }

            for (int j = 0; j < new_array.length; j++)
            {
                Log.i(TAG, "BasicSettingActivity - comparisonVersion is called - j = " + (j) + ", new_array = " + new_array[j]);
                try
                {
                    int value = Integer.parseInt(new_array[j]);
                    new_int[j] = value;
                    if (value < 0) return BasicSettingActivity.VersionResult.FormatError_Negative;
                }
                catch (NumberFormatException e)
                {
                    return BasicSettingActivity.VersionResult.FormatError_Eception;
                }
            }

            for (int k = 0; k < new_int.length; k++)
            {
                if (new_int[k] > old_int[k])
                {
                    result = BasicSettingActivity.VersionResult.Increasing;
                    break;
                }
                else if (new_int[k] < old_int[k])
                {
                    result = BasicSettingActivity.VersionResult.Decreasing;
                    break;
                }
            }
        }
        else
        {
            return BasicSettingActivity.VersionResult.FormatError_Digit_Number;
        }

        return result;
    }

    public int getNewStatus()
    {
        // Reads through the static self; when no instance has been created yet, the caught
        // exception gives -1.
        try {
            return self.mNewStatus;
        }
        catch(Exception e)
        {
            return -1;
        }
    }
}
