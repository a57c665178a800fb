/*
 * Abstract base for one view drawn on the wall: it keeps an ID, the view's geometry and a textured
 * rectangle sprite, and it can black out its own area. UpdateGeometry moves the sprite and the
 * cleaner's rectangle together. Both use a y that is flipped against the wall's height. The raw
 * inputs are saved so RecomputeGeometry can apply them again later. Start, Stop and Render throw
 * unless a subclass overrides them; the abstract methods define the rest of the rendering
 * contract.
 */
package nss.translator.InformWall;

import android.graphics.Rect;
import android.opengl.GLES20;

import com.android.grafika.ScaledXYDrawable2d;
import com.android.grafika.gles.Drawable2d;
import com.android.grafika.gles.Sprite2d;
import com.android.grafika.gles.Texture2dProgram;

import nss.model.AppSetting;
import nss.utils.Logger;

public abstract class NSInformViewRender {
	protected int m_ID = 0;
	protected NSInformWallRender m_WallRender = null;
	protected AppSetting m_Setting = null;
	
	/**
	 * Only stored by SetInformViewAN; nothing in this class reads it.
	 */
	long m_ViewRenderAN = 0;
	
	ViewCleaner m_Cleaner = new ViewCleaner();
	
	boolean m_bActive = false;
	
	public interface ReleaseCallback
	{
		void OnViewRenderRelease(int RenderID);
	}
	
	ReleaseCallback m_ReleaseCallback = null;
	public void SetReleaseCallback(ReleaseCallback callback)
	{
		m_ReleaseCallback = callback;		
	}
	
	public NSInformViewRender(Texture2dProgram glProgram, int TextureID, NSInformWallRender wrender)
	{
		// IDs come from one static counter shared by every subclass, so each new instance gets the
		// next integer, starting at 1. This is the ID passed to the release callback.
		m_ID = GenerateNewID();
		m_WallRender = wrender;
		m_Setting = AppSetting.GetDefaultSetting();
		
		m_glProgram = glProgram;
	}
	
	public NSInformViewRender(NSInformWallRender wrender)
	{
		m_ID = GenerateNewID();
		m_WallRender = wrender;
		m_Setting = AppSetting.GetDefaultSetting();
	}
	
	/**
	 * Subclasses that support starting must override this; the base version always throws.
	 */
	public boolean Start()
	{
		throw new RuntimeException("Not impl");
	}
	
	public boolean Stop()
	{
		throw new RuntimeException("Not impl");
	}
	
	public abstract void Dispose();
	
	public void SetInformViewAN(long ViewRenderAN)
	{
		m_ViewRenderAN = ViewRenderAN;
	}
	
	int m_x = 0;
	int m_y = 0;
	int m_width = 0;
	int m_height = 0;
	
	public void UpdateGeometry(int x, int y, int width, int height)
	{
		Logger.OutputLog(2,"UpdateGeometry - (" + x + ", " + y + ", " + width + ", " + height + ")");
		
		// Rotation is kept as a percent of a full turn. For example, 25 gives round(0.25 * 360) =
		// 90 degrees. The default of 0 gives no rotation.
		int raw_rotate = Math.round(mRotatePercent/100.0f * 360.0f);
		
		mRect.setScale(width, height);
		// Callers give y measured from the top of the wall, while GL coordinates grow upward, so y
		// is subtracted from the wall height.
		mRect.setPosition(x, m_WallRender.GetWallRect().height() - y);
		mRect.setRotation(raw_rotate);
		
		// The clean area uses the same mirrored y: top is wall height - y and bottom is top - height,
		// so Clean gets a positive scissor height. For a wall 1080 high and x=10, y=20, w=100, h=50
		// the scissor is (10, 1010, 100, 50).
		int wall_height = m_WallRender.GetWallRect().height();
		m_Cleaner.SetCleanArea(new Rect(x,wall_height-y,x+width,wall_height-y-height));

		// The unflipped inputs are kept so RecomputeGeometry can redo the flip against the current
		// wall height.
		m_x = x;
		m_y = y;
		m_width = width;
		m_height = height;
		
		Logger.OutputLog(2,"View Render - new sprite2d:" + mRect.toString());
	}
	
	public void RecomputeGeometry()
	{
		// Replays the last geometry. Before any UpdateGeometry call, this means zero position and
		// size.
		UpdateGeometry(m_x,m_y,m_width,m_height);
	}
	
	public void Activate(boolean bActivate)
	{
		m_bActive = bActivate;
	}
	
	public abstract boolean SetInputServiceType(int serviceType);
	
	public abstract void SetVideoAttributes(VideoSetting videoSetting);
	
	Texture2dProgram m_glProgram = null;

	private static final short DEFAULT_SIZE_PERCENT = 100;
	private static final short DEFAULT_ZOOM_PERCENT = 0;
	private static final short DEFAULT_ROTATE_PERCENT = 0;
	
	/**
	 * A rectangle that setScale stretches to the view's width and height.
	 */
	ScaledXYDrawable2d mRectDrawable = new ScaledXYDrawable2d(Drawable2d.Prefab.RECTANGLE);
	Sprite2d mRect = new Sprite2d(mRectDrawable);
	/**
	 * Not changed in this class, so the zoom stays at 0.
	 */
	int mZoomPercent = DEFAULT_ZOOM_PERCENT;
	int mRotatePercent = DEFAULT_ROTATE_PERCENT;

	public abstract NSVideoSurface GetVideoSurface();	
	
	public abstract boolean RenderUpdate(float[] mtxPrimary);
	
	public boolean Render(float[] mtxPrimary)
	{
		throw new RuntimeException("Not impl");
	}
	
	public abstract void EnableRendering(boolean bEnable);

	public abstract int GetState();
	
	class ViewCleaner
	{
		Rect m_CleanArea;
		
		void SetCleanArea(Rect area)
		{
			m_CleanArea = area;
		}
		
		/**
		 * Needs the GL context current on the calling thread. The scissor limits glClear to this
		 * view's rectangle and clears it to opaque black. It is then disabled so later draws on
		 * the wall are not clipped to this view.
		 */
		void Clean()
		{
			GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
			
			GLES20.glScissor(m_CleanArea.left,m_CleanArea.bottom,m_CleanArea.right - m_CleanArea.left,
								m_CleanArea.top - m_CleanArea.bottom);
	
			GLES20.glClearColor(0, 0, 0, 1);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			
			GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
		}
	};
	
	protected static int g_NextID = 1;
	
	static int GenerateNewID()
	{
		// Post-increment returns the current value and then advances the counter.
		return g_NextID++;
	}
	
	/**
	 * A plain holder of source attributes. The subclass treats a zero field as "not given".
	 */
	public class VideoSetting
	{
		public int Width = 0;
		public int Height = 0;
		public int Format = 0;
		public int BufferWidth = 0;
		public int BufferHeight = 0;
		public int SamplesPerSec = 0;
		public int AudioFrameSize = 0;
		public int AudioFormat = 0;
		
		public int VideoControlMode = 0;
	};
	
}
