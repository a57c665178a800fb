/*
 * Wraps one natively allocated record and keeps only its handle; every property read and write
 * goes through a native getter or setter that takes that handle. The constructor creates the
 * native record and the finalizer frees it, so the handle is valid only while the Java object is
 * reachable. Copy and Validate act on the native record as a whole. The three version tests
 * compare the stored version with a major and minor pair packed into one int.
 */
package nss.translator.PMPlayer;

public class BelongingsRecord {

	/**
	 * Native handle from CreateBelongingsRecordAN, which finalize later frees; -1 is only the
	 * value before the constructor assigns it.
	 */
	private long m_RecordAN = -1L;

	/**
	 * The constant groups below are plain int codes; no method in this class checks a stored value
	 * against them.
	 */
	public static final int SA_NONE = 0;
	public static final int SA_EmptyPassword = 0;

	public static final int DC_MANUAL = 0;
	public static final int DC_Lan = 1;
	public static final int DC_Jingle = 2;

	public static final int BS_NotExist = 0;
	public static final int BS_Discovered = 1;
	public static final int BS_Self = 2;

	/**
	 * Allocates the native record at once, so every accessor below uses the handle directly with
	 * no check.
	 */
	public BelongingsRecord() {

		m_RecordAN = CreateBelongingsRecordAN();

	}

	/**
	 * Frees the native record when the collector finalizes this object; any handle taken from
	 * GetBelongingsRecordAN and kept elsewhere is unusable after that.
	 */
	@Override
	protected void finalize() throws Throwable {

		FreeBelongingsRecordAN(m_RecordAN);

		super.finalize();

	}

	/**
	 * Package-private; BelongingsManager and PMCommandManager call it to pass the raw handle into
	 * their own native methods.
	 */
	long GetBelongingsRecordAN() {

		return m_RecordAN;

	}

	private native long CreateBelongingsRecordAN();

	private native void FreeBelongingsRecordAN(long record);

	private native void CopyAN(long des, long src);

	// ///////////////operation/////////////
	public void Copy(BelongingsRecord src) {

		// Copies the source's native contents into this record's existing native storage, so this
		// object's handle does not change; src must not be null, since its handle is read first.
		long srcRecord = src.GetBelongingsRecordAN();

		CopyAN(m_RecordAN, srcRecord);

	}

	/**
	 * Delegates the whole check to the private native overload of the same name.
	 */
	public boolean Validate() {

		return Validate(m_RecordAN);

	}

	private native boolean Validate(long record);

	/**
	 * Packs major into the high 16 bits and minor into the low 16, so major 2 and minor 5 give
	 * 0x00020005; comparing that with the stored int orders versions by major first, then by
	 * minor. The comparison is signed, so a major of 0x8000 or more packs to a negative number.
	 */
	public boolean IsVersionGreaterThan(int majorVersion, int minorVersion) {

		// Masking each part to 16 bits stops a large minor from spilling into the major half; a
		// minor of 0x10001 is cut to 1.
		int bVersion = (majorVersion & 0xffff) << 16
				| (minorVersion & 0xffff);
		int version = m_Version(m_RecordAN);

		return version > bVersion;
	}

	/**
	 * Same packing as IsVersionGreaterThan; a stored 0x00020005 checked against major 2 and minor
	 * 5 returns true here but false there.
	 */
	public boolean IsVersionGreaterThan_EqualTo(int majorVersion,
			int minorVersion) {

		int bVersion = (majorVersion & 0xffff) << 16
				| (minorVersion & 0xffff);
		int version = m_Version(m_RecordAN);

		return version >= bVersion;

	}

	/**
	 * Same packing; returns true only when the stored version is strictly lower, so a stored
	 * 0x00010009 is below major 2, minor 0.
	 */
	public boolean IsVersionLessThan(int majorVersion, int minorVersion) {

		int bVersion = (majorVersion & 0xffff) << 16
				| (minorVersion & 0xffff);
		int version = m_Version(m_RecordAN);

		return version < bVersion;

	}

	// ////////////////property////////////
	private native boolean m_bValid(long record);

	private native void setM_bValid(long record, boolean value);

	private native int m_DefaultFeature(long record);

	private native void setM_DefaultFeature(long record, int value);

	private native int m_SupportedFeatures(long record);

	private native void setM_SupportedFeatures(long record, int value);

	private native int m_WantedFeature(long record);

	private native void setM_WantedFeature(long record, int value);

	private native int m_FeatureOptions(long record);

	private native void setM_FeatureOptions(long record, int value);

	private native int m_Attr(long record);

	private native void setM_Attr(long record, int value);

	private native String m_Name(long record);

	private native void setM_Name(long record, String value);

	private native String m_Password(long record);

	private native void setM_Password(long record, String value);

	private native String m_Address(long record);

	private native void setM_Address(long record, String value);

	private native String m_Options(long record);

	private native void setM_Options(long record, String value);

	private native String m_OwnerID(long record);

	private native void setM_OwnerID(long record, String value);

	private native int m_Port(long record);

	private native void setM_Port(long record, int value);

	private native int m_DeviceType(long record);

	private native void setM_DeviceType(long record, int value);

	private native int m_DiscoveringState(long record);

	private native void setM_DiscoveringState(long record, int value);

	private native int m_CommWay(long record);

	private native void setM_CommWay(long record, int value);

	private native String m_UID(long record);

	private native void setM_UID(long record, String value);

	private native String m_MAC(long record);

	private native void setM_MAC(long record, String value);

	private native String jid(long record);

	private native void setJid(long record, String value);

	private native String serverType(long record);

	private native void setServerType(long record, String value);

	private native boolean xmppSupport(long record);

	private native void setXmppSupport(long record, boolean value);

	private native int xfOptions(long record);

	private native void setXfOptions(long record, int value);

	/**
	 * The WAN address is carried as a single int rather than a string.
	 */
	private native int wanIP(long record);

	private native void setWanIP(long record, int value);

	private native int wanAuthPort(long record);

	private native void setWanAuthPort(long record, int value);

	private native int wanVideoPort(long record);

	private native void setWanVideoPort(long record, int value);

	private native int wanAudioPort(long record);

	private native void setWanAudioPort(long record, int value);

	private native long DomainHandle(long record);

	private native void setDomainHandle(long record, long value);

	private native int m_Version(long record);

	private native void setM_Version(long record, int value);

	private native int m_VideoWidth(long record);

	private native void setM_VideoWidth(long record, int value);

	private native int m_VideoHeight(long record);

	private native void setM_VideoHeight(long record, int value);

	/**
	 * The public accessors from here on each pass m_RecordAN to the native overload of the same
	 * name, so no value is cached on the Java side.
	 */
	public boolean m_bValid() {

		return m_bValid(m_RecordAN);

	}

	public void setM_bValid(boolean value) {

		setM_bValid(m_RecordAN, value);

	}

	public int m_DefaultFeature() {

		return m_DefaultFeature(m_RecordAN);

	}

	public void setM_DefaultFeature(int value) {

		setM_DefaultFeature(m_RecordAN, value);

	}

	public int m_SupportedFeatures() {

		return m_SupportedFeatures(m_RecordAN);

	}

	public void setM_SupportedFeatures(int value) {

		setM_SupportedFeatures(m_RecordAN, value);

	}

	public int m_WantedFeature() {

		return m_WantedFeature(m_RecordAN);

	}

	public void setM_WantedFeature(int value) {

		setM_WantedFeature(m_RecordAN, value);

	}

	public int m_FeatureOptions() {

		return m_FeatureOptions(m_RecordAN);

	}

	public void setM_FeatureOptions(int value) {

		setM_FeatureOptions(m_RecordAN, value);

	}

	public int m_Attr() {

		return m_Attr(m_RecordAN);

	}

	public void setM_Attr(int value) {

		setM_Attr(m_RecordAN, value);

	}

	public String m_Name() {

		return m_Name(m_RecordAN);

	}

	public void setM_Name(String value) {

		setM_Name(m_RecordAN, value);

	}

	public String m_Password() {

		return m_Password(m_RecordAN);

	}

	public void setM_Password(String value) {

		setM_Password(m_RecordAN, value);

	}

	public String m_Address() {

		return m_Address(m_RecordAN);

	}

	public void setM_Address(String value) {

		setM_Address(m_RecordAN, value);
	}

	public String m_Options() {

		return m_Options(m_RecordAN);

	}

	public void setM_Options(String value) {

		setM_Options(m_RecordAN, value);

	}

	public String m_OwnerID() {

		return m_OwnerID(m_RecordAN);

	}

	public void setM_OwnerID(String value) {

		setM_OwnerID(m_RecordAN, value);
	}

	public int m_Port() {

		return m_Port(m_RecordAN);

	}

	public void setM_Port(int value) {

		setM_Port(m_RecordAN, value);

	}

	public int m_DeviceType() {

		return m_DeviceType(m_RecordAN);

	}

	public void setM_DeviceType(int value) {

		setM_DeviceType(m_RecordAN, value);

	}

	public int m_DiscoveringState() {

		return m_DiscoveringState(m_RecordAN);

	}

	public void setM_DiscoveringState(int value) {

		setM_DiscoveringState(m_RecordAN, value);

	}

	public int m_CommWay() {

		return m_CommWay(m_RecordAN);

	}

	public void setM_CommWay(int value) {

		setM_CommWay(m_RecordAN, value);

	}

	public String m_UID() {

		return m_UID(m_RecordAN);

	}

	public void setM_UID(String value) {

		setM_UID(m_RecordAN, value);

	}

	public String m_MAC() {

		return m_MAC(m_RecordAN);

	}

	public void setM_MAC(String value) {

		setM_MAC(m_RecordAN, value);

	}

	public String jid() {

		return jid(m_RecordAN);

	}

	public void setJid(String value) {

		setJid(m_RecordAN, value);

	}

	public String serverType() {

		return serverType(m_RecordAN);

	}

	public void setServerType(String value) {

		setServerType(m_RecordAN, value);
	}

	public boolean xmppSupport() {

		return xmppSupport(m_RecordAN);
	}

	public void setXmppSupport(boolean value) {

		setXmppSupport(m_RecordAN, value);

	}

	public int xfOptions() {

		return xfOptions(m_RecordAN);

	}

	public void setXfOptions(int value) {

		setXfOptions(m_RecordAN, value);

	}

	public int wanIP() {

		return wanIP(m_RecordAN);

	}

	public void setWanIP(int value) {

		setWanIP(m_RecordAN, value);

	}

	public int wanAuthPort() {

		return wanAuthPort(m_RecordAN);

	}

	public void setWanAuthPort(int value) {

		setWanAuthPort(m_RecordAN, value);

	}

	public int wanVideoPort() {

		return wanVideoPort(m_RecordAN);

	}

	public void setWanVideoPort(int value) {

		setWanVideoPort(m_RecordAN, value);

	}

	public int wanAudioPort() {

		return wanAudioPort(m_RecordAN);

	}

	public void setWanAudioPort(int value) {

		setWanAudioPort(m_RecordAN, value);

	}

	public long DomainHandle() {

		return DomainHandle(m_RecordAN);

	}

	/**
	 * Takes an int that Java widens to long, with sign extension, before the native call, while
	 * DomainHandle returns the full long.
	 */
	public void setDomainHandle(int value) {

		setDomainHandle(m_RecordAN, value);
	}

	/**
	 * Returns the raw packed int that the version tests compare against, with major in the high 16
	 * bits.
	 */
	public int m_Version() {

		return m_Version(m_RecordAN);

	}

	public void setM_Version(int value) {

		setM_Version(m_RecordAN, value);
	}

	/**
	 * The public name drops the m_ prefix but reads the same native m_VideoWidth value.
	 */
	public int VideoWidth() {

		return m_VideoWidth(m_RecordAN);

	}

	public void setVideoWidth(int value) {

		setM_VideoWidth(m_RecordAN, value);

	}

	public int VideoHeight() {

		return m_VideoHeight(m_RecordAN);

	}

	public void setVideoHeight(int value) {

		setM_VideoHeight(m_RecordAN, value);

	}
}
