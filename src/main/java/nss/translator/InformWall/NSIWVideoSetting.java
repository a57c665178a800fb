package nss.translator.InformWall;

/**
 * Video and audio attributes of a view that NSInformView.SetVideoAttributes hands to the engine,
 * which applies them to the view's render as a NSInformViewRender.VideoSetting. Formats are the
 * NSInformWallManager.NSIWRenderFormat values; a zero field leaves that attribute as it is.
 */
public class NSIWVideoSetting {
	public int Width = 0;
	public int Height = 0;
	public int Format = 0;
	public int BufferWidth = 0;
	public int BufferHeight = 0;
	public int SamplesPerSec = 0;
	public int AudioFrameSize = 0;
	public int AudioFormat = 0;
	public int VideoControlMode = 0;
}
