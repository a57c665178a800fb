/*
 * Captures the device screen through a MediaProjection into an ImageReader-backed virtual display
 * and hands frames out as JPEG bytes, with all state held in static fields shared across threads.
 * startScreenShot, under m_ScreenShotLock, waits for waitProjectFlag, builds the reader and
 * virtual display, starts a worker thread running mScreenShotTask, and waits until that worker
 * stores a first frame and raises stopFlag. getScreenShotData(width, height) then pulls the newest
 * image, refreshes the stored bitmap, scales it and compresses it, while the no-argument variant
 * only waits for and compresses the stored bitmap. startCount counts starts so that only the stop
 * matching the first start tears the capture down. MediaPermissionRequestor asks the user for
 * projection consent through the current NSSActivity and reports the outcome to a
 * MediaPermissionRequestFinishHandler.
 */
package com.altavo.nss.multiview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import nss.model.NSSActivity;
import nss.model.NSSService;

public class ScreenShotCapturer {

    /**
     * Handler on the main looper, passed to registerCallback so projection callbacks arrive on the
     * main thread.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Thread ScreenShotThread;
    public static MediaProjection mMediaProjection;
    /**
     * Empty callback; createVirtualDisplay registers it on the projection before creating the
     * display, which the platform can require before it allows a virtual display.
     */
    public static MediaProjection.Callback mProjectionCallback = new MediaProjection.Callback() {};
    public static ImageReader mImageReader;
    public static DisplayMetrics mDisplayMetrics;
    public static Surface mSurface;
    public static VirtualDisplay mVirtualDisplay;
    public static int mDensity;
    /**
     * Number of counted startScreenShot calls not yet matched by stopScreenShot; the reader,
     * display and worker exist only while it is above zero.
     */
    public static int startCount = 0;
    public static int screenActualWidth;
    public static int screenActualHeight;

    private static ScreenShotCapturer g_ScreenShotData;
    /**
     * Capture size used for the ImageReader, the virtual display and every bitmap built from a
     * frame.
     */
    private static int m_Width = 640, m_Height = 480;
    private static int tranfotmationWidth,tranfotmationHeight;
    /**
     * Serialises startScreenShot, stopScreenShot and both getScreenShotData methods; the worker
     * thread never takes it.
     */
    private static Object m_ScreenShotLock = new Object();
    /**
     * Last stored frame; written by the worker and by getScreenShotData(width, height), read when
     * compressing.
     */
    private static Bitmap m_screenshotData;
    /**
     * Volatile because one thread sets it while another polls it; true means a frame has been
     * stored and not yet consumed by getScreenShotData(width, height).
     */
    public static volatile boolean stopFlag = false;
    /**
     * Polled by startScreenShot before it creates the display; capture does not start until it is
     * true.
     */
    public static volatile boolean waitProjectFlag = false;
    public static MediaPermissionRequestor m_WorkingRequestor = null;
    /**
     * Cleared on every stopScreenShot call.
     */
    public static boolean m_MediaPermissionRequestProcessing=false;

    /**
     * Receives the activity result code and the granted projection, or null when consent was not
     * given.
     */
    interface MediaPermissionRequestFinishHandler{
        void onFinish(int resultCode,MediaProjection mediaProjection);
    }

    /**
     * Worker body: spins until stopFlag is true, since acquireLatestImage returns null until a
     * frame arrives; once it stores the first frame it raises stopFlag and the thread ends.
     */
    public static Runnable mScreenShotTask = new Runnable() {
        @Override
        public void run() {
            Image image =null;
            String info="thread id ="+String.valueOf(Thread.currentThread().getId());
            Log.i("ScreenShotCapturer",info);
            while(stopFlag==false){
                try {
                    image = null;
                    // Returns only the newest queued image and discards older ones, or null when
                    // no new frame is ready.
                    image = mImageReader.acquireLatestImage();
                    if (image != null) {
                        Image.Plane[] planes = image.getPlanes();
                        if(planes[0].getBuffer()==null){
                            // Returning here still runs the finally block, so the image is closed;
                            // the thread then ends without a frame and startScreenShot times out.
                            return;
                        }
                        // The bitmap has the capture size, so the copy below reads width * height
                        // * 4 bytes from the plane, for example 640 * 480 * 4 = 1,228,800.
                        Bitmap bitmap = Bitmap.createBitmap(mDisplayMetrics,m_Width,m_Height,Bitmap.Config.ARGB_8888);
                        bitmap.copyPixelsFromBuffer(planes[0].getBuffer());
                        // Checked again because a start that timed out sets stopFlag while the
                        // frame is being built, and no frame must be stored after that.
                        if(stopFlag==false){
                            setData(bitmap);
                            stopFlag = true;
                        }
                    }
                } catch (Exception e) {
                    if(image!=null){
                        image.close();
                    }
                }finally {
                    // Closing returns the buffer to the reader, which holds at most five images at
                    // once.
                    if(image!=null){
                        image.close();
                    }
                }
            }
        }
    };




    /**
     * Performs one consent request; its result observer removes itself from the current activity
     * once the matching result arrives.
     */
    private static class MediaPermissionRequestor {
        /**
         * Request code that ties the activity result back to this requestor.
         */
        static final int ID_REQUEST_MEDIA_PROJECTION = 2;
        private MediaProjectionManager m_ProjectionManager = null;

        MediaPermissionRequestor(){

        }

        /**
         * Must be called before the result arrives, because the observer calls the handler without
         * a null check.
         */
        void SetFinishHandler(MediaPermissionRequestFinishHandler handler){
            m_Handler = handler;
        }

        /**
         * Ignores other request codes and stays registered for them; on the matching code it turns
         * the result into a projection through the stored manager only when RESULT_OK, then
         * unregisters.
         */
        private NSSActivity.ResultObserver m_ResultObs =
                new NSSActivity.ResultObserver() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        switch (requestCode) {
                            case ID_REQUEST_MEDIA_PROJECTION:
                                if (resultCode == Activity.RESULT_OK) {
                                    // Get media projection if user grants permission.
                                    m_Handler.onFinish(
                                            resultCode,
                                            m_ProjectionManager.getMediaProjection(resultCode, data));
                                } else {
                                    m_Handler.onFinish(resultCode, null /*mediaProjection*/);
                                }
                                NSSActivity activity =
                                        NSSService.GetDefaultNSSService().GetCurrentActivity();
                                activity.RemoveResultObserver(m_ResultObs);
                                break;
                            default:
                                break;
                        }
                    }
                };

        private MediaPermissionRequestFinishHandler m_Handler = null;

        /**
         * Stores the manager first so the observer can convert the result, and registers the
         * observer before launching the consent screen so the result cannot arrive unobserved;
         * returns false only when no activity can handle the intent.
         */
        boolean RequestPermission() {

            m_ProjectionManager =
                    (MediaProjectionManager)
                            nssApplication.GetApplication().getApplicationContext()
                                    .getSystemService(Context.MEDIA_PROJECTION_SERVICE);

            try {
                NSSActivity activity = NSSService.GetDefaultNSSService().GetCurrentActivity();
                activity.AddResultObserver(m_ResultObs);
                Intent intent = m_ProjectionManager.createScreenCaptureIntent();
                activity.startActivityForResult(intent, ID_REQUEST_MEDIA_PROJECTION);
                return true;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Only the first instance is kept in g_ScreenShotData; later instances never replace it.
     */
    public ScreenShotCapturer() {
        if (g_ScreenShotData == null) {
            g_ScreenShotData = this;
        }
    }

    /**
     * Creates an RGBA_8888 reader holding up to five images and mirrors the screen into its
     * surface at m_Width x m_Height and mDensity; mMediaProjection must already be set or this
     * throws.
     */
    public static void createVirtualDisplay() {
        String info="thread id ="+String.valueOf(Thread.currentThread().getId()).toString();
        Log.i("createVirtualDisplay",info);
        mImageReader = ImageReader.newInstance(m_Width, m_Height,PixelFormat.RGBA_8888,5);

        mSurface = mImageReader.getSurface();
        mMediaProjection.registerCallback(mProjectionCallback, mainHandler);
        mVirtualDisplay = mMediaProjection.createVirtualDisplay("ScreenCapture2", m_Width, m_Height, mDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,mSurface, null, null);
    }

    /**
     * Replaces the shared frame reference; getScreenShotData(width, height) calls it under the
     * lock, while the worker calls it without taking the lock.
     */
    public static void setData(Bitmap data)
    {
        if (m_screenshotData != null) {
            m_screenshotData = null;
        }

        m_screenshotData = data;
    }

    /**
     * Read when the reader, display and each bitmap are created, so set the size before
     * startScreenShot.
     */
    public static void setHeight(int value)
    {
        m_Height = value;
    }

    public static int getHeight() {
        return m_Height;
    }

    public static void setWidth(int value)
    {
        m_Width = value;
    }

    public static int getWidth() {
        return m_Width;
    }

    public static void setTranfotmationWidth(int value) {tranfotmationWidth = value; }

    public static int getTranfotmationWidth() { return tranfotmationWidth;}

    public static void setTranfotmationHeight(int value) {tranfotmationHeight = value; }

    public static int getTranfotmationHeight() { return tranfotmationHeight;}

    /**
     * Pulls the newest image if one is ready, otherwise reuses the stored frame, then scales it to
     * the requested height and compresses it as JPEG at quality 60; returns null when the plane
     * buffer is null or no frame has ever been stored.
     */
    public static byte[] getScreenShotData(int width,int height) {
        synchronized (m_ScreenShotLock) {
            Bitmap pixBitMap=null;
            Image image=null;
            try {
                image = mImageReader.acquireLatestImage();
                if (image != null) {
                    Image.Plane[] planes = image.getPlanes();
                    if(planes[0].getBuffer()==null){
                        return null;
                    }
                    Bitmap bitmap = Bitmap.createBitmap(mDisplayMetrics,m_Width,m_Height,Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(planes[0].getBuffer());
                    // Right after a successful start stopFlag is still true, so the first call
                    // returns the worker's frame and clears the flag; later calls store fresh
                    // frames.
                    if(stopFlag==false){
                        setData(bitmap);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }finally {
                if(image!=null){
                    image.close();
                }
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if(m_screenshotData==null){
                return null;
            }
            // Only the height argument decides the size, for example a 640x480 frame with height
            // 240 becomes 320x240.
            pixBitMap = getScaledBitmap(m_screenshotData, width, height);
            pixBitMap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
            byte[] data = stream.toByteArray();

            try {
                stream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Clearing the flag lets the next call store a newly acquired frame.
            stopFlag=false;

            return data;
        }
    }

    /**
     * Waits for a stored frame in 2 ms sleeps for up to 2500 tries, at least five seconds, then
     * compresses it unscaled as JPEG at quality 60; returns null on timeout or interrupt and never
     * touches the reader or stopFlag.
     */
    public static byte[] getScreenShotData() {
        synchronized (m_ScreenShotLock) {
            try
            {
                int sleepCounter=0;
                // The lock is held while sleeping, so start and stop block meanwhile, but the
                // worker can still store a frame because it does not take the lock.
                while(m_screenshotData==null){
                    Thread.sleep(2);
                    sleepCounter++;
                    if(sleepCounter<2500){
                        continue;
                    }
                    else if (m_screenshotData == null) {
                        return null;
                    }
                    break;
                }
            }
            catch(InterruptedException e)
            {
                return null;
            }

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if (m_screenshotData == null) {
                return null;
            }

            m_screenshotData.compress(Bitmap.CompressFormat.JPEG, 60, stream);
            byte[] data = stream.toByteArray();

            try {
                stream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return data;
        }
    }

    /**
     * Only the first counted start does setup: it waits at least ten seconds in 1 ms steps for
     * waitProjectFlag, then creates the display and worker and waits about 2500 ms for the first
     * frame; any early return leaves startCount unchanged, so the next call tries again.
     */
    public static void startScreenShot() {
        synchronized (m_ScreenShotLock) {
            if(startCount==0){
                try
                {
                    int sleepCounter=0;
                    while(waitProjectFlag==false){
                        Thread.sleep(1);
                        sleepCounter++;
                        if(sleepCounter<10000){
                            continue;
                        }
                        else if(waitProjectFlag==false){
                            return;
                       }
                        break;
                    }
                }
                catch(InterruptedException e)
                {
                    return;
                }
                createVirtualDisplay();
                ScreenShotThread = new Thread(mScreenShotTask);
                ScreenShotThread.start();
                //wait for screen shot data ready.
                try
                {
                    int sleepCounter=0;
                    // stopFlag is set by mScreenShotTask on ScreenShotThread. This thread holds
                    // the lock and cannot produce a frame itself.
                    while(stopFlag==false){
                        Thread.sleep(1);
                        sleepCounter++;
                        if(sleepCounter<2500){
                            continue;
                        }
                        else if(stopFlag==false){
                            // Raising the flag first makes the worker leave its loop, so join
                            // returns; the flag is reset after teardown so a later start waits on
                            // it again.
                            stopFlag = true;
                            ScreenShotThread.join();
                            ScreenShotThread = null;
                            mVirtualDisplay.release();
                            mVirtualDisplay = null;
                            mImageReader.close();
                            mImageReader = null;
                            mSurface = null;
                            stopFlag = false;
                            return;
                        }
                        break;
                    }
                }
                catch(InterruptedException e)
                {
                    return;
                }
            }
            // Reached after a successful first start or whenever capture is already running.
            startCount++;
        }
    }

    /**
     * Each call pairs with a start; after a start that was not counted it changes no count. At zero
     * the reader and display are released and stopFlag is reset, so the next start waits for a fresh
     * frame. mMediaProjection is kept.
     */
    public static void stopScreenShot() {
        synchronized (m_ScreenShotLock) {
            // Cleared even when there is no start to match.
            m_MediaPermissionRequestProcessing=false;
            if(startCount==0){
                return;
            }
            startCount--;
            if(startCount==0){
                if (mImageReader != null) {
                    mImageReader.close();
                    mImageReader = null;
                }
                if (mSurface != null) {
                    mSurface = null;
                }
                if (mVirtualDisplay != null) {
                    mVirtualDisplay.release();
                    mVirtualDisplay = null;
                }
                if (ScreenShotThread != null) {
                    // The worker normally has already ended after storing its first frame, since a
                    // start only succeeds after that.
                    ScreenShotThread.interrupt();
                    ScreenShotThread = null;
                }
                stopFlag = false;
            }
        }
    }

    /**
     * Keeps the source aspect ratio and sets the height to exactly newHeight; newWidth does not
     * change the result, and the width is truncated, for example 640 * (100 / 480) = 133.33 gives
     * 133. Filtering is on for a smoother scaled image.
     */
    public static Bitmap getScaledBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        float ratio = (float) newHeight / (float) bitmap.getHeight();

        int toHeight = newHeight;
        int toWidth = (int) (bitmap.getWidth() * ratio);

        return Bitmap.createScaledBitmap(bitmap, toWidth, toHeight, true);
    }
}
