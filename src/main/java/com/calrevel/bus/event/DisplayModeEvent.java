/*
 * Subscribers receive the mode as a plain int, with no range check, so any value passes through.
 */
package com.calrevel.bus.event;

/**
 * Bus payload carrying the score display mode (tab or staff) picked in the header, fixed at
 * construction.
 */
public class DisplayModeEvent {

	int mode;

	public DisplayModeEvent(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}
}
