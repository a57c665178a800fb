package nss.translator.InformWall;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.grafika.gles.Texture2dProgram;

import java.util.ArrayList;
import java.util.HashMap;

import nss.model.NSSEvent;
import nss.utils.Logger;
import nss.utils.PMSyncEvent;

/**
 * The wall compositor. Its render thread owns an EGL context bound to the wall's surface; while
 * rendering it lets every active view render draw its new picture (its sprite over its own rect,
 * under the wall's projection) and shows the frame when one of them drew. The buffer is kept
 * between frames where EGL allows, so views without a new picture stay as they are.
 * The view renders get "wallSurfaceAppeared" (texture, width, height), "wallSurfaceChanged"
 * (width, height) and "wallSurfaceDisappear" (texture) on the render thread with the context
 * current, each with an external texture of its own, and make or free their GL objects in them.
 * The engine makes and releases the view render of each view through CreateViewRender and
 * ReleaseViewRender, and makes its other GL-touching calls on them through RunOnRenderThread.
 */
public class NSInformWallRender {
	private static int g_NextID = 1;
	private static final int FRAME_INTERVAL_MS = 16;

	public int m_ID = 0;
	protected NSInformWall m_InformWall = null;

	private HandlerThread m_RenderThread = null;
	private Handler m_RenderHandler = null;
	private volatile boolean m_bRendering = false;
	private volatile boolean m_bReady = false;

	private volatile SurfaceHolder m_SurfaceHolder = null;
	private volatile int m_Width = 0;
	private volatile int m_Height = 0;
	private EGLDisplay m_EGLDisplay = null;
	private EGLContext m_EGLContext = null;
	private EGLSurface m_EGLSurface = null;
	private Texture2dProgram m_TextureProgram = null;
	private final float[] m_Projection = new float[16];

	private final ArrayList<NSSEvent.EventHandler> m_SurfaceHandlers = new ArrayList<NSSEvent.EventHandler>();
	private final HashMap<NSSEvent.EventHandler, Integer> m_HandlerTextures = new HashMap<NSSEvent.EventHandler, Integer>();
	private int m_NewViewTexture = 0;
	private final HashMap<Long, NSInformViewRender> m_ViewRenders = new HashMap<Long, NSInformViewRender>();

	public NSInformWallRender(NSInformWall informWall)
	{
		m_ID = g_NextID++;
		m_InformWall = informWall;
	}

	/**
	 * Starts the render thread; the GL work of this render and its views runs there.
	 */
	public void Init()
	{
		if (m_RenderThread != null)
			return;

		m_RenderThread = new HandlerThread("NSInformWallRender-" + m_ID);
		m_RenderThread.start();
		m_RenderHandler = new Handler(m_RenderThread.getLooper());
	}

	/**
	 * Stops rendering, lets go of the wall's surface and its EGL objects, and ends the render
	 * thread; later calls run on the caller's thread, as before Init.
	 */
	public void Release()
	{
		if (m_RenderThread == null)
			return;

		StopWallRendering();
		SetRenderSurface(null, null, 0, 0);
		m_RenderThread.quitSafely();
		m_RenderThread = null;
		m_RenderHandler = null;
	}

	public boolean StartWallRendering()
	{
		if (m_RenderHandler == null)
			return false;

		if (!m_bRendering)
		{
			m_bRendering = true;
			m_RenderHandler.post(m_FrameTask);
		}
		return true;
	}

	public boolean StopWallRendering()
	{
		if (m_RenderHandler == null)
			return false;

		m_bRendering = false;
		m_RenderHandler.removeCallbacks(m_FrameTask);
		return true;
	}

	/**
	 * Binds the wall to the holder's surface at the wall size width x height; a null holder
	 * unbinds it. Returns once the views have been told, so a destroyed surface is left alone.
	 */
	public void SetRenderSurface(Context context, final SurfaceHolder holder, final int width, final int height)
	{
		RunOnRenderThread(new Runnable() {
			@Override
			public void run() {
				if (holder != null && holder == m_SurfaceHolder && m_bReady)
				{
					ResizeSurface(width, height);
					return;
				}

				ReleaseSurface();
				if (holder == null)
					return;

				m_SurfaceHolder = holder;
				m_Width = width;
				m_Height = height;
				CreateSurface(holder.getSurface());
			}
		});
	}

	public Surface GetRenderSurface()
	{
		SurfaceHolder holder = m_SurfaceHolder;
		return holder == null ? null : holder.getSurface();
	}

	/**
	 * The size of the surface last set, else the wall's own rect.
	 */
	public Rect GetWallRect()
	{
		if (m_Width > 0 && m_Height > 0)
			return new Rect(0, 0, m_Width, m_Height);
		if (m_InformWall != null)
			return m_InformWall.GetWallRect();
		return new Rect();
	}

	/**
	 * True while the GL context on the wall's surface is up.
	 */
	public boolean IsReadyForRendering()
	{
		return m_bReady;
	}

	/**
	 * The program for the views' external (SurfaceTexture) textures; null while not ready.
	 */
	public Texture2dProgram GetTextureProgram()
	{
		return m_TextureProgram;
	}

	public void AddSurfaceEventHandler(NSSEvent.EventHandler handler)
	{
		synchronized (m_SurfaceHandlers)
		{
			if (!m_SurfaceHandlers.contains(handler))
				m_SurfaceHandlers.add(handler);
			// A view made while the wall is up already holds the texture made for it.
			m_HandlerTextures.put(handler, m_NewViewTexture);
		}
	}

	public void RemoveSurfaceEventHandler(NSSEvent.EventHandler handler)
	{
		synchronized (m_SurfaceHandlers)
		{
			m_SurfaceHandlers.remove(handler);
			m_HandlerTextures.remove(handler);
		}
	}

	/**
	 * The view render made for the view with this native handle; null when there is none.
	 */
	public NSInformViewRender GetViewRender(long viewAN)
	{
		synchronized (m_ViewRenders)
		{
			return m_ViewRenders.get(viewAN);
		}
	}

	/**
	 * Makes the view render of a view for its NSIWRenderFormat: pictures (yuv420, rgba) are drawn
	 * from textures, the platform format draws straight into the wall's surface, and the coded
	 * formats are decoded into a SurfaceTexture.
	 */
	public NSInformViewRender CreateViewRender(final long viewAN, final int format)
	{
		final NSInformViewRender[] created = new NSInformViewRender[1];
		RunOnRenderThread(new Runnable() {
			@Override
			public void run() {
				NSInformViewRender render;
				if (format == NSInformWallManager.NSIWRenderFormat.kIWRF_yuv420 ||
						format == NSInformWallManager.NSIWRenderFormat.kIWRF_rgba)
				{
					render = new NSInformViewRender_Image(format, NSInformWallRender.this);
				}
				else if (format == NSInformWallManager.NSIWRenderFormat.kIWRF_platform)
				{
					render = new NSInformViewRender_ViewSurface(m_TextureProgram, format, NSInformWallRender.this);
				}
				else
				{
					m_NewViewTexture = m_bReady ? m_TextureProgram.createTextureObject(0) : 0;
					render = new NSInformViewRender_AndroidSurface(m_TextureProgram, m_NewViewTexture, NSInformWallRender.this);
					m_NewViewTexture = 0;
				}
				render.SetInformViewAN(viewAN);
				synchronized (m_ViewRenders)
				{
					m_ViewRenders.put(viewAN, render);
				}
				created[0] = render;
			}
		});
		return created[0];
	}

	/**
	 * Stops and disposes the view render of a view, clearing its area on the wall.
	 */
	public void ReleaseViewRender(final long viewAN)
	{
		RunOnRenderThread(new Runnable() {
			@Override
			public void run() {
				NSInformViewRender render;
				synchronized (m_ViewRenders)
				{
					render = m_ViewRenders.remove(viewAN);
				}
				if (render == null)
					return;

				render.Stop();
				render.Dispose();
				if (m_bReady)
					EGL14.eglSwapBuffers(m_EGLDisplay, m_EGLSurface);
			}
		});
	}

	/**
	 * Runs task on the render thread (where the wall's context is current) and waits for it;
	 * before Init, or on the render thread itself, it runs at once.
	 */
	public void RunOnRenderThread(final Runnable task)
	{
		Handler handler = m_RenderHandler;
		if (handler == null || Looper.myLooper() == handler.getLooper())
		{
			task.run();
			return;
		}

		final PMSyncEvent done = new PMSyncEvent();
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					done.doNotify();
				}
			}
		});
		done.doWait();
	}

	public SurfaceView AttachProtectedSurfaceToView(int viewID)
	{
		if (m_InformWall == null)
			return null;
		return (SurfaceView) m_InformWall.AttachProtectedSurfaceToView(viewID);
	}

	public void DeattachProtectedSurfaceFromView(int viewID)
	{
		if (m_InformWall != null)
			m_InformWall.DeattachProtectedSurfaceFromView(viewID);
	}

	/**
	 * Whether the wall shows the view with this ID (the view's ID, not its handle).
	 */
	public boolean isInformViewExist(int viewID)
	{
		return m_InformWall != null && m_InformWall.isInformViewExist(viewID);
	}

	private final Runnable m_FrameTask = new Runnable() {
		@Override
		public void run() {
			if (!m_bRendering)
				return;
			DrawFrame();
			m_RenderHandler.removeCallbacks(this);
			m_RenderHandler.postDelayed(this, FRAME_INTERVAL_MS);
		}
	};

	private void DrawFrame()
	{
		if (!m_bReady)
			return;

		ArrayList<NSInformViewRender> renders;
		synchronized (m_ViewRenders)
		{
			renders = new ArrayList<NSInformViewRender>(m_ViewRenders.values());
		}

		boolean bDrawn = false;
		for (NSInformViewRender render : renders)
		{
			if (render.m_bActive && render.RenderUpdate(m_Projection))
				bDrawn = true;
		}

		if (bDrawn)
			EGL14.eglSwapBuffers(m_EGLDisplay, m_EGLSurface);
	}

	private void CreateSurface(Surface surface)
	{
		if (!CreateEGL(surface))
		{
			Logger.OutputLog(4, "Wall render " + m_ID + ": no GL context on the wall surface");
			ReleaseEGL();
			return;
		}

		SetViewport();
		m_TextureProgram = new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT);
		m_bReady = true;

		for (NSSEvent.EventHandler handler : SurfaceHandlers())
		{
			int texture = m_TextureProgram.createTextureObject(0);
			synchronized (m_SurfaceHandlers)
			{
				m_HandlerTextures.put(handler, texture);
			}
			RaiseSurfaceEvent(handler, "wallSurfaceAppeared", texture, m_Width, m_Height);
		}
	}

	private void ResizeSurface(int width, int height)
	{
		m_Width = width;
		m_Height = height;
		if (!m_bReady)
			return;

		SetViewport();
		for (NSSEvent.EventHandler handler : SurfaceHandlers())
			RaiseSurfaceEvent(handler, "wallSurfaceChanged", width, height);
	}

	private void ReleaseSurface()
	{
		if (m_bReady)
		{
			for (NSSEvent.EventHandler handler : SurfaceHandlers())
			{
				Integer texture;
				synchronized (m_SurfaceHandlers)
				{
					texture = m_HandlerTextures.get(handler);
				}
				RaiseSurfaceEvent(handler, "wallSurfaceDisappear", texture == null ? 0 : texture);
			}
			m_bReady = false;
			m_TextureProgram.release();
			m_TextureProgram = null;
		}
		// The views' textures go with the context.
		ReleaseEGL();
		m_SurfaceHolder = null;
	}

	private ArrayList<NSSEvent.EventHandler> SurfaceHandlers()
	{
		synchronized (m_SurfaceHandlers)
		{
			return new ArrayList<NSSEvent.EventHandler>(m_SurfaceHandlers);
		}
	}

	private void RaiseSurfaceEvent(NSSEvent.EventHandler handler, String event, Object... values)
	{
		ArrayList<Object> args = new ArrayList<Object>();
		args.add(event);
		for (Object value : values)
			args.add(value);
		handler.OnEvent(this, args);
	}

	/**
	 * Clears the new surface; the views draw in wall pixels with y up.
	 */
	private void SetViewport()
	{
		GLES20.glViewport(0, 0, m_Width, m_Height);
		Matrix.orthoM(m_Projection, 0, 0, m_Width, 0, m_Height, -1, 1);
		GLES20.glClearColor(0, 0, 0, 1);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		EGL14.eglSwapBuffers(m_EGLDisplay, m_EGLSurface);
	}

	private boolean CreateEGL(Surface surface)
	{
		m_EGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		int[] version = new int[2];
		if (m_EGLDisplay == null || m_EGLDisplay == EGL14.EGL_NO_DISPLAY ||
				!EGL14.eglInitialize(m_EGLDisplay, version, 0, version, 1))
		{
			m_EGLDisplay = null;
			return false;
		}

		// A buffer kept across swaps lets views without a new picture stay as drawn.
		EGLConfig config = ChooseConfig(EGL14.EGL_WINDOW_BIT | EGL14.EGL_SWAP_BEHAVIOR_PRESERVED_BIT);
		boolean bPreserved = config != null;
		if (!bPreserved)
			config = ChooseConfig(EGL14.EGL_WINDOW_BIT);
		if (config == null)
			return false;

		int[] contextAttribs = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE };
		m_EGLContext = EGL14.eglCreateContext(m_EGLDisplay, config, EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
		if (m_EGLContext == null || m_EGLContext == EGL14.EGL_NO_CONTEXT)
			return false;

		int[] surfaceAttribs = { EGL14.EGL_NONE };
		m_EGLSurface = EGL14.eglCreateWindowSurface(m_EGLDisplay, config, surface, surfaceAttribs, 0);
		if (m_EGLSurface == null || m_EGLSurface == EGL14.EGL_NO_SURFACE ||
				!EGL14.eglMakeCurrent(m_EGLDisplay, m_EGLSurface, m_EGLSurface, m_EGLContext))
			return false;

		if (bPreserved)
			EGL14.eglSurfaceAttrib(m_EGLDisplay, m_EGLSurface, EGL14.EGL_SWAP_BEHAVIOR, EGL14.EGL_BUFFER_PRESERVED);
		return true;
	}

	private EGLConfig ChooseConfig(int surfaceType)
	{
		int[] attribs = {
				EGL14.EGL_RED_SIZE, 8,
				EGL14.EGL_GREEN_SIZE, 8,
				EGL14.EGL_BLUE_SIZE, 8,
				EGL14.EGL_ALPHA_SIZE, 8,
				EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
				EGL14.EGL_SURFACE_TYPE, surfaceType,
				EGL14.EGL_NONE };
		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		if (!EGL14.eglChooseConfig(m_EGLDisplay, attribs, 0, configs, 0, 1, count, 0) || count[0] == 0)
			return null;
		return configs[0];
	}

	private void ReleaseEGL()
	{
		if (m_EGLDisplay != null)
		{
			EGL14.eglMakeCurrent(m_EGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
			if (m_EGLSurface != null)
				EGL14.eglDestroySurface(m_EGLDisplay, m_EGLSurface);
			if (m_EGLContext != null)
				EGL14.eglDestroyContext(m_EGLDisplay, m_EGLContext);
			EGL14.eglReleaseThread();
		}
		m_EGLDisplay = null;
		m_EGLContext = null;
		m_EGLSurface = null;
	}
}
