package com.calrevel.bus.event;

/**
 * There are no getters, so only classes in this package can read these fields.
 */
public class PlaybackState {

	float level;
	int index;
	boolean enabled;

	public PlaybackState(float level, int index, boolean enabled) {
		this.level = level;
		this.index = index;
		this.enabled = enabled;
	}
}
