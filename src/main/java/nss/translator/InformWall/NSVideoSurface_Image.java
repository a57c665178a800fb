package nss.translator.InformWall;

import android.opengl.GLES20;

import com.android.grafika.ScaledXYDrawable2d;

import java.nio.ByteBuffer;

/**
 * The engine writes decoded pictures here (WriteFrame); the wall's render thread copies the last
 * one into the view's textures (UpdateTexImage). A picture is RGBA (one texture), or for format
 * kIWRF_yuv420 three planes Y, U, V (I420, chroma halved each way, one luminance texture each).
 * Rows are BufferWidth long and BufferHeight rows make a plane; Width x Height of it is shown.
 */
public class NSVideoSurface_Image extends NSVideoSurface {
	private boolean m_bYUV = false;
	private int m_BufferWidth = 0;
	private int m_BufferHeight = 0;
	private int[] m_Textures = new int[3];
	private ByteBuffer m_Frame = null;
	private boolean m_bHasFrame = false;
	private boolean m_bFrameUpdate = false;

	NSVideoSurface_Image(int type, NSInformViewRender.VideoSetting setting, ScaledXYDrawable2d drawable,
			int texture0, int texture1, int texture2)
	{
		super(type);
		m_bYUV = setting.Format == NSInformWallManager.NSIWRenderFormat.kIWRF_yuv420;
		// A zero buffer size means the picture fills its buffer.
		m_BufferWidth = setting.BufferWidth != 0 ? setting.BufferWidth : setting.Width;
		m_BufferHeight = setting.BufferHeight != 0 ? setting.BufferHeight : setting.Height;
		if (m_BufferWidth != 0 && m_BufferHeight != 0)
			drawable.setScale(setting.Width / (float) m_BufferWidth, setting.Height / (float) m_BufferHeight);

		m_Frame = ByteBuffer.allocateDirect(m_bYUV
				? m_BufferWidth * m_BufferHeight + 2 * ChromaWidth() * ChromaHeight()
				: m_BufferWidth * m_BufferHeight * 4);
		AttachGLContext(texture0, texture1, texture2);
	}

	/**
	 * Copies one picture from the buffer's position; false when it holds less than a picture or
	 * the surface is disposed.
	 */
	public synchronized boolean WriteFrame(ByteBuffer frame)
	{
		if (m_Frame == null || frame.remaining() < m_Frame.capacity())
			return false;

		ByteBuffer picture = frame.duplicate();
		picture.limit(picture.position() + m_Frame.capacity());
		m_Frame.clear();
		m_Frame.put(picture);
		m_bHasFrame = true;
		m_bFrameUpdate = true;
		return true;
	}

	public synchronized boolean isFrameUpdate()
	{
		return m_bFrameUpdate;
	}

	/**
	 * Copies a new picture into the textures; needs the wall's GL context current. Without
	 * textures the picture waits for AttachGLContext.
	 */
	public synchronized void UpdateTexImage()
	{
		if (!m_bFrameUpdate || m_Textures[0] == 0)
			return;

		GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
		if (m_bYUV)
		{
			int lumaSize = m_BufferWidth * m_BufferHeight;
			Upload(0, GLES20.GL_LUMINANCE, m_BufferWidth, m_BufferHeight, 0);
			Upload(1, GLES20.GL_LUMINANCE, ChromaWidth(), ChromaHeight(), lumaSize);
			Upload(2, GLES20.GL_LUMINANCE, ChromaWidth(), ChromaHeight(), lumaSize + ChromaWidth() * ChromaHeight());
		}
		else
		{
			Upload(0, GLES20.GL_RGBA, m_BufferWidth, m_BufferHeight, 0);
		}
		m_bFrameUpdate = false;
	}

	/** New textures (after the wall's context came back) get the last picture again. */
	public synchronized void AttachGLContext(int texture0, int texture1, int texture2)
	{
		m_Textures[0] = texture0;
		m_Textures[1] = texture1;
		m_Textures[2] = texture2;
		m_bFrameUpdate = m_bHasFrame;
	}

	public synchronized void DeattachGLContext()
	{
		m_Textures[0] = m_Textures[1] = m_Textures[2] = 0;
	}

	public synchronized void Dispose()
	{
		DeattachGLContext();
		m_Frame = null;
		m_bHasFrame = false;
		m_bFrameUpdate = false;
	}

	private int ChromaWidth()
	{
		return (m_BufferWidth + 1) / 2;
	}

	private int ChromaHeight()
	{
		return (m_BufferHeight + 1) / 2;
	}

	private void Upload(int unit, int format, int width, int height, int offset)
	{
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_Textures[unit]);
		m_Frame.position(offset);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format,
				GLES20.GL_UNSIGNED_BYTE, m_Frame);
		m_Frame.position(0);
	}
}
