/*
 * Displays decoded video on up to four SurfaceViews held in static slots, either by drawing a
 * shared software bitmap onto slot 0 or by handing each slot's Surface to a per-channel
 * HardwareDecoder. initializeVideoSurfaceView creates the views; the surface callbacks then lay
 * them out as a 2x2 grid and, in hardware mode, capture their Surfaces once. Native callbacks feed
 * stream info and H.264/AAC data through the static methods, which do nothing until mInit is set
 * by surfaceChanged. Frame rate and bitrate are measured on slot 0 only, and stopPlay tears down
 * every channel that has a decoder.
 */
package com.altavo.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import nss.translator.InformWall.HardwareDecoder;
import nss.translator.PMPlayer.PMPlayerAndroid;

public class VideoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Slot index is the channel number used by the decoder, surface and layout arrays; most static
     * methods reach slot 0 directly and assume it is non-null.
     */
    public static VideoSurfaceView[] sVideoSurface = new VideoSurfaceView[4];
    static FrameLayout.LayoutParams[] cameraFL = new FrameLayout.LayoutParams[4];
    static Context mContext;

    /**
     * Chooses the path: false means slot 0 draws mBitmap on a Canvas, true means frames go to
     * mHwDecoder surfaces.
     */
    static boolean mHardwareDecode = false;

    static Surface[] mSurface = new Surface [4];
    static HardwareDecoder[] mHwDecoder = new HardwareDecoder [4];

    /**
     * Stream info shared by every channel; each nativeGotAvInfo call overwrites it, so the last
     * channel reported sets the size used when any later decoder is created.
     */
    static int mVideoWidth = 0;
    static int mVideoHeight = 0;
    static int mAudioSampleRate = 0;
    /**
     * Static, so only the first surfaceChanged callback from any view captures surfaces; every
     * data entry point returns early until it is true.
     */
    static boolean mInit = false;
    /**
     * Shared software frame, sized by setImageBuffer and drawn stretched into slot 0's screenRect.
     */
    static public Bitmap mBitmap;

    Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    Rect bmpRect = new Rect();
    Rect screenRect = new Rect();
    int mScreenWidth;
    int mScreenHeight;
    public boolean mIsPlay = false;
    boolean mIsVideoSetting = false;
    boolean mIsAudioSetting = false;

    /**
     * Start of the current FPS window; starting at 0 makes the first window span the whole uptime,
     * so the first FPS reading is near zero.
     */
    long mLastTime = 0;
    long mFrameCount = 0;
    float mFPS = 0;
    final long mUpdateTime = 1000;
    /**
     * Start of the current bitrate window, kept apart from mLastTime so frame and byte counting
     * reset independently.
     */
    long mLastTime2 = 0;
    long mVideoBandwidth = 0;
    long mKbps = 0;

    final boolean mDebugInfo = false;

    /**
     * Volatile so values written on the UI thread by onTouchEvent are visible to other threads
     * without locking.
     */
    volatile float touched_x, touched_y;
    volatile boolean touched = false;

    static public boolean initializeVideoSurfaceView (Context context, int screenWidth, int screenHeight, boolean hardwareDecode)
    {
        mHardwareDecode = hardwareDecode;

        // Only empty slots get a new view, so calling again after stopPlay has cleared slots
        // refills them while keeping surviving views.
        for (int i = 0; i < 4; i ++) {
            if (sVideoSurface[i] == null) {
                sVideoSurface[i] = new VideoSurfaceView(context);
                sVideoSurface[i].setKeepScreenOn(true);
            }
        }

        // Software mode starts with the bitmap and the drawing target both covering the full
        // screen until setImageBuffer resizes them.
        if (!mHardwareDecode) {
            sVideoSurface[0].mScreenWidth = screenWidth;
            sVideoSurface[0].mScreenHeight = screenHeight;
            sVideoSurface[0].bmpRect.left = 0;
            sVideoSurface[0].bmpRect.top = 0;
            sVideoSurface[0].bmpRect.right = sVideoSurface[0].mScreenWidth;
            sVideoSurface[0].bmpRect.bottom = sVideoSurface[0].mScreenHeight;
            sVideoSurface[0].screenRect.left = 0;
            sVideoSurface[0].screenRect.top = 0;
            sVideoSurface[0].screenRect.right = screenWidth;
            sVideoSurface[0].screenRect.bottom = screenHeight;

            PMPlayerAndroid.setScreenResolution(sVideoSurface[0].mScreenWidth, sVideoSurface[0].mScreenHeight);
            sVideoSurface[0].mIsPlay = true;
        }
        else {
            for (int i = 0; i < 4; i++) {
                HardwareDecoder hd = mHwDecoder[i];
            }
        }
        // Returns true on every path.
        return true;
    }

    private static void setVideoSize()
    {
        // Uses the context stored by the most recently constructed view.
        WindowManager window = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = window.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        // lay the four views out as a 2x2 grid
        for (int i = 0; i < 2; i++)
        {
            for(int j = 0; j< 2; j++)
            {
                // Row i and column j map to slot 2*i+j; on a 1920x1080 display each view is
                // 960x540 and slot 3 gets margins (960, 540).
                cameraFL[2*i+j] = new FrameLayout.LayoutParams(point.x/2, point.y/2, Gravity.TOP);
                cameraFL[2*i+j].setMargins(point.x/2*j, point.y/2*i, 0, 0);
                sVideoSurface[2*i+j].setLayoutParams(cameraFL[2*i+j]);
            }
        }
    }

    /**
     * Sets the bitmap size and computes where slot 0 draws it: scaled down with aspect kept if it
     * exceeds the screen, otherwise centred at native size.
     */
    @SuppressLint("NewApi")
    static public void setImageBuffer(int clientWidth, int clientHeight)
    {
        if (sVideoSurface == null) return;
        Log.d("VideoSurfaceView", "[Android RX] set buffer resolution: " + clientWidth + "x" + clientHeight);

        sVideoSurface[0].bmpRect.left = 0;
        sVideoSurface[0].bmpRect.top = 0;
        sVideoSurface[0].bmpRect.right = clientWidth;
        sVideoSurface[0].bmpRect.bottom = clientHeight;
        mBitmap = Bitmap.createBitmap(clientWidth, clientHeight, Bitmap.Config.ARGB_8888);

        mBitmap.setHasAlpha(false);

        // Here right and bottom hold width and height, not edges; they become edges when copied
        // into screenRect.
        Rect rect = new Rect();
        rect.left = 0;
        rect.top = 0;
        rect.right = 0;
        rect.bottom = 0;

        if (clientWidth > sVideoSurface[0].mScreenWidth || clientHeight > sVideoSurface[0].mScreenHeight) {
            // need resize
            float videoAspectRatio = (float) clientWidth / (float) clientHeight;
            float screenAspectRatio = (float) sVideoSurface[0].mScreenWidth / (float) sVideoSurface[0].mScreenHeight;

            // Example on a 1280x720 screen with a 1920x1200 buffer: aspect 1.6 is below 1.78, so
            // the else branch gives h=720, w=1152, x1=64 and screenRect (64,0,1216,720).
            if (videoAspectRatio > screenAspectRatio) {
                int x1 = 0;
                int w = sVideoSurface[0].mScreenWidth;
                int h = (int) ((float) w / videoAspectRatio);
                int y1 = (sVideoSurface[0].mScreenHeight - h) / 2;
                rect.left = x1;
                rect.top = y1;
                rect.right = w;
                rect.bottom = h;
            } else {
                int y1 = 0;
                int h = sVideoSurface[0].mScreenHeight;
                int w = (int) ((float) h * videoAspectRatio);
                int x1 = (sVideoSurface[0].mScreenWidth - w) / 2;
                rect.left = x1;
                rect.top = y1;
                rect.right = w;
                rect.bottom = h;
            }
        } else {
            // Example: a 640x480 buffer on 1280x720 is centred at left 320, top 120, giving
            // screenRect (320,120,960,600).
            rect.left = (sVideoSurface[0].mScreenWidth - clientWidth) / 2;
            rect.top = (sVideoSurface[0].mScreenHeight - clientHeight) / 2;
            rect.right = clientWidth;
            rect.bottom = clientHeight;
        }

        // Leaves screenRect unchanged when the computed width or height truncates to zero.
        if (rect.right != 0 && rect.bottom != 0) {
            sVideoSurface[0].screenRect.left = rect.left;
            sVideoSurface[0].screenRect.top = rect.top;
            sVideoSurface[0].screenRect.right = rect.left + rect.right;
            sVideoSurface[0].screenRect.bottom = rect.top + rect.bottom;
        }
    }

    public VideoSurfaceView(Context context) {
        super(context);
        Log.d("VideoSurfaceView", "[Android RX] VideoSurfaceView");
        // Each new view overwrites the shared static context.
        mContext = context;
        getHolder().addCallback(this);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    public void stopPlay() {
        // Guard makes repeated calls harmless once playback is off.
        if (mIsPlay == false) return;

        Log.d("VideoSurfaceView", "[Android RX] stopPlay!");
        mIsPlay = false;

        // to stop two threads (vr, ao)
        for (int i = 0; i < 4; i++) {
            // Only channels with a decoder are cleared, so in software mode just mIsPlay changes;
            // mInit is not reset here.
            if (mHwDecoder[i] != null) {
                mHwDecoder[i].stopVideoRenderThread();
                mHwDecoder[i].stopAudioDecodeThread();
                mHwDecoder[i] = null;

                if (mSurface[i] != null)
                    mSurface[i] = null;
                mBitmap = null;
                if (sVideoSurface[i] != null)
                    sVideoSurface[i] = null;
            }
        }
    }

    public void resumePlay() {
        Log.d("VideoSurfaceView", "[Android RX] resumePlay");
        mIsPlay = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3)
    {
        Log.d("VideoSurfaceView", "[Android RX] surfaceChanged");
        // The first callback handles all four views, so all four slots must already hold views.
        if (mInit)
            return;

        if (mHardwareDecode) {
            for (int i = 0; i < 4; i ++) {
                sVideoSurface[i].setWillNotDraw(false);
                mSurface[i] = sVideoSurface[i].getHolder().getSurface();
            }
        }
        mInit = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0)
    {
        // Re-applies the grid layout whenever any of the views gets a new surface.
        setVideoSize();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
    }

    /**
     * Software path only; synchronized so concurrent callers cannot lock slot 0's canvas at the
     * same time.
     */
    static synchronized public void renderImage()
    {
        try {
            if (sVideoSurface[0].mIsPlay == false)
                return;

            // Lazily allocates the bitmap from bmpRect, which initializeVideoSurfaceView set to
            // the screen size.
            if (mBitmap == null)
                setImageBuffer(sVideoSurface[0].bmpRect.right, sVideoSurface[0].bmpRect.bottom);

            Canvas canvas = sVideoSurface[0].getHolder().lockCanvas();
            // A null source rectangle draws the whole bitmap, scaled to fill screenRect.
            canvas.drawBitmap(mBitmap, null, sVideoSurface[0].screenRect, sVideoSurface[0].paint);
            sVideoSurface[0].getHolder().unlockCanvasAndPost(canvas);
            videoDataCount();
        } catch (Exception e) {
            // Logs the exception message with the position of this method rather than the
            // exception's own stack.
            Log.i("VideoSurfaceView", String.format("EXCEPTION:%s, %s",
                    e.getMessage(),
                    new Exception().getStackTrace()[0].toString()));
        }
    }

    static public void videoDataCount()
    {
        sVideoSurface[0].mFrameCount++;
        if ((SystemClock.elapsedRealtime() - sVideoSurface[0].mLastTime) > sVideoSurface[0].mUpdateTime) {
            // Example: 45 frames over 1500 ms gives 45/1500*1000 = 30.0 FPS; the window resets
            // only after more than mUpdateTime ms.
            sVideoSurface[0].mFPS = (float)sVideoSurface[0].mFrameCount / (SystemClock.elapsedRealtime() - sVideoSurface[0].mLastTime) * 1000;
            sVideoSurface[0].mLastTime = SystemClock.elapsedRealtime();
            sVideoSurface[0].mFrameCount = 0;

            if (sVideoSurface[0].mDebugInfo)
                Log.i("VideoSurfaceView", String.format("FPS:%.2f", sVideoSurface[0].mFPS));
        }
    }

    static public void videoDataLength(int len)
    {
        if (sVideoSurface[0] != null) {
            sVideoSurface[0].mVideoBandwidth += len;
            if ((SystemClock.elapsedRealtime() - sVideoSurface[0].mLastTime2) > sVideoSurface[0].mUpdateTime) {
                // Bytes become kilobits per second with integer arithmetic; 256000 bytes over 2000
                // ms gives 256000*8000/2000/1024 = 1000 kbps.
                sVideoSurface[0].mKbps = (sVideoSurface[0].mVideoBandwidth * 1000L * 8L) / (SystemClock.elapsedRealtime() - sVideoSurface[0].mLastTime2) / 1024L;
                sVideoSurface[0].mLastTime2 = SystemClock.elapsedRealtime();
                sVideoSurface[0].mVideoBandwidth = 0;
            }
        }
    }

    public Rect getBitmapRectangle() { return bmpRect; }

    public float getFPS() { return mFPS; }
    public long getVideoBandwidth() { return mKbps; }

    static public void setVideoHardwareDecode (int ch) {
        if (mHwDecoder[ch] != null && sVideoSurface[ch] != null) {
            Log.d("VideoSurfaceView", String.format("[Android RX] Idx: %d setVideoHardwareDecode", ch));
            // Per-view flag ensures the decoder is created and its output thread started only once
            // per channel.
            if (sVideoSurface[ch].mIsVideoSetting == false) {
                sVideoSurface[ch].mIsVideoSetting = true;
                // to create video decoder and get its input buffer, then output buffer
                if (mVideoWidth == 0 || mVideoHeight == 0)
                    Log.d("VideoSurfaceView", "[Android RX] mVideoWidth or mVideoHeight is 0!");
                // A zero size is only logged; the decoder is still created with it.
                mHwDecoder[ch].createVideoDecoder("video/avc", mVideoWidth, mVideoHeight, mSurface[ch]);
                mHwDecoder[ch].runVideoOutputThread();
            }
        }
    }

    /**
     * Audio always uses channel 0's decoder, whatever channel reported the stream.
     */
    static public void setAudioHardwareDecode () {
        if (mHwDecoder[0] != null && sVideoSurface[0] != null) {

            Log.d("VideoSurfaceView", "[Android RX] setAudioHardwareDecode");
            if (sVideoSurface[0].mIsAudioSetting == false) {
                sVideoSurface[0].mIsAudioSetting = true;
                // to get audio output data and play with audio output thread
                mHwDecoder[0].runAudioOutputThread();
            }
        }
    }

    /**
     * Video data always goes to channel 0's decoder; the timestamp is multiplied by 1000 before it
     * is passed on.
     */
    static public void nativeGotH264Data (byte[] src, int len, long timestamp) {
        if (mInit == false) return;

        if (mHwDecoder[0] != null && sVideoSurface[0] != null) {
            if (sVideoSurface[0].mIsPlay == false) return;

            if (mHwDecoder[0].putVideoData(src, len, timestamp * 1000) != 0)
                Log.d("VideoSurfaceView", "[Android RX] Failed to putVideoData!");

            // Bandwidth and frame counts are updated even when putVideoData reports a failure.
            videoDataLength(len);
            videoDataCount();
        }
    }

    static public void nativeGotAacData (byte[] data, int len, long timestamp) {
        if (mInit == false) return;

        if (mHwDecoder[0] != null && sVideoSurface[0] != null) {
            if (sVideoSurface[0].mIsPlay == false) return;

            // Here failure is signalled by a false return, unlike putVideoData's non-zero code.
            if (mHwDecoder[0].putAudioData(data, len, timestamp * 1000) == false)
                Log.d("VideoSurfaceView", "[Android RX] Failed to putAudioData!");
        }
    }

    static public boolean nativeGotAvInfo (int ch, int width, int height, int sampleRate) {
        if (mInit == false) return false;

        if (mHwDecoder[ch] != null && sVideoSurface[ch] != null) {
            mVideoWidth = width;
            mVideoHeight = height;
            mAudioSampleRate = sampleRate;
            // Only the reporting channel's bitmap size is updated, while mVideoWidth and
            // mVideoHeight are shared.
            sVideoSurface[ch].bmpRect.right = width;
            sVideoSurface[ch].bmpRect.bottom = height;

            // set hardware decode
            setVideoHardwareDecode(ch);
            setAudioHardwareDecode();
            // Playback is switched on for slot 0 regardless of ch, so a successful call always
            // returns true.
            sVideoSurface[0].mIsPlay = true;
            return sVideoSurface[0].mIsPlay;
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        // Coordinates are recorded for every action, including ones that leave touched unchanged.
        touched_x = evt.getX();
        touched_y = evt.getY();
        switch (evt.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touched = true;
                break;
            case MotionEvent.ACTION_UP:
                touched = false;
                break;
            case MotionEvent.ACTION_MOVE:
                touched = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                touched = false;
                break;
            case MotionEvent.ACTION_OUTSIDE:
                touched = false;
                break;
            default:
                break;
        }
        // Returning true consumes every event, so this view keeps receiving the rest of the
        // gesture.
        return true;
    }
}
