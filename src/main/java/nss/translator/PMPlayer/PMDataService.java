/*
 * Forwards transport admission, receiver tickets and data-receiver registration to a native data
 * service whose handle is fixed at construction. Admissions and receiver registrations are int ids
 * returned by native code and passed back to ReturnTransportAdmission and UnregisterDataReceiver
 * respectively. Only receiver registration and unregistration are public; the rest is
 * package-private.
 */
package nss.translator.PMPlayer;

public class PMDataService {

	private long m_ServiceAN = 0L;

	PMDataService(long sericeAN) {
		m_ServiceAN = sericeAN;
	}

	int GetTransportAdmission(final PMDataHandler handler) {

		return GetTransportAdmissionAN(m_ServiceAN, handler);

	}

	/**
	 * Like the one-argument form, but also passes a priority and a threshold offset through to the
	 * second native variant.
	 */
	int GetTransportAdmission(final int priority, final PMDataHandler handler,
			final int thresholdOffset) {

		return GetTransportAdmission2AN(m_ServiceAN, priority, handler,
				thresholdOffset);

	}

	/**
	 * Arguments are forwarded in order: ticket fills the native parameter named
	 * transportAdmission, and rank fills the one named ticket.
	 */
	boolean SetReceiverTicket(final int ticket, final int rank) {

		return SetReceiverTicketAN(m_ServiceAN, ticket, rank);

	}

	void ReturnTransportAdmission(final int Admission) {

		ReturnTransportAdmissionAN(m_ServiceAN, Admission);

	}

	public int RegisterDataReceiver(int priority, PMDataHandler handler) {
		return RegisterDataReceiverAN(m_ServiceAN, priority, handler);
	}

	public void UnregisterDataReceiver(int listener) {
		UnregisterDataReceiverAN(m_ServiceAN, listener);
	}

	boolean CanSendData() {
		return CanSendDataAN(m_ServiceAN);
	}

	boolean CanReceiveData() {
		return CanReceiveDataAN(m_ServiceAN);
	}

	private native int GetTransportAdmissionAN(long dataService,
			PMDataHandler handler);

	private native void ReturnTransportAdmissionAN(long dataService,
			int transportAdmission);

	private native boolean SetReceiverTicketAN(long dataService,
			int transportAdmission, int ticket);

	private native int GetTransportAdmission2AN(long dataService, int prority,
			PMDataHandler handler, int thresholdOffset);

	private native int RegisterDataReceiverAN(long dataService, int priority,
			PMDataHandler listener);

	private native void UnregisterDataReceiverAN(long dataService, int listener);

	private native boolean CanSendDataAN(long dataService);

	private native boolean CanReceiveDataAN(long dataService);

};
