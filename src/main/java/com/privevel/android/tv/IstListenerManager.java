/*
 * Relays window-manager policy events and user input to an IIstListener interface obtained through
 * IstManager. beginLw must come before a window pass because only it empties the four instance
 * lists. Each visible window passed to scheduleCheckWindowsChanged appends to those lists, and the
 * whole accumulated lists are sent after every append. finishLw then closes the pass on the
 * service. The key, touch and window post methods forward their arguments and return false when
 * the remote call throws.
 */
package com.privevel.android.tv;

import android.os.RemoteException;
import android.os.SystemProperties;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManagerPolicy;

import java.util.ArrayList;
import java.util.List;


public class IstListenerManager {

    private static final String TAG = "IstListenerManager";
    volatile static IstListenerManager mInstance;

    /**
     * For each visible window the first three lists get one entry apiece and stay index-aligned;
     * mHasAppShownWindowsList gets an entry only when hasAppShownWindows is true, so its indices
     * do not match the others.
     */
    ArrayList<String> mGetOwningPackage = new ArrayList<String>();;
    ArrayList<String> mGetAttrs = new ArrayList<String>();;
    ArrayList<String> mFrameRect = new ArrayList<String>();;
    ArrayList<String> mHasAppShownWindowsList = new ArrayList<String>();;

    private IstListenerManager() {
    }

    static IIstListener service;

    public static IstListenerManager getInstance() {
        if (mInstance == null) {
            synchronized (IstListenerManager.class) {
                if (mInstance == null) {
                    service = getService();
                    if (service == null) {
                        Log.d(TAG,"xun->  service = "+service);
                        return null;
                    }
                    // getInstance also returns null while the service.bootanim.exit property is
                    // "0" or unset, since it defaults to "0". No instance exists until that
                    // property reads otherwise, and later calls retry.
                    if(SystemProperties.get("service.bootanim.exit", "0").equals("0")){
                        Log.d(TAG,"xun->  bootanim  is running ");
                        return null;
                    }
                    mInstance = new IstListenerManager();
                }
            }
        }
        return mInstance;
    }

    private static IIstListener getService() {
        IstManager manager = IstManager.getInstance();
        if (manager == null){
            // After the service died, the last interface is used: its calls throw
            // RemoteException, which each wrapper catches.
            return service;
        }
        return manager.getIstListener();
    }

    public void beginLw(){
        // Clearing here keeps entries from an earlier pass from being sent again.
        mGetOwningPackage.clear();
        mGetAttrs.clear();
        mFrameRect.clear();
        mHasAppShownWindowsList.clear();
        try {
            getService().beginLw();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void scheduleCheckWindowsChanged(WindowManagerPolicy.WindowState win){
        // Invisible windows add nothing and trigger no remote call.
        if (win.isVisibleLw()) {
            mGetOwningPackage.add(win.getOwningPackage());
            // A null or empty title falls back to the package name as the window's label.
            if (win.getAttrs().getTitle() == null || win.getAttrs().getTitle().length() <= 0) {
                mGetAttrs.add(win.getAttrs().packageName);
                if(win.hasAppShownWindows())
                    mHasAppShownWindowsList.add(win.getAttrs().packageName);
            } else {
                mGetAttrs.add(win.getAttrs().getTitle().toString());
                if(win.hasAppShownWindows())
                    mHasAppShownWindowsList.add(win.getAttrs().getTitle().toString());
            }
            // toShortString gives the frame as compact text, e.g. [0,0][1920,1080].
            mFrameRect.add(win.getFrameLw().toShortString());

            try {
                // The full lists so far are sent each time; for example, the third visible window
                // of a pass sends lists of three entries, not only its own.
                getService().scheduleCheckWindowsChanged(mGetOwningPackage,mGetAttrs, mFrameRect, mHasAppShownWindowsList);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void finishLw(){
        try {
            getService().finishLw();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void systemReady(){
        try {
            getService().systemReady();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void systemGestures(String getApp){
        try {
            getService().systemGestures(getApp);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public boolean postKeyEventToUser(KeyEvent event){
        boolean ret = false;
        try {
            ret = getService().postKeyEventToUser(event);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean postTouchEventToUser(MotionEvent motionEvent){
        boolean ret = false;
        try {
            ret = getService().postTouchEventToUser(motionEvent);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }
    public boolean postWinEventToUser(List mGetPackageList, List mGetAttrsList, List mFrameRectList,List mHasAppShownWindowsList){
        boolean ret = false;
        try {
            ret = getService().postWinEventToUser(mGetPackageList, mGetAttrsList,  mFrameRectList, mHasAppShownWindowsList);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
