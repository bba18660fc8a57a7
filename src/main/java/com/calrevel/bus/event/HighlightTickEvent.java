/*
 * The bounds are kept as four separate ints rather than a shared object. They are stored exactly
 * as given, with no check that left is at most right or that top is at most bottom.
 */
package com.calrevel.bus.event;

/**
 * Bus payload locating the playback tick on a line: the line index and the tick's bounds.
 */
public class HighlightTickEvent {

	int lineIndex;
	int left;
	int top;
	int right;
	int bottom;

	public HighlightTickEvent(int lineIndex, int left, int top, int right, int bottom) {
		this.lineIndex = lineIndex;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public int getLineIndex() {
		return lineIndex;
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

	public int getRight() {
		return right;
	}

	public int getBottom() {
		return bottom;
	}
}
