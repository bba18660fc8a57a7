/*
 * Subscribers get the very Track instance that was posted, so changes made to it are shared with
 * the poster.
 */
package com.calrevel.bus.event;

import com.calrevel.model.Track;

/**
 * Bus payload carrying the changed Track reference, which is set once at construction.
 */
public class SoloTrackEvent {

	Track track;

	public SoloTrackEvent(Track track) {
		this.track = track;
	}

	public Track getTrack() {
		return track;
	}
}
