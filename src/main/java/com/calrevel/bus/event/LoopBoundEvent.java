/*
 * All three values are stored exactly as passed, with no check that lineIndex is in range.
 */
package com.calrevel.bus.event;

/**
 * A loop bound first set on a line: its x, the line index, and whether it is the start bound. There
 * are no getters, so only classes in this package can read these fields.
 */
public class LoopBoundEvent {

	float x;
	int lineIndex;
	boolean start;

	public LoopBoundEvent(float x, int lineIndex, boolean start) {
		this.x = x;
		this.lineIndex = lineIndex;
		this.start = start;
	}
}
