package com.calrevel.bus.event;

import com.calrevel.model.Track;

/**
 * Bus payload carrying the changed Track reference, which is set once at construction.
 */
public class TrackChange {

	Track track;

	public TrackChange(Track track) {
		this.track = track;
	}

	public Track getTrack() {
		return track;
	}
}
