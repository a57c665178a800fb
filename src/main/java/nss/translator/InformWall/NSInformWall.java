/*
 * Forwards every IInformWall call to the wall passed to its constructor. It also turns a long
 * callback handle into an InformWallCallback that it keeps and hands to that wall. The
 * InformWallCallback overload of SetCallBack is empty, so callbacks reach the wrapped wall only
 * through the long handle overload. GetIInformWall exposes the wrapped instance.
 */
package nss.translator.InformWall;

import android.graphics.Rect;

import nss.model.NSSEvent;

public class NSInformWall implements IInformWall
{
    private IInformWall m_InformWall;
    private InformWallCallback m_Callback;

    NSInformWall(IInformWall informWall)
    {
        m_InformWall = null;
        m_Callback = null;
        m_InformWall = informWall;
    }

    public int GetWallWindowHandle()
    {
        return m_InformWall.GetWallWindowHandle();
    }

    public void LayoutDidChanged(int a_LayoutChangeMode)
    {
        m_InformWall.LayoutDidChanged(a_LayoutChangeMode);
    }

    public void ViewAcquired(NSInformViewInform a_Root)
    {
        m_InformWall.ViewAcquired(a_Root);
    }

    public void ViewRelease(NSInformViewInform a_Root)
    {
        m_InformWall.ViewRelease(a_Root);
    }

    public void ViewAppearanceChanged(NSInformViewInform a_Root)
    {
        m_InformWall.ViewAppearanceChanged(a_Root);
    }

    public void SetCallBack(InformWallCallback cb)
    {

    }

    public Rect GetWallRect()
    {
        return m_InformWall.GetWallRect();
    }

    public void AddSurfaceEventHandler(NSSEvent.EventHandler eventHandler)
    {
        m_InformWall.AddSurfaceEventHandler(eventHandler);
    }

    public void RemoveSurfaceEventHandler(NSSEvent.EventHandler eventHandler)
    {
        m_InformWall.RemoveSurfaceEventHandler(eventHandler);
    }

    public void SetCallBack(long CallBackHandle)
    {
        // A handle of 0 clears the callback on the wrapped wall and here. Any other value is
        // wrapped in a new InformWallCallback, kept in m_Callback and passed on.
        if (CallBackHandle == 0L)
        {
            m_InformWall.SetCallBack((InformWallCallback) null);
            m_Callback = null;
        }
        else
        {
            m_Callback = new InformWallCallback(CallBackHandle);
            m_InformWall.SetCallBack(m_Callback);
        }
    }

    public Object AttachProtectedSurfaceToView(int viewID)
    {
        return m_InformWall.AttachProtectedSurfaceToView(viewID);
    }

    public void DeattachProtectedSurfaceFromView(int viewID)
    {
        m_InformWall.DeattachProtectedSurfaceFromView(viewID);
    }

    public boolean isInformViewExist(int viewID)
    {
        return m_InformWall.isInformViewExist(viewID);
    }

    public IInformWall GetIInformWall()
    {
        return m_InformWall;
    }
}
