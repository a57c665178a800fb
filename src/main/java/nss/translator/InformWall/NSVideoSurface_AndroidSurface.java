package nss.translator.InformWall;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * A decoder renders into the Surface; its frames reach the view's texture through the
 * SurfaceTexture behind it.
 */
public class NSVideoSurface_AndroidSurface extends NSVideoSurface {
	private Surface m_Surface = null;
	private SurfaceTexture m_SurfaceTexture = null;

	NSVideoSurface_AndroidSurface(int type, Surface surface, SurfaceTexture surfaceTexture)
	{
		super(type);
		m_Surface = surface;
		m_SurfaceTexture = surfaceTexture;
	}

	public Surface GetSurface()
	{
		return m_Surface;
	}

	public SurfaceTexture GetSurfaceTexture()
	{
		return m_SurfaceTexture;
	}
}
