/*
 * Stand-in for the engine's belongings record (libpmplayer): each BelongingsRecord gets its own
 * handle, and its fields are kept per handle until the record is freed.
 */
package standin.engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;

import nss.translator.PMPlayer.BelongingsRecord;

@Implements(BelongingsRecord.class)
public class ShadowBelongingsRecord {
    static final class Fields extends HashMap<String, Object> {
    }

    @Implementation
    protected long CreateBelongingsRecordAN() {
        return Engine.add(new Fields());
    }

    @Implementation
    protected void FreeBelongingsRecordAN(long record) {
        Engine.free(record);
    }

    @Implementation
    protected void CopyAN(long destination, long source) {
        Fields from = Engine.get(source, Fields.class);
        Fields to = Engine.get(destination, Fields.class);
        if (from == null || to == null)
            return;
        HashMap<String, Object> copy;
        synchronized (from) {
            copy = new HashMap<>(from);
        }
        synchronized (to) {
            to.clear();
            to.putAll(copy);
        }
    }

    @Implementation
    protected boolean Validate(long record) {
        return (Boolean) field(record, "m_bValid", false);
    }

    private static Object field(long record, String name, Object empty) {
        Fields fields = Engine.get(record, Fields.class);
        if (fields == null)
            return empty;
        synchronized (fields) {
            Object value = fields.get(name);
            return value == null ? empty : value;
        }
    }

    private static void set(long record, String name, Object value) {
        Fields fields = Engine.get(record, Fields.class);
        if (fields == null)
            return;
        synchronized (fields) {
            fields.put(name, value);
        }
    }

    @Implementation protected boolean m_bValid(long r) { return (Boolean) field(r, "m_bValid", false); }
    @Implementation protected void setM_bValid(long r, boolean v) { set(r, "m_bValid", v); }
    @Implementation protected int m_DefaultFeature(long r) { return (Integer) field(r, "m_DefaultFeature", 0); }
    @Implementation protected void setM_DefaultFeature(long r, int v) { set(r, "m_DefaultFeature", v); }
    @Implementation protected int m_SupportedFeatures(long r) { return (Integer) field(r, "m_SupportedFeatures", 0); }
    @Implementation protected void setM_SupportedFeatures(long r, int v) { set(r, "m_SupportedFeatures", v); }
    @Implementation protected int m_WantedFeature(long r) { return (Integer) field(r, "m_WantedFeature", 0); }
    @Implementation protected void setM_WantedFeature(long r, int v) { set(r, "m_WantedFeature", v); }
    @Implementation protected int m_FeatureOptions(long r) { return (Integer) field(r, "m_FeatureOptions", 0); }
    @Implementation protected void setM_FeatureOptions(long r, int v) { set(r, "m_FeatureOptions", v); }
    @Implementation protected int m_Attr(long r) { return (Integer) field(r, "m_Attr", 0); }
    @Implementation protected void setM_Attr(long r, int v) { set(r, "m_Attr", v); }
    @Implementation protected String m_Name(long r) { return (String) field(r, "m_Name", null); }
    @Implementation protected void setM_Name(long r, String v) { set(r, "m_Name", v); }
    @Implementation protected String m_Password(long r) { return (String) field(r, "m_Password", null); }
    @Implementation protected void setM_Password(long r, String v) { set(r, "m_Password", v); }
    @Implementation protected String m_Address(long r) { return (String) field(r, "m_Address", null); }
    @Implementation protected void setM_Address(long r, String v) { set(r, "m_Address", v); }
    @Implementation protected String m_Options(long r) { return (String) field(r, "m_Options", null); }
    @Implementation protected void setM_Options(long r, String v) { set(r, "m_Options", v); }
    @Implementation protected String m_OwnerID(long r) { return (String) field(r, "m_OwnerID", null); }
    @Implementation protected void setM_OwnerID(long r, String v) { set(r, "m_OwnerID", v); }
    @Implementation protected int m_Port(long r) { return (Integer) field(r, "m_Port", 0); }
    @Implementation protected void setM_Port(long r, int v) { set(r, "m_Port", v); }
    @Implementation protected int m_DeviceType(long r) { return (Integer) field(r, "m_DeviceType", 0); }
    @Implementation protected void setM_DeviceType(long r, int v) { set(r, "m_DeviceType", v); }
    @Implementation protected int m_DiscoveringState(long r) { return (Integer) field(r, "m_DiscoveringState", 0); }
    @Implementation protected void setM_DiscoveringState(long r, int v) { set(r, "m_DiscoveringState", v); }
    @Implementation protected int m_CommWay(long r) { return (Integer) field(r, "m_CommWay", 0); }
    @Implementation protected void setM_CommWay(long r, int v) { set(r, "m_CommWay", v); }
    @Implementation protected String m_UID(long r) { return (String) field(r, "m_UID", null); }
    @Implementation protected void setM_UID(long r, String v) { set(r, "m_UID", v); }
    @Implementation protected String m_MAC(long r) { return (String) field(r, "m_MAC", null); }
    @Implementation protected void setM_MAC(long r, String v) { set(r, "m_MAC", v); }
    @Implementation protected String jid(long r) { return (String) field(r, "jid", null); }
    @Implementation protected void setJid(long r, String v) { set(r, "jid", v); }
    @Implementation protected String serverType(long r) { return (String) field(r, "serverType", null); }
    @Implementation protected void setServerType(long r, String v) { set(r, "serverType", v); }
    @Implementation protected boolean xmppSupport(long r) { return (Boolean) field(r, "xmppSupport", false); }
    @Implementation protected void setXmppSupport(long r, boolean v) { set(r, "xmppSupport", v); }
    @Implementation protected int xfOptions(long r) { return (Integer) field(r, "xfOptions", 0); }
    @Implementation protected void setXfOptions(long r, int v) { set(r, "xfOptions", v); }
    @Implementation protected int wanIP(long r) { return (Integer) field(r, "wanIP", 0); }
    @Implementation protected void setWanIP(long r, int v) { set(r, "wanIP", v); }
    @Implementation protected int wanAuthPort(long r) { return (Integer) field(r, "wanAuthPort", 0); }
    @Implementation protected void setWanAuthPort(long r, int v) { set(r, "wanAuthPort", v); }
    @Implementation protected int wanVideoPort(long r) { return (Integer) field(r, "wanVideoPort", 0); }
    @Implementation protected void setWanVideoPort(long r, int v) { set(r, "wanVideoPort", v); }
    @Implementation protected int wanAudioPort(long r) { return (Integer) field(r, "wanAudioPort", 0); }
    @Implementation protected void setWanAudioPort(long r, int v) { set(r, "wanAudioPort", v); }
    @Implementation protected long DomainHandle(long r) { return (Long) field(r, "DomainHandle", 0L); }
    @Implementation protected void setDomainHandle(long r, long v) { set(r, "DomainHandle", v); }
    @Implementation protected int m_Version(long r) { return (Integer) field(r, "m_Version", 0); }
    @Implementation protected void setM_Version(long r, int v) { set(r, "m_Version", v); }
    @Implementation protected int m_VideoWidth(long r) { return (Integer) field(r, "m_VideoWidth", 0); }
    @Implementation protected void setM_VideoWidth(long r, int v) { set(r, "m_VideoWidth", v); }
    @Implementation protected int m_VideoHeight(long r) { return (Integer) field(r, "m_VideoHeight", 0); }
    @Implementation protected void setM_VideoHeight(long r, int v) { set(r, "m_VideoHeight", v); }
}
