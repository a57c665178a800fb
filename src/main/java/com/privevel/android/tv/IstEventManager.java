/*
 * Forwards command, file, GPIO, sensor, backlight, timer, wake-on-LAN, HDMI output and
 * camera-switch requests to an IIstEvent interface obtained through IstManager. getInstance
 * creates the single shared object only after an interface is found. Every method asks getService
 * for the interface again at call time, falling back to the static service field that getInstance
 * filled. Many methods first check the fetched interface for null and return their default without
 * calling it, and each remote call catches RemoteException, prints it and returns that same
 * default. Defaults differ per method (0, -1, -2, 2, 6, false or null), so callers must compare
 * against each method's own starting value.
 */
package com.privevel.android.tv;

import android.os.RemoteException;
import android.util.Log;

public class IstEventManager {

    private static final String TAG = "IstEventManager";
    /**
     * System property keys; the persist. prefix marks Android properties that keep their value
     * across reboots.
     */
    public static final String TIME_BOOT_SYS = "persist.sys.timeboot";
    public static final String TIME_SHUT_SYS = "persist.sys.timeshut";
    public static final String TIME_BOOT = "0";
    public static final String TIME_SHUT = "1";

    /**
     * volatile for the double-checked locking in getInstance.
     */
    volatile static IstEventManager mInstance;

    private IstEventManager() {

    }

    /**
     * Written by each getInstance attempt made while no instance exists, a null result included;
     * getService returns it whenever IstManager.getInstance yields null.
     */
    static IIstEvent service;

    public static IstEventManager getInstance() {
        // A null result leaves mInstance unset, so the next call retries the lookup instead of
        // keeping the failure.
        if (mInstance == null) {
            synchronized (IstEventManager.class) {
                if (mInstance == null) {
                    service = getService();
                    if (service == null) {
                        Log.d(TAG,"xun->  service = "+service);
                        return null;
                    }
                    mInstance = new IstEventManager();
                }
            }
        }
        return mInstance;
    }

    private static IIstEvent getService() {
        IstManager manager = IstManager.getInstance();
        if (manager == null){
            // After the service died, the last interface is used: its calls throw
            // RemoteException, which each wrapper catches.
            return service;
        }
        // The fresh interface is returned without updating the static field.
        return manager.getIstEvent();
    }

    public int ReadCmdIntFromTVOS(int cmd){
        // The int becomes its decimal text, e.g. 15 becomes "15", and goes through the String
        // overload, so both overloads reach the same remote method.
        return  ReadCmdIntFromTVOS("" + cmd);
    }

    public int ReadCmdIntFromTVOS(String cmd){
        int ret = 0;
        try {
            // This local variable shadows the static field, so the null check tests the interface
            // fetched for this call, and 0 is returned without any remote call when there is none.
            IIstEvent service = getService();
            if(service==null){
                return ret;
            }
            ret = service.ReadCmdIntFromTVOS(cmd);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return  ret;
    }

    public int WriteCmdIntToTVOS(int module, int cmd){
        // 0 is the result both when the interface is missing and when the call throws, so it
        // cannot be told apart from a 0 returned by the service.
        int ret = 0;
        try {
            IIstEvent service = getService();
            if(service==null){
                return ret;
            }
            ret = service.WriteCmdIntToTVOS(module, cmd);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return  ret;
    }

    public int WriteCmdIntToTVOS(String module, int cmd){
        int ret = 0;
        try {
            IIstEvent service = getService();
            if(service==null){
                return ret;
            }
            // This String-module overload reaches a differently named remote method,
            // WriteStrCmdIntToTVOS.
            ret = service.WriteStrCmdIntToTVOS(module, cmd);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return  ret;
    }

    public int WriteCmdStrToTVOS(String module, String value){
        int ret = 0;
        try {
            IIstEvent service = getService();
            if(service==null){
                return ret;
            }
            ret = service.WriteCmdStrToTVOS(module, value);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return  ret;
    }

    public String ReadCmdStrToTVOS(String str){
        // null stands both for a missing interface and for a failed remote call.
        String ret = null;
        try {
            IIstEvent service = getService();
            if(service==null){
                return ret;
            }
            ret = service.ReadCmdStrToTVOS(str);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return  ret;
    }

    public int WriteCmdAreaStrToTVOS(String str){
        int ret = 0;
        try {
            IIstEvent service = getService();
            if(service==null){
                return ret;
            }
            ret = service.WriteCmdAreaStrToTVOS(str);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return  ret;
    }

    /**
     * The string is forwarded as it is; no parsing or validation happens on this side.
     */
    public int WriteWakeTimeStrToTVOS(String str){
        int ret = 0;
        try {
            IIstEvent service = getService();
            if(service==null){
                return ret;
            }
            ret = service.WriteWakeTimeStrToTVOS(str);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return  ret;
    }

    public String ReadCmdFromTVOS(String str){
        String ret = null;
        try {
            // The only fallback here is null when the remote call throws.
            ret =getService().ReadCmdFromTVOS(str);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return  ret;
    }

    public String WriteCmdToTVOS(String module, String cmd){
        String ret = null;
        try {
            ret = getService().WriteCmdToTVOS(module, cmd);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return  ret;
    }

    public void createFileFromStr(String path, String str){
        // Nothing is returned, so a failed file creation shows only in the printed stack trace.
        try {
            getService().createFileFromStr(path, str);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int copyFiles(String name, String path){
        int ret = 0;
        try {
            IIstEvent service = getService();
            if(service==null){
                return ret;
            }
            ret = service.copyFiles(name,  path);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return  ret;
    }

    public int deleteFiles(String path){
        // 0 is returned both for a missing interface and for a failed call.
        int ret = 0;
        try {
            IIstEvent service = getService();
            if(service==null){
                return ret;
            }
            ret = service.deleteFiles(path);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return  ret;
    }

    public int updateBootLogo(String path){
        int ret = 0;
        try {
            IIstEvent service = getService();
            if(service==null){
                return ret;
            }
            ret = service.updateBootLogo( path);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return  ret;
    }

    public int setGpioOutput(int hdmiRst ,int val){
        // The default here is -1, while the two GPIO reads below default to 0.
        int ret = -1;
        try {
            IIstEvent service = getService();
            if(service==null){
                return ret;
            }
            ret = service.setGpioOutput( hdmiRst ,val);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return  ret;
    }

    public int getGpioOutput(int hdmiRst){
        int ret = 0;
        try {
            IIstEvent service = getService();
            if(service==null){
                return ret;
            }
            ret = service.getGpioOutput( hdmiRst);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return  ret;
    }

    public int getGpioInput(int hdmiRst){
        int ret = 0;
        try {
            IIstEvent service = getService();
            if(service==null){
                return ret;
            }
            ret = service.getGpioInput( hdmiRst);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return  ret;
    }

    public int getTempSensorInit(){
        int ret = 0;
        try {
            IIstEvent service = getService();
            if(service==null){
                return ret;
            }
            ret = service.getTempSensorInit();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return  ret;
    }

    public int getTempSensorValue(){
        // Defaults to -1, while getTempSensorInit defaults to 0; each method's own starting value
        // is what a caller sees on failure.
        int ret = -1;
        try {

            IIstEvent service = getService();
            if(service==null){
                return ret;
            }
            ret = service.getTempSensorValue();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return  ret;
    }

    public int getLightSensorInit(){
        // Like getTempSensorInit, the init read defaults to 0, unlike its value getter.
        int ret = 0;
        try {
            IIstEvent service = getService();
            if(service==null){
                return ret;
            }
            ret = service.getLightSensorInit();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return  ret;
    }

    public int getLightSensorValue(){
        // Defaults to -2, the only method in this class with that failure value.
        int ret = -2;
        try {
            IIstEvent service = getService();
            if(service==null){
                return ret;
            }
            ret = service.getLightSensorValue();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return  ret;
    }

    public int enableBacklight(boolean onOff){
        // enableBacklight, getBacklight and setBacklight all start at -1, and isBacklightEnable
        // starts at false.
        int ret = -1;
        try {
            IIstEvent service = getService();
            if(service==null){
                return ret;
            }
            ret = service.enableBacklight( onOff);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return  ret;
    }

    public boolean isBacklightEnable(){
        boolean ret = false;
        try {
            IIstEvent service = getService();
            if(service==null){
                return ret;
            }
            ret = service.isBacklightEnable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return  ret;
    }

    public int getBacklight(){
        int ret = -1;
        try {
            IIstEvent service = getService();
            if(service==null){
                return ret;
            }
            ret = service.getBacklight();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return  ret;
    }

    public int setBacklight(int disp){
        // The level goes through without clamping, and the service's result is returned as it is.
        int ret = -1;
        try {
            IIstEvent service = getService();
            if(service==null){
                return ret;
            }
            ret = service.setBacklight(disp);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return  ret;
    }

    public void setTimeSwitch(String key, boolean bOffOn){
        try {
            // Void setters like this one report no failure; a RemoteException is only printed.
            getService().setTimeSwitch(key,bOffOn);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean getTimeSwitch( String key){
        boolean ret = false;
        try {
            ret = getService().getTimeSwitch( key);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return  ret;
    }

    public void setBootTime( long msec){
        // The value is forwarded unchanged, with no conversion or range check on this side.
        try {
            getService().setBootTime(msec);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void istsetChipRuntime(long msec){
        // The interface is fetched before the try block, so only the remote call itself is covered
        // by the catch.
        IIstEvent s = getService();
        try {
            s.istsetChipRuntime(msec);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public long istgetChipRuntime( ){
        // 0 is the result when the remote call throws.
        long ret = 0;
        IIstEvent s = getService();
        try {
            ret = s.istgetChipRuntime();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return  ret;
    }

    public void setWolEn( boolean bOnOff){
        try {
            getService().setWolEn( bOnOff);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int hdmiOutDeviceIsAvailable( ){
        // -1 is the result when the remote call throws.
        int ret = -1;
        try {
            ret = getService().hdmiOutDeviceIsAvailable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return  ret;
    }

    public void setHdmiTxMode( int int_mode){
        // The mode goes to the service without any range check here.
        try {
            getService().setHdmiTxMode(int_mode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public int getHdmiTxMode( ){
        // The failure value is 6, returned unchanged when the remote call throws.
        int ret = 6;
        try {
            ret = getService().getHdmiTxMode();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return  ret;
    }
    public boolean getWolEn( ){
        // false is the result when the remote call throws, the same as a disabled setting.
        boolean ret = false;
        try {
            ret = getService().getWolEn( );
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return  ret;
    }

    public void setTVTime( long sec, String zone){
        try {
            getService().setTVTime(sec,zone);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean getEthSwitchExist( ){
        // false is the result when the call throws, which reads the same as a switch reported
        // absent.
        boolean ret = false;
        try {
            ret = getService().getEthSwitchExist( );
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return  ret;
    }

    public int getEthSwitchStatus( ){
        // The failure value is 2, returned unchanged when the remote call throws.
        int ret = 2;
        try {
            ret = getService().getEthSwitchStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return  ret;
    }

    public boolean getLowerCameraSwitchStatus( ){
        boolean ret = false;
        try {
            ret = getService().getLowerCameraSwitchStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return  ret;
    }

    public void setLowerCameraSwitchStatus(boolean  status){
        try {
            getService().setLowerCameraSwitchStatus(status);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


}
