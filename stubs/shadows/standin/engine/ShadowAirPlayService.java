/*
 * Stand-in for the AirPlay library (native-lib with fdk-aac): no library is loaded; once the app
 * has set it up (useHLSMediaPlayer), an AirPlaySender can reach AirPlayService.
 */
package standin.engine;

import com.taldavik.airplaydemo.AirPlayService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AirPlayService.class)
public class ShadowAirPlayService {

    @Implementation
    protected int useHLSMediaPlayer() {
        AirPlaySender.g_LibraryReady = true;
        return 0;
    }
}
