/*
 * The mode is a plain int with no range check; subscribers read it through getMode.
 */
package com.calrevel.bus.event;

/**
 * Bus payload carrying the practice mode picked in the score header, set only at construction.
 */
public class PracticeModeEvent {

	int mode;

	public PracticeModeEvent(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}
}
