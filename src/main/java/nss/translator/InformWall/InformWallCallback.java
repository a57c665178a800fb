package nss.translator.InformWall;

import android.graphics.Rect;

//// Native call back
//// Forwards wall size changes to the native handle
public class InformWallCallback implements IInformWall.Callback {
	   private long m_CallbackAN = 0;
    
    InformWallCallback( long callbackHandle ) {
    	m_CallbackAN = callbackHandle;
   	}
    
    private native void WallSizeChangedAN(long callbackHandle, Rect wallRect );
    
	@Override
	public void WallSizeChanged(Rect wallRect) {
		WallSizeChangedAN( m_CallbackAN, wallRect );
	}
}
