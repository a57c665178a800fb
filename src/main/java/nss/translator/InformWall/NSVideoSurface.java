package nss.translator.InformWall;

/**
 * The surface that the engine writes one view's video into. Its type tells the engine how:
 * 1 an Android Surface fed by a decoder (NSVideoSurface_AndroidSurface), 2 pictures copied into
 * GL textures (NSVideoSurface_Image), 4 the wall's own surface (NSVideoSurface_ViewSurface).
 */
public abstract class NSVideoSurface {
	protected int m_Type = 0;

	NSVideoSurface(int type)
	{
		m_Type = type;
	}

	public int GetType()
	{
		return m_Type;
	}
}
