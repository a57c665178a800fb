/*
 * Stand-in for libpmplayer's data service of a joiner: the app's data receivers are kept by
 * ticket, and what the sender sends to a ticket reaches that receiver.
 */
package standin.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import nss.translator.PMPlayer.PMDataHandler;
import nss.translator.PMPlayer.PMDataService;

@Implements(PMDataService.class)
public class ShadowPMDataService {

    @Implementation
    protected int RegisterDataReceiverAN(long service, int priority, PMDataHandler receiver) {
        Engine.DataService data = Engine.get(service, Engine.DataService.class);
        if (data == null)
            return 0;
        int ticket = (int) Engine.add(receiver);
        data.m_Receivers.put(ticket, receiver);
        return ticket;
    }

    @Implementation
    protected void UnregisterDataReceiverAN(long service, int ticket) {
        Engine.DataService data = Engine.get(service, Engine.DataService.class);
        if (data != null)
            data.m_Receivers.remove(ticket);
        Engine.free(ticket);
    }
}
