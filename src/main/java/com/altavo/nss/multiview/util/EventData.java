package com.altavo.nss.multiview.util;

import com.google.api.services.youtube.model.LiveBroadcast;
import com.google.api.services.youtube.model.LiveStream;

/**
 * One YouTube live event as created by YoutubeSessionHandler: the inserted broadcast, the stream
 * bound to it and the full ingestion URL (address and stream name) the recorder pushes to.
 */
public class EventData {
	private LiveBroadcast event;
	private LiveStream stream;
	private String ingestionAddress;

	public LiveBroadcast getEvent() {
		return event;
	}

	public void setEvent(LiveBroadcast event) {
		this.event = event;
	}

	public void setStream(LiveStream stream) {
		this.stream = stream;
	}

	public String getIngestionAddress() {
		return ingestionAddress;
	}

	public void setIngestionAddress(String ingestionAddress) {
		this.ingestionAddress = ingestionAddress;
	}

	/**
	 * The broadcast's id, which is also the video id viewers watch.
	 */
	public String getId() {
		return event.getId();
	}

	public String getWatchUri() {
		return "https://www.youtube.com/watch?v=" + getId();
	}
}
