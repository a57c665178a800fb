package nss.translator.InformWall;

import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Inform View archieved by C++.<br>
 * Encapsulate the view render archieved by C++, such as native video render class.
 */
public class NSInformView implements SurfaceHolder.Callback{

	/** Call back when the view render released by C++ */
	public static interface ReleaseCallback
	{
		/** 
		 * Call back when the view render released by C++
		 * 
		 * @param iID	ID of the view render
		 */
		public void OnViewRelease(int iID);
	}
	
	/**
	 * Native handle of the view, set once by the constructor. Every native call and every view
	 * render lookup is keyed by it.
	 */
	private long m_ViewAN = 0;
	private NSInformWallRender m_WallRender = null;
	private ReleaseCallback m_ReleaseCallback = null;

	/**
	 * Constructor of NSInformView
	 */
	NSInformView(long ViewAN, NSInformWallRender WallRender)
	{
		m_ViewAN = ViewAN;
		m_WallRender = WallRender;
	}
	
	/**
	 * Get the id of this inform view
	 * 
	 * @return	id of the inform view
	 */
	public int ID()
	{
		return getIDAN(m_ViewAN);
	}
	
	/**
	 * Get the video format information
	 * 
	 * @return	video format information
	 */
	public int Format()
	{
		return getFormatAN(m_ViewAN);
	}
	
	/**
	 * Get rect of this inform view
	 * 
	 * @return	rect of the inform view
	 */
	public Rect getRect()
	{
		return getRectAN(m_ViewAN);
	}
	
	/**
	 * Set video attribute for this view in the C++ layer
	 * 
	 * @param Setting the new video setting for this view
	 * 
	 * @see nss.translator.InformWall.NSIWVideoSetting
	 */
	public void SetVideoAttributes(NSIWVideoSetting Setting)
	{
		SetVideoAttributesAN(m_ViewAN, Setting);
	}
	
	/**
	 * Get the video surface for this inform view, it is the native video render class
	 * 
	 * @return native video surface for this inform view
	 */
	public NSVideoSurface GetVideoSurface()
	{
		// The view render is looked up from the wall render on each call rather than cached here.
		return m_WallRender.GetViewRender(m_ViewAN).GetVideoSurface();
	}
	
	/**
	 * Enable or disable rendering for the view
	 * 
	 * @param bRendering
	 */
	public void EnableRendering(boolean bRendering)
	{
		m_WallRender.GetViewRender(m_ViewAN).EnableRendering(bRendering);
	}
	
	/**
	 * Set release call back for this inform view<br>
	 * The call back will be called when the view is Released by the C++ API
	 * 
	 * @param Callback Callback for releasing
	 * 
	 * @see nss.translator.InformWall.NSInformView.ReleaseCallback
	 */
	public void SetReleaseCallback(ReleaseCallback Callback)
	{
		m_ReleaseCallback = Callback;
		// The wrapper reads m_ReleaseCallback when the release arrives, so a later call replaces
		// the listener and a null one silences it.
		m_WallRender.GetViewRender(m_ViewAN).SetReleaseCallback(new NSInformViewRender.ReleaseCallback() 
		{
			
			@Override
			public void OnViewRenderRelease(int iID) 
			{
				if(m_ReleaseCallback != null)
				{
					m_ReleaseCallback.OnViewRelease(iID);
				}
			}
		});
	}

	/**
	 * Enable or disable to use a protected surface view while archieving
	 * 
	 * @param bEnable	True: Enable protected surface view for playing protected media<br>
	 * 					False: Disable protected surface view
	 * 
	 * @return 	True: Success<br>
	 * 			False: Failed
	 */
	public boolean EnableProtectedView(boolean bEnable)
	{
		if(bEnable)
		{
			// Enabling again keeps the attached view and reports success without attaching a
			// second surface.
			if(m_ProtectedView != null)
			{
				return true;
			}
			
			m_ProtectedView = m_WallRender.AttachProtectedSurfaceToView(ID());
			// On failure the field stays null, so a later call can try to attach again.
			if(m_ProtectedView == null)
			{
				return false;
			}
			else 
			{
				m_ProtectedView.getHolder().addCallback(this);
			}
		}
		else
		{
			if(m_ProtectedView == null)
			{
				return true;
			}
			
			// The listener is removed and the field cleared before detaching, so
			// GetProtectedSurface returns null from this point on.
			m_ProtectedView.getHolder().removeCallback(this);
			m_ProtectedView = null;
			m_WallRender.DeattachProtectedSurfaceFromView(ID());
		}

		return true;
	}

	/**
	 * Get the protected surface holder
	 * 
	 * @return The protected surface holder, or null if no protected view is enabled
	 */
	public SurfaceHolder GetProtectedSurface()
	{
		if(m_ProtectedView == null)
		{
			return null;
		}
		
		return m_ProtectedView.getHolder();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) 
	{
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
	}
	
	/**
	 * Function for testing whether this view is ready for using after created or changed
	 * 
	 * @return	True:That means this view is ready<br>
	 * 			False:That means this view is not ready
	 */
	public boolean isReady()
	{
		// Readiness is checked by ID against the wall render, not by the native handle.
		return m_WallRender.isInformViewExist(this.ID());
	}

	private native int getIDAN(long ViewAN);
	private native int getFormatAN(long ViewAN);
	private native Rect getRectAN(long ViewAN);
	private native void SetVideoAttributesAN(long ViewAN, NSIWVideoSetting Setting);

	private SurfaceView m_ProtectedView = null;

}
