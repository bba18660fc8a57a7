/*
 * The shared Track carries its own volume, and Track.getVolume falls back to the default volume
 * while none is set.
 */
package com.calrevel.bus.event;

import com.calrevel.model.Track;

/**
 * Bus payload wrapping a Track. The reference is stored as given, not copied.
 */
public class TrackVolumeEvent {

	Track track;

	public TrackVolumeEvent(Track track) {
		this.track = track;
	}

	public Track getTrack() {
		return track;
	}
}
