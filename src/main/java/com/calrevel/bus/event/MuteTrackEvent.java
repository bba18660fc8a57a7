/*
 * Subscribers receive the same Track instance, so any change they make to it is seen by every
 * holder.
 */
package com.calrevel.bus.event;

import com.calrevel.model.Track;

/**
 * Bus payload holding the selected Track reference exactly as passed in.
 */
public class MuteTrackEvent {

	Track track;

	public MuteTrackEvent(Track track) {
		this.track   = track;
	}

	public Track getTrack() {
		return track;
	}
}
