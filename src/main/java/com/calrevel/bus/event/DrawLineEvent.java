/*
 * The LineView is stored as passed, so subscribers act on the same view instance the poster holds.
 */
package com.calrevel.bus.event;

import com.calrevel.ui.view.score.LineView;

/**
 * Bus payload carrying a LineView reference for subscribers to use.
 */
public class DrawLineEvent {

	LineView line;
	public DrawLineEvent(int lineIndex, LineView line) {
		this.line = line;
	}

	public LineView getLine() {
		return line;
	}
}
