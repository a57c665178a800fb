/*
 * Static front end that keeps one CheckUpdateTxTask at a time, started for a firmware send, a
 * network pairing or a USB pairing. Each check method first calls cancelTask, then builds a new
 * task from its arguments plus vid and pid, stores it in the shared static field and executes it.
 * The Callbacks object is handed to the task unchanged. stopTaskComponent and releaseTask act on
 * whatever task was stored last.
 */
package com.altavo.update.fw;

import android.util.Log;

import com.altavo.nss.multiview.PairingActivity;
import com.altavo.nss.multiview.PairingWizardActivity;

import nss.utils.Logger;

public class UpdateTxChecker {
    private static final String TAG = "CheckUpdateTxTask";
    /**
     * The only task tracked. Each check method replaces it, and cancelTask and releaseTask set it
     * to null.
     */
    private static CheckUpdateTxTask task;
    /**
     * Result codes taken by Callbacks.onError. getValue returns the number each constant was
     * declared with, e.g. kPS_ServiceError gives 2.
     */
    public enum UpdateResult {
        kPS_Finish(0),
        kPS_ParameterError(1),
        kPS_ServiceError(2),
        kPS_ServiceSendError(3);

        private final int value;

        UpdateResult(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum SendingDataType {
        kPS_None(0),
        kPS_Pairing(1),
        kPS_UpdatingFW(2);

        private final int value;

        SendingDataType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public interface Callbacks {
        void onError(UpdateResult code);
        void onFinish();
    }
    /**
     * The local type is used only in the log line. cancelTask runs before the new task is stored,
     * so the field never refers to the earlier task afterwards.
     */
    public static void checkForSendFWTask(Callbacks callbacks,String fwPath, int vid, int pid){
        String dataPath = "";
        int type = 1;
        dataPath = fwPath;
        Logger.OutputLog(2,"UpdateTxChecker - checkForSendFWTask is called - type = " + type + " - path = " + dataPath);
        cancelTask();
        task = new CheckUpdateTxTask(callbacks,fwPath,vid,pid);
        task.execute();
    }
    /**
     * The router password is masked as *** in both log lines, and the router name is left out of
     * the Logger line.
     */
    public static void checkForSendPairingTask(Callbacks callbacks,String router_name, String router_pwd, String device_name, String ip, int vid, int pid){
        int type = 0;
        Logger.OutputLog(2,"UpdateTxChecker - checkForSendFWTask is called - type = " + type + " - router_name =  router_pwd = *** device_name = " + device_name);
        cancelTask();
        Log.i(TAG,"20191226 - UpdateTxChecker - checkForSendPairingTask is called - router_name = " + router_name + " router_pwd = *** device_name = " + device_name + " ip_address = "+ip+" VID = " + vid +" PID = "+pid);
        task = new CheckUpdateTxTask(callbacks,router_name,router_pwd,device_name,ip,vid,pid);
        task.execute();
    }
    /**
     * Only drops the reference; unlike releaseTask and stopTaskComponent, it calls nothing on the
     * task itself.
     */
    public static void cancelTask(){
        Logger.OutputLog(2,"UpdateTxChecker - cancelTask is called");
        if(task != null){
            Logger.OutputLog(2,"UpdateTxChecker - cancelTask is called - task != null");
            task = null;
        }
    }
    public static void releaseTask(){
        Logger.OutputLog(2,"UpdateTxChecker - releaseTask is called");
        if(task != null){
            Logger.OutputLog(2,"UpdateTxChecker - cancelTask is called - task != null");
            task.ReleaseObjects();
            task = null;
        }
    }
    /**
     * Calls StopService but keeps the reference, so releaseTask can still release the same task
     * later.
     */
    public static void stopTaskComponent(){
        Logger.OutputLog(2,"UpdateTxChecker - stopTaskComponent is called");
        if(task != null){
            Logger.OutputLog(2,"UpdateTxChecker - stopTaskComponent is called - task != null");
            task.StopService();
        }
    }
    /**
     * Passes the four PairingActivity.USBData entries, in order, to the matching task constructor.
     */
    public static void checkForSendPairingToUSBTask(Callbacks callbacks,PairingActivity.USBData data0,PairingActivity.USBData data1,PairingActivity.USBData data2,PairingActivity.USBData data3, int vid, int pid){
        int type = 0;
        Logger.OutputLog(2,"UpdateTxChecker - checkForSendPairingToUSBTask is called - type = " + type);
        cancelTask();
        task = new CheckUpdateTxTask(callbacks,data0, data1,data2,data3,vid,pid);
        task.execute();
    }
    /**
     * Same as the PairingActivity variant, but its PairingWizardActivity.USBData parameters select
     * a different constructor overload.
     */
    public static void checkForSendPairingToUSBTaskWizard(Callbacks callbacks, PairingWizardActivity.USBData data0,PairingWizardActivity.USBData data1,PairingWizardActivity.USBData data2,PairingWizardActivity.USBData data3, int vid, int pid){
        int type = 0;
        Logger.OutputLog(2,"UpdateTxChecker - checkForSendPairingToUSBTask is called - type = " + type);
        cancelTask();
        task = new CheckUpdateTxTask(callbacks,data0, data1,data2,data3,vid,pid);
        task.execute();
    }
}
