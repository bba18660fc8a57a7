package com.calrevel.bus.event;

import com.calrevel.model.Video;

/**
 * Bus payload wrapping a Video reference that is fixed at construction time.
 */
public class VideoHolder {

	Video video;

	public VideoHolder(Video video) {
		this.video = video;
	}

	public Video getVideo() {
		return video;
	}
}
