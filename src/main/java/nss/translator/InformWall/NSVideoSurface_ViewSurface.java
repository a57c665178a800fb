package nss.translator.InformWall;

import android.view.Surface;

/**
 * The wall's own render surface, handed to a renderer that draws the view straight into it.
 */
public class NSVideoSurface_ViewSurface extends NSVideoSurface {
	private Surface m_Surface = null;

	NSVideoSurface_ViewSurface(int type, Surface surface)
	{
		super(type);
		m_Surface = surface;
	}

	public Surface GetSurface()
	{
		return m_Surface;
	}
}
