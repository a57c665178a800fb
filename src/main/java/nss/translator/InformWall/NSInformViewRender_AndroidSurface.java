/*
 * Shows video frames that a producer writes into an Android Surface, drawn as a sprite on the
 * shared wall. A SurfaceTextureThread creates the SurfaceTexture on its own Looper thread,
 * detached from GL, and attaches it to the wall's texture when one exists. The wall's
 * "appeared"/"disappear" events re-attach or detach that texture. SetVideoAttributes creates the
 * surface and the audio renderer when the source attributes change. Each frame callback sets
 * m_bFrameChanged, and RenderUpdate, on the GL thread, latches and draws the frame. m_RunningLock
 * guards the ready flag against drawing; m_DrawLock guards the frame flag.
 */
package nss.translator.InformWall;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;

import com.android.grafika.gles.Texture2dProgram;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;

import nss.model.NSSEvent;
import nss.utils.Logger;

public class NSInformViewRender_AndroidSurface extends NSInformViewRender implements SurfaceTexture.OnFrameAvailableListener 
{
	/**
	 * Registered with the wall only by the three-argument constructor; Stop and Dispose remove it.
	 */
	private NSSEvent.EventHandler m_WallSurfaceEventHandler = new WallSurfaceEventHandler();
	
	protected boolean m_bReadyForRendering = false;
	
	private Object m_DrawLock = new Object();
	/**
	 * Set by onFrameAvailable and cleared by RenderUpdate, always under m_DrawLock.
	 */
	volatile boolean m_bFrameChanged = false;

	private class WallSurfaceEventHandler implements NSSEvent.EventHandler
	{
		@Override
		public void OnEvent(Object sender, Object args)
		{
			// The list starts with the event name. "appeared" also carries the texture ID, width
			// and height; "disappear" carries the texture ID.
			ArrayList arrArgs = (ArrayList)args;
			
			String strEvent = (String)arrArgs.get(0);
			if ( strEvent.equals("wallSurfaceAppeared") )
			{
				m_glTextureID = (int)arrArgs.get(1);
				int width = (int)arrArgs.get(2);
				int height = (int)arrArgs.get(3);

				// If no surface exists yet, the ID is only stored, and CreateSurface2 attaches it
				// later.
				if(m_Surface != null) {
					m_SurfaceTextureThread.attachToGLContext(m_glTextureID);
				}
				mRect.setTexture(m_glTextureID, 0);
				// Reapplies the saved geometry against the wall rect, whose height may have
				// changed.
				RecomputeGeometry();
				
				m_glProgram = m_WallRender.GetTextureProgram();
			}
			else if ( strEvent.equals("wallSurfaceChanged") )
			{
			}
			else if ( strEvent.equals("wallSurfaceDisappear") )
			{
				int glTextureID = (int)arrArgs.get(1);
				
				if(m_Surface != null) {
					// The SurfaceTexture lives on while detached, so the producer's Surface stays
					// usable until the next "appeared" event attaches it again.
					m_SurfaceTextureThread.detachFromGLContext();
					mRect.setTexture(0, 0);
				}
				m_glTextureID = 0;
				
				m_glProgram = null;
			}
		}
	}
	
	private Object m_RunningLock = new Object();
	public boolean Stop()
	{
		// When rendering is already off, nothing is torn down here.
		if ( !m_bReadyForRendering )
			return true;
		
		Logger.OutputLog(2,"View Render, id " + m_ID + " Stop");
		
		// Rendering is disabled before teardown so RenderUpdate returns false rather than touching
		// the surface being released.
		EnableRendering(false);
		
		if ( m_Cleaner != null )
			m_Cleaner.Clean();
		
		m_WallRender.RemoveSurfaceEventHandler(m_WallSurfaceEventHandler);
		DestroySurface2();
		
		if(m_AudioRender != null) {
			// Audio teardown order: stop, clean up, drop the reference, then discard the queued
			// buffers.
			m_AudioRender.Stop();
			m_AudioRender.Cleanup();
			m_AudioRender = null;
			m_AudioOutputQueue.clear();
		}
		
		return true;
	}
	
	public void Dispose()
	{
		m_WallRender.RemoveSurfaceEventHandler(m_WallSurfaceEventHandler);
		DestroySurface2();
	}
	
	SurfaceTexture m_RenderSurface = null;
	protected int m_glTextureID = 0;
	protected VideoSetting m_VideoSetting = new VideoSetting();
	
	protected NSVideoSurface_AndroidSurface m_VideoSurface = null;
	protected Surface m_Surface = null;
	/**
	 * Bounded to 5120 buffers; this class only clears it.
	 */
	protected ArrayBlockingQueue<ByteBuffer> m_AudioOutputQueue = new ArrayBlockingQueue<>(5120);
	protected AudioRender m_AudioRender = null;
	protected int m_JointRenderFlow = 0;

	public NSInformViewRender_AndroidSurface(Texture2dProgram glProgram, int TextureID, NSInformWallRender wrender)
	{
		super(glProgram, TextureID, wrender);

		m_glTextureID = TextureID;
		
		// When this is non-zero, SetVideoAttributes only records attributes and never creates or
		// destroys the surface or the audio renderer.
		m_JointRenderFlow = m_Setting.InformViewJointRenderingFlow();

		m_WallRender.AddSurfaceEventHandler(m_WallSurfaceEventHandler);
	}
	
	public NSInformViewRender_AndroidSurface(NSInformWallRender wrender)
	{
		super(wrender);

		m_JointRenderFlow = m_Setting.InformViewJointRenderingFlow();
	}

	@Override
	public void SetVideoAttributes(VideoSetting videoSetting)
	{
		// A null setting means the source has gone. The view's area is cleared, the owner is told
		// this ID is released, and then the surface and audio are freed.
		if ( videoSetting == null )
		{
			if(m_JointRenderFlow != 0) {
				return;
			}

			EnableRendering(false);
			
			if ( m_Cleaner != null )
				m_Cleaner.Clean();
			
			if ( m_ReleaseCallback != null )
				m_ReleaseCallback.OnViewRenderRelease(m_ID);
				
			DestroySurface2();
			
			if(m_AudioRender != null) {
				m_AudioRender.Stop();
				m_AudioRender.Cleanup();
				m_AudioRender = null;
				m_AudioOutputQueue.clear();
			}			
			
			return;
		}
		
		boolean bVideoChanged = false;
		boolean bAudioChanged = false;
		
		// Video fields are read only when Format is non-zero, and zero fields keep their old
		// values. For example, Width 1920 with Height 0 updates only the width. A VideoControlMode
		// change is recorded but does not count as a video change.
		if ( videoSetting.Format != 0 )
		{
			if ( videoSetting.Width != 0 && m_VideoSetting.Width != videoSetting.Width )
			{
				m_VideoSetting.Width = videoSetting.Width;
				bVideoChanged = true;
			}
			if ( videoSetting.Height != 0 && m_VideoSetting.Height != videoSetting.Height )
			{
				m_VideoSetting.Height = videoSetting.Height;
				bVideoChanged = true;
			}
			if ( videoSetting.Format != 0 && m_VideoSetting.Format != videoSetting.Format )
			{
				m_VideoSetting.Format = videoSetting.Format;
				bVideoChanged = true;
			}
			if ( videoSetting.VideoControlMode != 0 && m_VideoSetting.VideoControlMode != videoSetting.VideoControlMode )
			{
				m_VideoSetting.VideoControlMode = videoSetting.VideoControlMode;
			}
		}
		
		if ( videoSetting.AudioFormat != 0 )
		{
			if ( m_VideoSetting.AudioFormat != videoSetting.AudioFormat )
			{
				m_VideoSetting.AudioFormat = videoSetting.AudioFormat;
				bAudioChanged = true;
			}
			// For audio format 10 the rate and frame size are forced to 0, and changes to them do
			// not count as an audio change.
			if ( videoSetting.AudioFormat == 10 )
			{
				m_VideoSetting.SamplesPerSec = 0;
				m_VideoSetting.AudioFrameSize = 0;
			}
			else
			{
				if ( videoSetting.SamplesPerSec != 0 && m_VideoSetting.SamplesPerSec != videoSetting.SamplesPerSec )
				{
					m_VideoSetting.SamplesPerSec = videoSetting.SamplesPerSec;
					bAudioChanged = true;
				}
				if ( videoSetting.AudioFrameSize != 0 && m_VideoSetting.AudioFrameSize != videoSetting.AudioFrameSize )
				{
					m_VideoSetting.AudioFrameSize = videoSetting.AudioFrameSize;
					bAudioChanged = true;
				}
			}
		}
		
		if(m_JointRenderFlow != 0) {
			return;
		}
		
		if( !bVideoChanged && !bAudioChanged )
			return;
		
		Logger.OutputLog(2,"ViewRender, SetVideoAttributes - disable rendering");
		
		// Rendering stays off while the surface or audio is rebuilt and is turned back on at the
		// end.
		EnableRendering(false);	// should contain Sync operation
		
		if ( bVideoChanged )
		{
			if ( m_Cleaner != null )
				m_Cleaner.Clean();
			
			// The surface is created only once. Later video changes clear the area but reuse the
			// existing surface.
			if ( m_Surface == null )
			{
				CreateSurface2(m_glTextureID);
			}
		}
		
		if ( bAudioChanged )
		{
			if ( m_AudioRender != null )
			{
				m_AudioRender.Stop();
				m_AudioRender.Cleanup();
				m_AudioRender = null;
				m_AudioOutputQueue.clear();
			}
			
			// Only format 11 gets an audio renderer, initialised with the stored rate, the frame
			// size and 2. Any other format ends with no audio renderer.
			if ( m_VideoSetting.AudioFormat == 11 )
			{
				m_AudioRender =	new AudioRenderHelper();
				m_AudioRender.Init(m_VideoSetting.SamplesPerSec, m_VideoSetting.AudioFrameSize, 2);
				m_AudioRender.Start();
			}
		}
		
		Logger.OutputLog(2,"ViewRender, SetVideoAttributes - Enable rendering");
		
		// should contain Sync operation
		EnableRendering(true);
		
	}

	
	@Override
	public NSVideoSurface GetVideoSurface() {
		return m_VideoSurface;
	}
	
	public boolean AttachGLTexture(int nTextureID)
	{
		// Refuses while a texture is already set; DetachGLTexture must come first.
		if(m_glTextureID != 0) return false;
		
		m_glTextureID = nTextureID;
		mRect.setTexture(m_glTextureID, 0);
		return true;
	}

	public void DetachGLTexture()
	{
		if(m_glTextureID == 0) return;
		
		m_glTextureID = 0;
		mRect.setTexture(0, 0);
	}
	
	/**
	 * A null texture releases the previous SurfaceTexture after removing its listener. A non-null
	 * one gets this object as its frame listener.
	 */
	private void SetTexture(SurfaceTexture SurfTex, int glTextureID)
	{
		mRect.setTexture(glTextureID, 0);
		
		if ( SurfTex == null )
		{
			if(m_RenderSurface != null) {
				m_RenderSurface.setOnFrameAvailableListener(null);
				m_RenderSurface.release();
			}
		}
		else
		{
			SurfTex.setOnFrameAvailableListener(this);
		}
		
		m_RenderSurface = SurfTex;
	}
	
	private boolean CreateSurface(int glTextureID) {

		SurfaceTexture SurfTex = new SurfaceTexture(glTextureID);

		// With ID 0 the texture is detached right away so it can be attached to a real texture
		// later.
		if(glTextureID == 0)
			SurfTex.detachFromGLContext();

		SetTexture(SurfTex, glTextureID);

		m_Surface = new Surface(m_RenderSurface);

		m_VideoSurface = new NSVideoSurface_AndroidSurface(1, m_Surface, m_RenderSurface);

		return true;
	}


	private SurfaceTextureThread m_SurfaceTextureThread = new SurfaceTextureThread();

	/**
	 * Starts the helper thread if needed and attaches to the texture when the ID is non-zero.
	 * Registering this object as handler routes frame callbacks to onFrameAvailable here instead
	 * of the helper's own flag.
	 */
	private boolean CreateSurface2(int glTextureID) {
		m_SurfaceTextureThread.attachToGLContext(glTextureID);
		m_Surface = m_SurfaceTextureThread.getSurface();
		m_RenderSurface = m_SurfaceTextureThread.getSurfaceTexture();
		m_SurfaceTextureThread.SetFrameAvailableHandler(this);
		mRect.setTexture(glTextureID, 0);
		m_VideoSurface = new NSVideoSurface_AndroidSurface(1, m_Surface, m_RenderSurface);
		return true;
	}

	private void DestroySurface() {
		if(m_Surface == null) return;

		SetTexture(null, 0);
		if(m_Surface != null) {
			m_Surface.release();
			m_Surface = null;
		}

		m_VideoSurface = null;
	}


	/**
	 * Calling this again is harmless because m_Surface is null after the first call. The helper
	 * thread is stopped and joined before its Surface is released.
	 */
	private void DestroySurface2() {
		if(m_Surface == null) return;

		m_SurfaceTextureThread.release();
		m_Surface = null;

		m_RenderSurface = null;
		m_SurfaceTextureThread.SetFrameAvailableHandler(null);
		mRect.setTexture(0, 0);

		m_VideoSurface = null;
	}
	
	@Override
	public void EnableRendering(boolean bEnable)
	{
		// Repeating the current state is a no-op, so the log lines mark real transitions.
		if ( bEnable == m_bReadyForRendering )
			return;
		
		if ( bEnable )
		{
			synchronized(m_RunningLock)
			{
				m_bReadyForRendering = true;
			}
			Logger.OutputLog(2,"View Render, id " + m_ID + " is ready for rendering");
		}
		else
		{
			synchronized(m_RunningLock)
			{
				m_bReadyForRendering = false;
			}
			synchronized (m_DrawLock)
			{
				// stop current waiting
				m_DrawLock.notify();
			}
			Logger.OutputLog(2,"View Render, id " + m_ID + " is not ready for rendering");
		}
	}
	
	public boolean isRendering()
	{
		return m_bReadyForRendering;
	}
	
	
	@Override
	public int GetState() {
		// 0 means ready for rendering, 2 means not ready.
		return ( m_bReadyForRendering ? 0 : 2 );
	}
	
	@Override
	public boolean RenderUpdate(float[] mtxPrimary)
	{
		// The locks are taken in a fixed order: m_RunningLock, then m_DrawLock. EnableRendering
		// and onFrameAvailable never hold both at once.
		synchronized (m_RunningLock)
		{
			if ( !m_bReadyForRendering )
				return false;
			
			synchronized (m_DrawLock)
			{
				if ( !m_bFrameChanged )
				{
					return false;
				}
				
				// updateTexImage latches the newest frame into the attached GL texture, so this
				// must run on the thread that owns the wall's GL context.
				m_RenderSurface.updateTexImage();
				mRect.draw(m_glProgram, mtxPrimary);
				// Clearing the flag means the next call draws only after a new frame arrives, and
				// returns false until then.
				m_bFrameChanged = false;
								
				m_DrawLock.notify();
			}
		}
		return true;
	}
	
	@Override
	public boolean Render(float[] mtxPrimary)
	{
		synchronized (m_RunningLock)
		{
			if ( !m_bReadyForRendering )
				return false;
			
			synchronized (m_DrawLock)
			{
				// Unlike RenderUpdate, the flag is not cleared, so after the first frame every
				// call latches and draws again.
				if ( !m_bFrameChanged )
				{
					return false;
				}
				
				Logger.OutputLog(2,"View Render - Render");
				
				m_RenderSurface.updateTexImage();
				mRect.draw(m_glProgram, mtxPrimary);
				
				m_DrawLock.notify();
			}
		}
		return true;
	}
	
	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture)
	{
		// Frames that arrive while rendering is off are not recorded.
		if ( !m_bReadyForRendering )
			return;
		
		synchronized (m_DrawLock)
		{
			m_bFrameChanged = true;
		}
	}

	@Override
	public boolean SetInputServiceType(int serviceType) {
		return true;
	}

	/**
	 * Creating the SurfaceTexture on a thread with its own Looper sends its frame callbacks to
	 * that thread, not to the GL or caller thread.
	 */
	private static class SurfaceTextureThread implements Runnable, SurfaceTexture.OnFrameAvailableListener
	{
		private SurfaceTexture mSurfaceTexture = null;
		private Surface mSurface = null;
		private boolean mFrameAvailable = false;
		private Looper mLooper = null;
		private Thread mThread = null;
		private boolean mIsAttached = false;
		SurfaceTexture.OnFrameAvailableListener m_FrameAvailableHandler = null;
		private synchronized boolean attachToGLContext(int glTextureID)
		{
			if(mSurfaceTexture == null) {
				mThread = new Thread(this);
				mThread.start();
				// Blocks until run() publishes the SurfaceTexture and notifies. If interrupted, it
				// returns false, and the started thread is kept.
				while(mSurfaceTexture == null) {
					try {
						wait();
					} catch (InterruptedException e) {
						return false;
					}
				}
				mSurface = new Surface(mSurfaceTexture);
			}
			// ID 0 means create the texture only and leave it detached.
			if(glTextureID != 0) {
				mSurfaceTexture.attachToGLContext(glTextureID);
				mFrameAvailable = false;
				mIsAttached = true;
			}
			return true;
		}

		public void SetFrameAvailableHandler(SurfaceTexture.OnFrameAvailableListener handler) {
			m_FrameAvailableHandler = handler;
		}

		@Override
		public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
			// Forwards to the handler when one is set. Otherwise it keeps a one-frame flag for
			// waitAndUpdateTexImage, and a second frame arriving before that flag is consumed
			// throws.
			if(surfaceTexture == mSurfaceTexture) {
				if(m_FrameAvailableHandler != null) {
					m_FrameAvailableHandler.onFrameAvailable(surfaceTexture);
				} else {
					if (mFrameAvailable) {
						throw new IllegalStateException("An available frame was not updated");
					}
					mFrameAvailable = true;
					notify();
				}
			}
		}

		@Override
		public void run() {
			Looper.prepare();
			synchronized (this)
			{
				mLooper = Looper.myLooper();
				// Created with texture 0 and detached at once, so attachToGLContext can later bind
				// it to the wall's texture in the GL context.
				mSurfaceTexture = new SurfaceTexture(0);
				mSurfaceTexture.detachFromGLContext();
				mSurfaceTexture.setOnFrameAvailableListener(this);
				notify();
			}
			Looper.loop();
		}


		private synchronized void detachFromGLContext()
		{
			mSurfaceTexture.detachFromGLContext();
			mIsAttached = false;
		}

		/**
		 * Waits at most about 500 ms for a frame and returns false on timeout. On success it
		 * latches the frame and writes its transform matrix into mtxPrimary.
		 */
		private boolean waitAndUpdateTexImage(float[] mtxPrimary) {
			synchronized (this) {
				while (!mFrameAvailable) {
					try {
						wait(500);
						if(!mFrameAvailable)
							return false;
					} catch (InterruptedException ie) {
						// shouldn't happen
					}
				}
				mFrameAvailable = false;
			}

			mSurfaceTexture.updateTexImage();
			mSurfaceTexture.getTransformMatrix(mtxPrimary);
			return true;
		}

		synchronized private Surface getSurface() {
			return mSurface;
		}

		synchronized private SurfaceTexture getSurfaceTexture() {
			return mSurfaceTexture;
		}

		/**
		 * The looper is quit and the thread joined outside the lock, so run() can finish. Once
		 * mSurfaceTexture is null, later calls return at once.
		 */
		private void release()
		{
			Looper looper;
			Thread thread;
			synchronized (this) {
				if(mSurfaceTexture == null) return;
				looper = mLooper;
				thread = mThread;
				mLooper = null;
				mThread = null;
			}
			looper.quit();
			try {
				thread.join();
			} catch (InterruptedException e) {
			}
			synchronized (this) {
				if(mIsAttached) {
					mSurfaceTexture.detachFromGLContext();
					mIsAttached = false;
				}
				mSurface.release();
				mSurface = null;
				mSurfaceTexture.release();
				mSurfaceTexture = null;
			}
		}
	}
}
