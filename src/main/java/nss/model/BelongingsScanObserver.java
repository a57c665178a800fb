package nss.model;

import nss.translator.PMPlayer.BelongingsRecord;

/**
 * Told by PMSystem of the domain scan's state and of each receiver found or lost.
 */
public interface BelongingsScanObserver {

	void OnScanEvent(int state);

	void addDiscoverBelongingRecord(BelongingsRecord record);

	void delDiscoverBelongingRecord(BelongingsRecord record);
}
