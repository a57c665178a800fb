/*
 * Provides a view render in which video goes straight to the wall's render Surface instead of
 * through GL textures. The three-argument constructor wraps WallRender.GetRenderSurface() in an
 * NSVideoSurface_ViewSurface. Every other method does nothing and returns a fixed value.
 */
package nss.translator.InformWall;

import android.view.Surface;

import com.android.grafika.gles.Texture2dProgram;

public class NSInformViewRender_ViewSurface extends NSInformViewRender
{
    private NSVideoSurface_ViewSurface m_VideoSurface = null;

    public NSInformViewRender_ViewSurface(
            Texture2dProgram program,
            int format,
            NSInformWallRender WallRender)
    {
        super(program, format, WallRender);

        Surface surface = WallRender.GetRenderSurface();

        // create surface render
        m_VideoSurface = new NSVideoSurface_ViewSurface(4, surface);
    }

    public NSInformViewRender_ViewSurface(NSInformWallRender WallRender)
    {
        // This constructor leaves m_VideoSurface null, so GetVideoSurface returns null.
        super(WallRender);
    }

    public void Dispose()
    {

    }

    public boolean Stop()
    {
        return true;
    }

    public NSVideoSurface GetVideoSurface()
    {
        return m_VideoSurface;
    }

    public boolean SetInputServiceType(int serviceType)
    {
        // Always returns false, while the image variant always returns true.
        return false;
    }

    public void SetVideoAttributes(VideoSetting setting)
    {

    }

    public boolean RenderUpdate(float[] mvpMatrix)
    {
        return false;
    }

    public void EnableRendering(boolean enable)
    {

    }

    public int GetState()
    {
        return 0;
    }
}
