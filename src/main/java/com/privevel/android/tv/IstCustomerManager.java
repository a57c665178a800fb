/*
 * Gives callers one shared handle to the customer-configuration part of the Ist service.
 * getInstance builds that object only once IstManager yields an IIstCustomer, and every wrapper
 * then looks the interface up again through getService before forwarding its arguments. Each
 * wrapper catches RemoteException, prints the stack trace and returns a preset default (false, an
 * empty string, null or an all-zero Rect) instead of throwing. The static service field is shared
 * state: getInstance stores the interface it found there, and getService returns it when
 * IstManager is unavailable.
 */
package com.privevel.android.tv;

import android.graphics.Rect;
import android.os.RemoteException;
import android.util.Log;

public class IstCustomerManager {
    private static final String TAG = "IstCustomerManager";
    // INFO 客户升级选项
    public static final String CONFIG_ALL = "CONFIG_ALL";
    /**
     * The value strings of DB_INI, BOOTLOGO and BOOT_ANIMATION differ from their constant names,
     * so code that matches raw strings must use the values.
     */
    public static final String CONFIG_DB_INI = "DB_INI";
    public static final String CONFIG_FILES = "CONFIG_FILES";
    public static final String CONFIG_PQ = "CONFIG_PQ";
    public static final String CONFIG_BOOTLOGO = "BOOTLOGO";
    public static final String CONFIG_BOOTANIMATION = "BOOT_ANIMATION";
    public static final String CONFIG_PANEL= "CONFIG_PANEL";
    public static final String CONFIG_DUALPANEL= "CONFIG_DUALPANEL";
    public static final String CONFIG_DONE = "CONFIG_DONE";
    public static final String CONFIG_START = "CONFIG_START";

    public static final String CUSTOMER_BOARD_AHA = "IST_1001";

    public static final String BROADCAST_SHOW_TVPIP = "ist.show.tvpip";
    public static final String BROADCAST_HIDE_TVPIP = "ist.hide.tvpip";

    /**
     * volatile, so the double-checked test in getInstance sees a fully constructed object when it
     * is read from other threads.
     */
    volatile static IstCustomerManager mInstance;

    private IstCustomerManager() {
    }

    /**
     * The methods below fetch the service again through getService() on every call; it falls back
     * to this field once the service is gone.
     */
    static IIstCustomer service;

    /**
     * 获取 IstCustomerManager 对象， 注意判空
     * @return IstCustomerManager
     */
    public static IstCustomerManager getInstance() {
        // Double-checked locking: the unlocked test keeps the common path free of locking, and the
        // second test inside the class lock stops two threads that both saw null from creating two
        // objects. When no service is found the method returns null without setting mInstance, so
        // a later call tries again.
        if (mInstance == null) {
            synchronized (IstCustomerManager.class) {
                if (mInstance == null) {
                    service = getService();
                    if (service == null) {
                        Log.d(TAG,"xun->  service = "+service);
                        return null;
                    }
                    mInstance = new IstCustomerManager();
                }
            }
        }
        return mInstance;
    }

    private static IIstCustomer getService() {
        IstManager manager = IstManager.getInstance();
        if (manager == null){
            // After the service died, the last interface is used: its calls throw
            // RemoteException, which each wrapper catches.
            return service;
        }
        // The fresh interface is returned without being written back to the static field; only
        // getInstance updates that field.
        return manager.getIstCustomer();
    }

    @Deprecated
    public boolean  isCusBoard(String cusBoard) {
        // false is returned when the remote call throws, so a failure reads the same as a name
        // that does not match.
        boolean isCus = false;
        try {
            isCus =getService().isCusBoard( cusBoard);
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return isCus;
    }

    @Deprecated
    public boolean  isCusSub(String cusSub) {
        boolean isCus = false;
        try {
            isCus =getService().isCusSub(cusSub);
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return isCus;
    }

    @Deprecated
    public boolean  isHWBoard(String cusBoard) {
        boolean isCus = false;
        try {
            isCus =getService().isHWBoard( cusBoard);
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return isCus;
    }

    @Deprecated
    public boolean  isHWSub(String cusSub) {
        boolean isCus = false;
        try {
            isCus =getService().isHWSub( cusSub);
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return isCus;
    }

    public void resetCustomerConfig(String item) {
        try {
            getService().resetCustomerConfig(item);
        }catch (RemoteException e){
            e.printStackTrace();
        }
    }

    public String getCustomerConfig(String item) {
        // Starts as an empty string, so callers receive "" rather than null when the remote call
        // throws; otherwise the service's result is returned.
        String retStr="";
        try {
            retStr =getService().getCustomerConfig(item);
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return retStr;
    }

    public void updateCusVersion(String path) {
        try {
            getService().updateCusVersion(path);
        }catch (RemoteException e){
            e.printStackTrace();
        }
    }

    public String updateSystemForPath(String DownloadPath){
        // Unlike getCustomerConfig, the value returned on failure here is null.
        String ret = null;
        try {
            ret = getService().updateSystemForPath(DownloadPath);
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return ret;
    }


    public void updateSystem(){
        try {
            getService().updateSystem();
        }catch (RemoteException e){
            e.printStackTrace();
        }
    }

    public boolean checkTvosDone(){
        boolean ret = false;
        try {
            ret = getService().checkTvosDone();
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return ret;
    }

    public void setShowTvPipWinStatus(boolean show){
        try {
            getService().setShowTvPipWinStatus(show);
        }catch (RemoteException e){
            e.printStackTrace();
        }
    }

    public boolean getShowTvPipWinStatus(){
        boolean ret = false;
        try {
            ret = getService().getShowTvPipWinStatus();
        }catch (RemoteException e){
            e.printStackTrace();
        }
        return ret;
    }

    public void setShowTvPipWinRect(Rect rect){
        try {
            getService().setShowTvPipWinRect(rect);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public Rect getShowTvPipWinRect(){
        // An all-zero Rect is the result when the remote call throws; otherwise the Rect returned
        // by the service replaces it.
        Rect rect = new Rect(0,0,0,0);
        try {
            rect = getService().getShowTvPipWinRect();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return rect;
    }
}
