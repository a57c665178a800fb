/*
 * Stand-in for the Cast receiver library (jniChromecastSDK with libgnustl_shared): no library is
 * loaded; starting the service lets a CastSender reach this receiver, stopping it ends that.
 */
package standin.engine;

import com.velderex.receiver.cast.NativeCastReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeCastReceiver.class)
public class ShadowNativeCastReceiver {

    @Implementation
    protected static int nativeStartService(String friendlyName, String manufacturer, int tcpPort, int localIP) {
        CastSender.g_Running = true;
        return 0;
    }

    @Implementation
    protected static int nativeStopCastMirrorApp(long session) {
        return CastSender.stopSession(session);
    }

    @Implementation
    protected static int nativeStopService() {
        CastSender.g_Running = false;
        return 0;
    }
}
