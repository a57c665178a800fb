/*
 * Stand-in for a sender on the network (a computer or phone running the sharing client), for runs
 * and tests: it joins the receiver with a name and address, presents its screen through the same
 * job a real sender issues, sends remote commands and reads the answers the app writes, answers
 * what the app sends it (commands, preview requests, HID input), stops presenting and leaves.
 * Its calls wait for the app, letting the main looper run meanwhile.
 */
package standin.engine;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import nss.translator.PMPlayer.PMDataHandler;
import nss.translator.PMPlayer.PMDefs;
import nss.translator.PMPlayer.PMJobEventHandler;

public class Sender {
    public final String Name;
    public final String Address;
    /** The screen this sender shares. */
    public Bitmap Screen;
    /** Whether this sender takes touch input back (HIDControl3) besides mouse and keys (HIDControl2). */
    public boolean TouchBack = false;
    /** Commands the app sent to this sender, with their parameters. */
    public final List<Map.Entry<String, HashMap<String, Object>>> Received = Collections.synchronizedList(new ArrayList<>());
    /** HID input the app sent back to this sender. */
    public final List<HashMap<String, Object>> HIDEvents = Collections.synchronizedList(new ArrayList<>());

    volatile boolean m_AudioSuspended = false;

    public Sender(String name, String address) {
        Name = name;
        Address = address;
        Screen = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        Screen.eraseColor(Color.BLUE);
    }

    public int join() {
        return join("");
    }

    /** Joins with the login code shown on the receiver; 0 or a PMDefs.PMPlayerError code. */
    public int join(String loginCode) {
        return Engine.callConference(() -> Engine.join(this, loginCode));
    }

    public void leave() {
        Engine.callConference(() -> {
            Engine.leave(this);
            return null;
        });
    }

    public boolean isJoined() {
        return Engine.joiner(Name) != null;
    }

    public boolean isPresenting() {
        Engine.Joiner joiner = Engine.joiner(Name);
        return joiner != null && joiner.m_Feature != null;
    }

    public boolean isAudioSuspended() {
        return m_AudioSuspended;
    }

    /** Asks for a role (PMConferenceHost.ConferenceRoleType); the admin role needs the receiver's admin password. */
    public int setRole(int roleType, String password) {
        return Engine.callConference(() -> Engine.setRole(this, roleType, password));
    }

    /** Asks to show this sender's screen; the job's result code (0 when the app took it). */
    public int present() {
        return present(false);
    }

    /** Asks to show this sender's screen; forced, it asks the receiver to replace a presenter when the wall is full. */
    public int present(boolean force) {
        HashMap<String, Object> params = new HashMap<>();
        if (force)
            params.put("Force", 1);
        params.put("JobName", "NS_CMD_Transfer");
        params.put("NextName", Name);
        params.put("FeatureID", (int) PMDefs.FeatureType.kFeatureTypeDesktopFlag);
        return runJob("NS_CMD_Transfer", params);
    }

    /** Asks to stop showing this sender's screen. */
    public int stop() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("JobName", "NSS_CMD_StopFeature");
        params.put("JoinerID", Name);
        params.put("Requester", Name);
        params.put("FeatureID", (int) PMDefs.FeatureType.kFeatureTypeDesktopFlag);
        return runJob("NSS_CMD_StopFeature", params);
    }

    private int runJob(String name, HashMap<String, Object> params) {
        if (!isJoined())
            return PMDefs.PMPlayerError.kPMSError_PeerUnreachable;
        CompletableFuture<Integer> done = new CompletableFuture<>();
        PMJobEventHandler events = (command, event, attachment) -> {
            if ("EventDone".equals(event.get("EventName")))
                done.complete(((Number) event.get(PMDefs.PMConstants.ReturnCode)).intValue());
        };
        if (Engine.call(() -> Engine.offerJob(name, params, events)) == 0)
            return PMDefs.PMPlayerError.kPMSError_Command_HandlerNotFound;
        return Engine.await(done);
    }

    /** A remote command to the receiver; the answer the app wrote, or null when nothing handles it. */
    public HashMap<String, Object> command(String name, HashMap<String, Object> params) {
        if (!isJoined())
            return null;
        return Engine.call(() -> Engine.dispatch(name, params == null ? new HashMap<>() : new HashMap<>(params)));
    }

    /** What the app sends this sender (IssueCommand2Peer); the sender's answer. */
    HashMap<String, Object> onCommand(Engine.Joiner joiner, String name, HashMap<String, Object> params) {
        Received.add(new java.util.AbstractMap.SimpleEntry<>(name, new HashMap<>(params)));
        HashMap<String, Object> result = new HashMap<>();
        result.put(PMDefs.PMConstants.ReturnCode, 0);
        if (name.equals(PMDefs.PMConstants.DTS_CMD_GetPreview2) || name.equals(PMDefs.PMConstants.DTS_CMD_GetPreview))
            sendPreview(joiner, params);
        return result;
    }

    /** The preview goes to the receiver's data ticket: an 8-byte big-endian length, then the image in 32 KiB pieces. */
    private void sendPreview(Engine.Joiner joiner, HashMap<String, Object> params) {
        Engine.DataService service = Engine.get(joiner.m_DataService, Engine.DataService.class);
        Object ticket = params.get(PMDefs.PMConstants.DTS_CMD_GetPreview2_ARG_RxTicket);
        PMDataHandler receiver = service == null || ticket == null ? null : service.m_Receivers.get(((Number) ticket).intValue());
        if (receiver == null)
            return;
        byte[] image = image(number(params.get("Width")), number(params.get("Height")), number(params.get("Quality")));
        byte[] header = new byte[8];
        for (int i = 0; i < 8; i++)
            header[i] = (byte) ((long) image.length >>> (56 - 8 * i));
        send(receiver, ((Number) ticket).intValue(), header);
        for (int offset = 0; offset < image.length; offset += 32 * 1024) {
            int length = Math.min(32 * 1024, image.length - offset);
            byte[] piece = new byte[length];
            System.arraycopy(image, offset, piece, 0, length);
            send(receiver, ((Number) ticket).intValue(), piece);
        }
    }

    private static void send(PMDataHandler receiver, int ticket, byte[] data) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("Ticket", ticket);
        args.put("Event", PMDefs.DSEvent.kDataAvailable);
        args.put("DataLen", data.length);
        args.put("Data", data);
        receiver.OnDataEvent(args);
    }

    private static int number(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /** This sender's screen as a JPEG, scaled to fit width x height (either 0 keeps the size). */
    byte[] image(int width, int height, int quality) {
        Bitmap screen = Screen;
        if (width > 0 && height > 0)
            screen = Bitmap.createScaledBitmap(screen, width, height, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        screen.compress(Bitmap.CompressFormat.JPEG, Math.max(1, Math.min(100, quality)), out);
        return out.toByteArray();
    }
}
