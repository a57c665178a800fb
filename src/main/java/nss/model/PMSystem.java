/*
 * Sets up a PMPlayerAndroid, logs it into a LAN domain and turns the notifications it posts back
 * into domain state and scan-observer calls. The constructor posts configuration values through
 * the shared NotificationManager before creating and initializing the player. It then registers
 * this object for domain-status and scan-status notifications and as the executor named
 * GUIThreadExecutor. OnNotified sends domain status to OnLanDomainStatusChange, which records the
 * handle that StartProbeLanDomain and StopProbeLanDomain need, and sends scan reports to
 * OnBelongingsScanReport, which builds BelongingsRecord objects for the observer. ExecOperation
 * runs operations on the Android main thread, and static fields hold the host name, display
 * version and last constructed instance.
 */
package nss.model;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import nss.translator.PMPlayer.BelongingsManager;
import nss.translator.PMPlayer.BelongingsRecord;
import nss.translator.PMPlayer.PMCommandManager;
import nss.translator.PMPlayer.PMPlayerAndroid;
import nss.translator.common.NSSDefs;
import nss.translator.common.NotificationManager;
import nss.translator.common.PMNotification;
import nss.translator.common.PMOperation;
import nss.translator.common.PMOperationExecutor;
import nss.translator.common.PMOperationManager;
import nss.utils.Logger;
import nss.utils.PMSyncEvent;

public class PMSystem implements PMNotification,PMOperationExecutor {
    private static final String PM_EXECUTOR_GUITHREAD_OP_PROCESSHIDEVENT = "ProcessHIDEvent";
    public PMPlayerAndroid m_PMPlayer = null;
    public BelongingsManager   m_BelongingsManager;
    public PMCommandManager m_CommandManager;
    /**
     * While null, OnBelongingsScanReport only logs and builds records that go nowhere.
     */
    public BelongingsScanObserver m_BelongingsScanObserver = null;
    /**
     * Zero until a domain-status notification with STATE 1 delivers DOMAINHANDLE; the probe
     * methods treat zero as having no domain.
     */
    public long m_DomainHandle = 0l;


    /**
     * The module is loaded and configuration values are posted before the player is created and
     * initialized. g_HostName starts as null and goes to Init as is, so SetHostName has to be
     * called before this constructor.
     */
    public PMSystem(String logFilePath)
    {
        PMPlayerAndroid.LoadModule();
        NotificationManager nSender = NotificationManager.defaultNotificationManager();

        // One map is reused for every post and cleared before each, so each notification carries
        // only its own VALUE entry.
        HashMap<String, Object> param = new HashMap<String, Object>();
        String strPath = logFilePath;
        // The log-file setting is posted only for a non-null, non-empty path; otherwise nothing is
        // sent for it.
        if( strPath != null && ! strPath.equals("") ) {
            param.put("VALUE", strPath);
            nSender.PostNotification(NSSDefs.PM_PLAYER_CONFIG_LOGFILE, param);
        }

        param.clear();
        param.put("VALUE", 1);
        nSender.PostNotification("PM_LanDomain_Config_AdvProtocol", param);

        // Four display settings are read from AppSetting and then posted one per notification,
        // each under the key VALUE.
        boolean bUse = AppSetting.GetDefaultSetting().EnableAirView();
        int width = AppSetting.GetDefaultSetting().AirView_Width();
        int height = AppSetting.GetDefaultSetting().AirView_Height();
        int quality = AppSetting.GetDefaultSetting().AirView_Quality();


        param.clear();
        param.put("VALUE", bUse);
        nSender.PostNotification("AirView_Enable", param);
        param.clear();
        param.put("VALUE", width);
        nSender.PostNotification("AirView_Width", param);
        param.clear();
        param.put("VALUE", height);
        nSender.PostNotification("AirView_Height", param);
        param.clear();
        param.put("VALUE", quality);
        nSender.PostNotification("AirView_Quality", param);

        m_PMPlayer = new PMPlayerAndroid();
        // When the geti3v4Software setting is on, the protocol minor version is changed to 9
        // before Init runs.
        if( AppSetting.GetDefaultSetting().geti3v4Software()) {
            m_PMPlayer.ChangePMProtocolVersionMinor(9);
        }
        Log.i("PMSystem","20190715 - PMSystem - PMSystem is called - HostName = " + g_HostName);
        // The static display version is replaced by the AppSetting value before both values are
        // handed to Init.
        g_DisplayVersionNumber = AppSetting.GetDefaultSetting().getDisplayVersionNumber();
        Log.i("PMSystem","20201111 - PMSystem - PMSystem is called - HostName = " + g_DisplayVersionNumber);
        m_PMPlayer.Init(g_HostName,g_DisplayVersionNumber);
        m_BelongingsManager = m_PMPlayer.GetBelongingsManager();
        m_CommandManager = m_PMPlayer.GetCommandManager();

        // This object becomes a listener before LoginDomain starts, and the login is told to
        // report under this same notification name.
        nSender.AddNotification("PM_Notification_Domain_Status_Changed", this);
        m_PMPlayer.LoginDomain( "LiveDomain_Lan", AppSetting.LanDomainUserName, AppSetting.LanDomainUserPassword,"PM_Notification_Domain_Status_Changed");
        nSender.AddNotification("PM_Notification_Belongings_Scan_Status", this);
        // The instance is published as the default only after all registrations, so
        // GetDefaultPMSystem returns null until construction finishes.
        PMOperationManager.defaultOperationManager().RegisterExecutor( "GUIThreadExecutor", this);
        g_PMSystem = this;
    }

    /**
     * Returns true no matter what the manager does.
     */
    public boolean StartScanBelongings()
    {
        m_BelongingsManager.StartScanBelongings();
        return true;
    }

    public void StopScanBelongings()
    {
        m_BelongingsManager.StopScanBelongings();
    }

    /**
     * Returns false and starts nothing while m_DomainHandle is zero; otherwise probing starts with
     * the stored handle and true is returned.
     */
    public boolean StartProbeLanDomain()
    {
        // probing needs a logged-in domain
        if( m_DomainHandle == 0) {
            return false;
        } else {
            m_BelongingsManager.StartProbeDomain(m_DomainHandle);
            return true;
        }
    }

    /**
     * Does nothing while no domain handle has been recorded.
     */
    public void StopProbeLanDomain() {
        if( m_DomainHandle == 0l) {

        } else {
            m_BelongingsManager.StopProbeDomain(m_DomainHandle);
        }
    }

    /**
     * Dispatches by name; any notification other than the two registered in the constructor is
     * ignored.
     */
    public void OnNotified(String notificationName, HashMap<String, Object> param) {
        if( notificationName.equals("PM_Notification_Domain_Status_Changed") ) {
            OnLanDomainStatusChange(param);
        } else if( notificationName.equals("PM_Notification_Belongings_Scan_Status")) {
            OnBelongingsScanReport(param);
        }
    }

    /**
     * STATE is unboxed directly, so a missing key throws a NullPointerException. Only state 1
     * changes anything: it stores DOMAINHANDLE, which must be a Long, and every other state leaves
     * the current handle in place.
     */
    private void OnLanDomainStatusChange(HashMap<String, Object>param) {
        int iState = (Integer)param.get("STATE");
        switch (iState) {
            case 1: {
                m_DomainHandle = (Long)param.get("DOMAINHANDLE");
                break;
            }
            case 3: {
                break;
            }
            default: {

            }
        }
    }

    /**
     * Status 0, 2, 3 and 5 log and forward the status to the observer; 1 and 4 also build a
     * record; any other value returns before the observer is told. Example: status 4 logs, calls
     * OnScanEvent(4), then uses m_DiscoveringState to add or remove the record.
     */
    private void OnBelongingsScanReport(HashMap<String, Object>param) {
        int iState = (Integer)param.get("Status");
        boolean bDoNotUpdate = false;

        switch( iState)
        {
            case 0: 	{	// Domain Scan Start
                Logger.OutputLog(2, "Domain Scan Start");
                bDoNotUpdate = true;
                break;
            }
            case 2: 	{	// Domain Scan Stopped
                Logger.OutputLog(2, "Domain Scan stopped");
                bDoNotUpdate = true;
                break;
            }
            case 3: 	{	// Probing Start
                Logger.OutputLog(2, "Domain probing Start, change UI");
                bDoNotUpdate = true;
                break;
            }
            case 5: 	{	// Probing Stop
                Logger.OutputLog(2, "Domain probing Stopped, change UI");
                bDoNotUpdate = true;
                break;
            }
            case 1: 	{
                break;
            }
            case 4: 	{	// Probing In Progress
                Logger.OutputLog(2, "Domain probing Inprogress");
                break;
            }
            default: {
                return;
            }
        }

        // The observer receives every recognised status, including those that return just below
        // without a record.
        if( m_BelongingsScanObserver != null) {
            m_BelongingsScanObserver.OnScanEvent(iState);
        }

        if(bDoNotUpdate)	{
            return;
        }


        // Each field is cast from the map, so a value of another type raises a ClassCastException.
        BelongingsRecord record = new BelongingsRecord();
        record.setM_bValid(true);
        record.setM_SupportedFeatures((Integer)param.get("m_SupportedFeatures"));
        record.setM_WantedFeature((Integer)param.get("m_WantedFeature"));
        record.setM_Name((String)param.get("m_Name"));
        record.setM_Password((String)param.get("m_Password"));
        record.setM_Address((String)param.get("m_Address"));
        record.setM_Options((String)param.get("m_Options"));
        record.setM_Port((Integer)param.get("m_Port"));
        record.setM_DeviceType((Integer)param.get("m_DeviceType"));
        record.setM_DiscoveringState((Integer)param.get("m_DiscoveringState"));
        record.setM_CommWay((Integer)param.get("m_CommWay"));
        record.setM_Attr((Integer)param.get("m_Attr"));
        record.setM_UID((String)param.get("m_UID"));
        record.setM_MAC((String)param.get("m_MAC"));
        record.setJid((String)param.get("jid"));
        record.setServerType((String)param.get("serverType"));
        record.setXmppSupport((Boolean)param.get("xmppSupport"));
        record.setXfOptions((Integer)param.get("xfOptions"));
        record.setWanIP((Integer)param.get("wanIP"));
        record.setWanAuthPort((Integer)param.get("wanAuthPort"));
        record.setWanAudioPort((Integer)param.get("wanAudioPort"));
        record.setWanVideoPort((Integer)param.get("wanVideoPort"));
        record.setDomainHandle( (Integer)param.get("DomainHandle"));
        record.setM_Version( (Integer)param.get("m_Version"));

        // Discovering state 1 adds the record through the observer and 0 removes it; any other
        // state, or a null observer, drops the record.
        if( record.m_DiscoveringState() == 1 ) {
            if( m_BelongingsScanObserver != null) {
                m_BelongingsScanObserver.addDiscoverBelongingRecord(record);
            }
        } else if(record.m_DiscoveringState() == 0) {
            if( m_BelongingsScanObserver != null) {
                m_BelongingsScanObserver.delDiscoverBelongingRecord(record);
            }
        }
    }

    /**
     * Returns false for every operation name, so this executor carries out none of them itself.
     */
    public boolean ExecSelfOperation(String operationName,
                                     HashMap<String, Object> param,
                                     HashMap<String, Object> result) {
        return false;
    }

    /**
     * Operations that do not name their own executor run on the main thread: directly when the
     * caller is already on it, otherwise posted to the main looper. Waiting happens only off the
     * main thread, so a main-thread caller never blocks on work queued behind itself.
     */
    public void ExecOperation(final PMOperation theOperation, boolean waitForCompletion)
    {
        if( theOperation.DoesExecutorDef()) {
            final String operationName = theOperation.GetOperationName();
            if (operationName.equals(PM_EXECUTOR_GUITHREAD_OP_PROCESSHIDEVENT)) {

            }
        }
        else {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                theOperation.ExecOperation();
            } else {
                final AtomicBoolean bReturnError = new AtomicBoolean(false);
                // Signalled after the operation has run on the main thread; with waitForCompletion
                // the calling thread blocks on it in doWait.
                final PMSyncEvent CallFinishedEvent = new PMSyncEvent();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bReturnError.get()) {
                            HashMap<String, Object> attributes = new HashMap<String, Object>();
                            attributes.put("ErrorCode", -1);
                            theOperation.ReturnOperation(attributes);
                        } else {
                            theOperation.ExecOperation();
                        }
                        CallFinishedEvent.doNotify();
                    }
                });
                // When false, the method returns right after posting and the operation runs later
                // on the main thread.
                if (waitForCompletion) {
                    CallFinishedEvent.doWait();
                }
            }
        }
    }

    /**
     * Both return false for every input; this class keeps no operations by ID.
     */
    public boolean SetOperation( PMOperation operation, int iOperationID) {return false;}
    public boolean RemoveOperation( int iOperationID) {return false;}


    /**
     * Set at the end of the constructor, so it holds the most recently constructed instance.
     */
    static PMSystem g_PMSystem;
    public static PMSystem GetDefaultPMSystem()
    {
        return g_PMSystem;
    }

    /**
     * Clears the static reference so that GetDefaultPMSystem returns null afterwards.
     */
    public static void ReleaseDefaultPMSystem()
    {
        if( g_PMSystem != null) {
            g_PMSystem = null;
        }
    }

    /**
     * Passed to PMPlayerAndroid.Init; null unless SetHostName is called before the constructor
     * runs.
     */
    static String g_HostName ;
    static String g_DisplayVersionNumber = "";
    public static void SetHostName(String HostName)
    {
        g_HostName = HostName;
    }
}
