/*
 * Subscribers receive the same Video instance that was posted; it is neither copied nor parcelled
 * on the way.
 */
package com.calrevel.bus.event;

import com.calrevel.model.Video;

/**
 * Bus payload wrapping a Video reference that is fixed at construction time.
 */
public class VideoSelectedEvent {

	Video video;

	public VideoSelectedEvent(Video video) {
		this.video = video;
	}

	public Video getVideo() {
		return video;
	}
}
