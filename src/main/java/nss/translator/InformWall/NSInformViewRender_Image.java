/*
 * Draws video frames from an image-backed video surface onto a GL rectangle in the wall render,
 * and optionally plays audio through an audio render. SetVideoAttributes compares incoming
 * settings with the stored copy. When video size or format changes it rebuilds the textures and
 * the NSVideoSurface_Image, and when audio settings change it recreates the audio render, with
 * rendering disabled in between. Render and RenderUpdate take m_RunningLock and then m_DrawLock,
 * check m_bReadyForRendering, latch the surface's texture and draw. A wall surface event handler
 * rebuilds the GL program and textures when the wall surface appears and frees them when it
 * disappears, keeping the video surface object.
 */
package nss.translator.InformWall;

import android.opengl.GLES20;

import com.android.grafika.gles.Sprite2d;
import com.android.grafika.gles.Texture2dProgram;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

import nss.model.NSSEvent;
import nss.utils.Logger;

public class NSInformViewRender_Image extends NSInformViewRender
{
    /**
     * Registered by the format-taking two-argument constructor and removed again in Dispose and
     * Stop.
     */
    private NSSEvent.EventHandler m_WallSurfaceEventHandler =
            new WallSurfaceEventHandler();
    /**
     * Written only under m_RunningLock; the draw methods read it under that lock, while Stop,
     * isRendering and GetState read it directly.
     */
    protected boolean m_bReadyForRendering = false;
    /**
     * Notified after every draw and when rendering is disabled, so a thread waiting on it wakes in
     * either case.
     */
    private Object m_DrawLock = new Object();
    private Object m_RunningLock = new Object();
    protected VideoSetting m_VideoSetting = new VideoSetting();
    /**
     * GL texture ids, where 0 means none; the second and third are filled only for format 4, one
     * per YUV plane.
     */
    protected int m_glTextureID = 0;
    protected int m_glTexture1ID = 0;
    protected int m_glTexture2ID = 0;

    NSVideoSurface_Image m_VideoSurface = null;

    /**
     * Holds up to 10 * 512 = 5120 buffers and is cleared each time the audio render is torn down.
     */
    protected ArrayBlockingQueue<ByteBuffer> m_AudioOutputQueue =
            new ArrayBlockingQueue<ByteBuffer>(10 * 512);
    protected AudioRender m_AudioRender = null;

    /**
     * While nonzero, SetVideoAttributes only records settings and ignores a null setting.
     */
    protected int m_JointRenderFlow = 0;
    // 5: RGBA texture, 4: YUV420 (three planes)
    protected int m_Format = 5;

    public NSInformViewRender_Image(
            int format,
            NSInformWallRender renderView)
    {
        super(renderView);
        m_Format = format;
        // The program is built now only if the wall can already render; otherwise the
        // wallSurfaceAppeared event builds it.
        if (m_WallRender.IsReadyForRendering())
        {
            CreateGLProgram();
        }
        m_WallRender.AddSurfaceEventHandler(m_WallSurfaceEventHandler);
    }

    public NSInformViewRender_Image(
            Texture2dProgram program,
            int format,
            NSInformWallRender WallRender)
    {
        // This constructor neither registers the surface event handler nor builds a program.
        super(program, format, WallRender);
        m_Format = format;
    }

    public NSInformViewRender_Image(
            NSInformWallRender WallRender)
    {
        super(WallRender);
    }

    public void Dispose()
    {
        m_WallRender.RemoveSurfaceEventHandler(m_WallSurfaceEventHandler);
        DestroySurface();
        ReleaseGLProgram();
    }

    public boolean Stop()
    {
        // Cleanup runs only when rendering is enabled, so a second Stop does nothing.
        if (!m_bReadyForRendering)
        {
            return true;
        }

        Logger.OutputLog(2, "View Render, id " + m_ID + " Stop");
        // Rendering is disabled first so no draw can touch the surface while it is destroyed
        // below.
        EnableRendering(false);

        if (null != m_Cleaner)
        {
            m_Cleaner.Clean();
        }

        m_WallRender.RemoveSurfaceEventHandler(m_WallSurfaceEventHandler);

        DestroySurface();

        if (null != m_AudioRender)
        {
            m_AudioRender.Stop();
            m_AudioRender.Cleanup();
            m_AudioRender = null;
            m_AudioOutputQueue.clear();
        }

        return true;
    }

    public void SetVideoAttributes(VideoSetting setting)
    {
        // A null setting tears the view down in the same order as Stop and also reports the
        // release through m_ReleaseCallback.
        if (null == setting)
        {
            if (0 != m_JointRenderFlow)
            {
                // cannot disable separate rendering for joint rendering
                return;
            }
            EnableRendering(false);
            if (null != m_Cleaner)
            {
                m_Cleaner.Clean();
            }

            if (null != m_ReleaseCallback)
            {
                m_ReleaseCallback.OnViewRenderRelease(m_ID);
            }

            DestroySurface();

            if (null != m_AudioRender)
            {
                m_AudioRender.Stop();
                m_AudioRender.Cleanup();
                m_AudioRender = null;
                m_AudioOutputQueue.clear();
            }
            return;
        }

        boolean bVideoSurfaceChange = false;
        // Video fields are read only when Format is nonzero, and a zero field means keep the
        // stored value. For example, with 1280x720 stored, an incoming Width of 1920 and Height of
        // 0 updates Width and BufferWidth, keeps 720 and marks the surface for rebuild.
        if (0 != setting.Format)
        {
            // Video resolution change
            if (0 != setting.Width &&
                    m_VideoSetting.Width != setting.Width)
            {
                m_VideoSetting.Width = setting.Width;
                m_VideoSetting.BufferWidth = setting.BufferWidth;
                bVideoSurfaceChange = true;
            }

            if (0 != setting.Height &&
                    m_VideoSetting.Height != setting.Height)
            {
                m_VideoSetting.Height = setting.Height;
                m_VideoSetting.BufferHeight = setting.BufferHeight;
                bVideoSurfaceChange = true;
            }

            if (0 != setting.Format &&
                    m_VideoSetting.Format != setting.Format)
            {
                m_VideoSetting.Format = setting.Format;
                bVideoSurfaceChange = true;
            }

            if (0 != setting.VideoControlMode &&
                    m_VideoSetting.VideoControlMode != setting.VideoControlMode)
            {
                m_VideoSetting.VideoControlMode = setting.VideoControlMode;
            }
        }

        boolean bAudioRenderChange = false;
        if (0 != setting.AudioFormat)
        {
            if (m_VideoSetting.AudioFormat != setting.AudioFormat)
            {
                m_VideoSetting.AudioFormat = setting.AudioFormat;
                bAudioRenderChange = true;
            }

            // Audio format 10 clears rate and frame size; other formats update only the nonzero
            // ones, and any change marks the audio render for rebuild.
            if (10 != setting.AudioFormat)
            {
                if ((0 != setting.SamplesPerSec) &&
                        m_VideoSetting.SamplesPerSec != setting.SamplesPerSec)
                {
                    m_VideoSetting.SamplesPerSec = setting.SamplesPerSec;
                    bAudioRenderChange = true;
                }

                if ((0 != setting.AudioFrameSize) &&
                        m_VideoSetting.AudioFrameSize != setting.AudioFrameSize)
                {
                    m_VideoSetting.AudioFrameSize = setting.AudioFrameSize;
                    bAudioRenderChange = true;
                }
            }
            else
            {
                m_VideoSetting.SamplesPerSec = 0;
                m_VideoSetting.AudioFrameSize = 0;
            }
        }

        if (0 != m_JointRenderFlow)
        {
            // no separate root
            return;
        }

        if (!bVideoSurfaceChange && !bAudioRenderChange)
        {
            return;
        }

        Logger.OutputLog(2, "ViewRender, SetVideoAttributes - disable rendering");
        // Disabling blocks Render and RenderUpdate while the surface and audio render are
        // replaced.
        EnableRendering(false);

        // create/destroy video surface
        if (bVideoSurfaceChange)
        {
            if (null != m_Cleaner)
            {
                m_Cleaner.Clean();
            }
            DestroySurface();
            CreateSurface();
        }

        // create audio render
        if (bAudioRenderChange)
        {
            if (null != m_AudioRender)
            {
                m_AudioRender.Stop();
                m_AudioRender.Cleanup();
                m_AudioRender = null;
                m_AudioOutputQueue.clear();
            }
            // Only audio format 11 gets a new AudioRenderHelper, set up from the stored rate and
            // frame size and started; other formats leave none.
            if (11 == m_VideoSetting.AudioFormat)
            {
                m_AudioRender = new AudioRenderHelper();
                m_AudioRender.Init(m_VideoSetting.SamplesPerSec,
                        m_VideoSetting.AudioFrameSize,
                        2);
                m_AudioRender.Start();
            }
        }

        Logger.OutputLog(2, "ViewRender, SetVideoAttributes - Enable rendering");
        EnableRendering(true);
    }

    public NSVideoSurface GetVideoSurface()
    {
        return m_VideoSurface;
    }

    /**
     * Format 5 gets an RGBA program and format 4 a YUV420 program; any other format leaves
     * m_glProgram unchanged. Always returns true.
     */
    private boolean CreateGLProgram()
    {
        if (m_Format == 5)
        {
            m_glProgram = new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D);
        }
        else if (m_Format == 4)
        {
            m_glProgram = new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D_YUV420);
        }

        return true;
    }

    private void ReleaseGLProgram()
    {
        if (null != m_glProgram)
        {
            m_glProgram.release();
            m_glProgram = null;
        }
    }

    private boolean CreateTexture()
    {
        // Without a program there is nothing to create textures from, so this reports false and
        // leaves the ids at their current values.
        if (null == m_glProgram)
        {
            return false;
        }

        // YUV needs three luminance textures on units 0, 1 and 2. An exception here is only
        // logged, so some ids may still be 0 and the method still returns true.
        if (m_Format == 4)
        {
            try
            {
                m_glTextureID = m_glProgram.createTextureObject(0);
                m_glTexture1ID = m_glProgram.createTextureObject(1);
                m_glTexture2ID = m_glProgram.createTextureObject(2);
                ArrayList<Sprite2d.TextureInfo> textureInfos = new ArrayList<Sprite2d.TextureInfo>();
                textureInfos.add(new Sprite2d.TextureInfo(m_glTextureID, 0));
                textureInfos.add(new Sprite2d.TextureInfo(m_glTexture1ID, 1));
                textureInfos.add(new Sprite2d.TextureInfo(m_glTexture2ID, 2));
                mRect.setTextures(GLES20.GL_LUMINANCE,
                        textureInfos);
            }
            catch (Exception e)
            {
                Logger.OutputLog(4, e.getMessage());
            }
        }
        else
        {
            m_glTextureID = m_glProgram.createTextureObject(0);
            mRect.setTexture(m_glTextureID, 0);
        }

        return true;
    }

    private boolean CreateSurface()
    {

        // The result is ignored, so the surface can be built with texture id 0.
        CreateTexture();

        if (m_Format == 4)
        {
            try
            {
                m_VideoSurface = new NSVideoSurface_Image(
                        2,
                        m_VideoSetting,
                        mRectDrawable,
                        m_glTextureID,
                        m_glTexture1ID,
                        m_glTexture2ID);
            }
            catch (Exception e)
            {
                Logger.OutputLog(4, e.getMessage());
            }
        }
        else
        {
            // Single-texture formats pass 0 for the two unused plane texture ids.
            m_VideoSurface = new NSVideoSurface_Image(
                    2,
                    m_VideoSetting,
                    mRectDrawable,
                    m_glTextureID,
                    0,
                    0);
        }

        return true;
    }

    private void DestroyTexture()
    {
        // Each nonzero id is deleted and reset to 0, so calling this twice deletes nothing twice.
        if (0 != m_glTextureID)
        {
            int textures[] = new int[1];
            textures[0] = m_glTextureID;
            GLES20.glDeleteTextures(1, textures, 0);
            m_glTextureID = 0;
        }
        if (0 != m_glTexture1ID)
        {
            int textures[] = new int[1];
            textures[0] = m_glTexture1ID;
            GLES20.glDeleteTextures(1, textures, 0);
            m_glTexture1ID = 0;
        }
        if (0 != m_glTexture2ID)
        {
            int textures[] = new int[1];
            textures[0] = m_glTexture2ID;
            GLES20.glDeleteTextures(1, textures, 0);
            m_glTexture2ID = 0;
        }
    }

    private void DestroySurface()
    {
        // The surface is disposed before its textures are deleted.
        if (null != m_VideoSurface)
        {
            m_VideoSurface.Dispose();
            m_VideoSurface = null;
        }

        DestroyTexture();
    }

    public void EnableRendering(boolean enable)
    {
        // A call that repeats the current state does nothing and writes no log entry.
        if (enable == m_bReadyForRendering)
        {
            return;
        }
        if (enable)
        {
            synchronized (m_RunningLock)
            {
                m_bReadyForRendering = true;
            }
            Logger.OutputLog(2, "View Render, id " + m_ID + " is ready for rendering");
        }
        else
        {
            synchronized (m_RunningLock)
            {
                m_bReadyForRendering = false;
            }
            // Wakes a thread waiting on the draw lock so it does not keep waiting for a draw that
            // will not come.
            synchronized (m_DrawLock)
            {
                m_DrawLock.notify();
            }
            Logger.OutputLog(2, "View Render, id " + m_ID + " is not ready for rendering");
        }
    }

    public boolean isRendering()
    {
        return m_bReadyForRendering;
    }

    public int GetState()
    {
        // Returns 2 when rendering is disabled and 0 when it is enabled.
        if (!m_bReadyForRendering)
            return 2;

        return 0;
    }

    public boolean RenderUpdate(float[] mvpMatrix)
    {
        synchronized (m_RunningLock)
        {
            if (!m_bReadyForRendering)
            {
                return false;
            }

            synchronized (m_DrawLock)
            {
                // Draws only when the surface reports a new frame, so the result is true only
                // after an actual draw.
                if (!m_VideoSurface.isFrameUpdate())
                {
                    return false;
                }
                m_VideoSurface.UpdateTexImage();

                mRect.draw(m_glProgram, mvpMatrix);

                // wake up a thread waiting for the draw to finish
                m_DrawLock.notify();
                return true;
            }
        }
    }

    public boolean Render(float[] mvpMatrix)
    {
        synchronized (m_RunningLock)
        {
            if (!m_bReadyForRendering)
            {
                return false;
            }

            synchronized (m_DrawLock)
            {
                // Unlike RenderUpdate, this latches and redraws whether or not a new frame
                // arrived.
                m_VideoSurface.UpdateTexImage();
                mRect.draw(m_glProgram, mvpMatrix);

                // wake up a thread waiting for the draw to finish
                m_DrawLock.notify();
                return true;
            }
        }
    }

    public boolean SetInputServiceType(int serviceType)
    {
        return true;
    }

    private class WallSurfaceEventHandler
            implements NSSEvent.EventHandler
    {
        public void OnEvent(
                Object sender,
                Object args)
        {
            // The args list carries the event name as its first element.
            String eventType = (String) ((ArrayList) args).get(0);
            if (eventType.equals("wallSurfaceAppeared"))
            {
                // Program and textures are created again, then the existing video surface is
                // attached to the new texture ids.
                CreateGLProgram();
                CreateTexture();
                if (m_Format == 4)
                {
                    try
                    {
                        m_VideoSurface.AttachGLContext(m_glTextureID, m_glTexture1ID, m_glTexture2ID);
                    }
                    catch (Exception e)
                    {
                        Logger.OutputLog(4, e.getMessage());
                    }
                }
                else if (null != m_VideoSurface)
                {
                    m_VideoSurface.AttachGLContext(m_glTextureID, 0, 0);
                }
                // Geometry is recomputed for the surface that has just appeared.
                RecomputeGeometry();
            }
            else if (eventType.equals("wallSurfaceChanged"))
            {

            }
            else if (eventType.equals("wallSurfaceDisappear"))
            {
                if (null != m_VideoSurface)
                {
                    // The surface is detached before its textures are deleted, and the object is
                    // kept so that a later wallSurfaceAppeared can reattach it.
                    m_VideoSurface.DeattachGLContext();
                    DestroyTexture();
                    ReleaseGLProgram();
                }
            }
        }
    }
}
