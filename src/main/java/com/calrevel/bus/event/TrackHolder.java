package com.calrevel.bus.event;

import com.calrevel.model.Track;

/**
 * Bus payload wrapping a Track. The reference is stored as given, not copied.
 */
public class TrackHolder {

	Track track;

	public TrackHolder(Track track) {
		this.track = track;
	}

	public Track getTrack() {
		return track;
	}
}
