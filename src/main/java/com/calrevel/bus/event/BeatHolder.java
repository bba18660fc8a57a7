package com.calrevel.bus.event;

/**
 * Bus payload carrying one beat index that is fixed when the event is built.
 */
public class BeatHolder {

	int beatIndex;

	public BeatHolder(int beatIndex) {
		this.beatIndex = beatIndex;
	}

	public int getBeatIndex() {
		return beatIndex;
	}
}
