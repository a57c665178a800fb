/*
 * Contract for a wall that hosts inform views. It reports its rectangle and window handle, and it
 * is told when views are acquired, released or change appearance, or when the layout changes. Size
 * changes go out through Callback, and protected surfaces attach to views by window handle.
 */
package nss.translator.InformWall;

import android.graphics.Rect;

import nss.model.NSSEvent;

public interface IInformWall {
	
	public static interface Callback{
		public void WallSizeChanged(Rect wallRect);
	}
	
	void LayoutDidChanged(final int layoutType);
	
	Rect GetWallRect();
	
	int GetWallWindowHandle();
	
	void ViewAcquired(NSInformViewInform informView);
	
	void ViewRelease(NSInformViewInform informView);
	
	void ViewAppearanceChanged(NSInformViewInform informView);
	
	void SetCallBack(InformWallCallback callback);
	
	void SetCallBack(long handle);
	
    /// Attach Protected surface to view
    /// windowHandle: View handle
    Object AttachProtectedSurfaceToView(int windowHandle);
    
    /// Deattach Protected surface to view
    /// windowHandle: View handle
    void DeattachProtectedSurfaceFromView(int windowHandle);
    
    void AddSurfaceEventHandler(NSSEvent.EventHandler handler);
    
    void RemoveSurfaceEventHandler(NSSEvent.EventHandler handler);
    
    boolean isInformViewExist(int informViewHandle);
}
