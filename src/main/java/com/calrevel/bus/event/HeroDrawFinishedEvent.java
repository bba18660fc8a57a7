/*
 * Any int is accepted as the line index, and subscribers read it back unchanged through
 * getLineIndex.
 */
package com.calrevel.bus.event;

/**
 * Bus payload carrying the index of the line whose hero-mode drawing finished, fixed when the event
 * is built.
 */
public class HeroDrawFinishedEvent {

	int lineIndex;

	public HeroDrawFinishedEvent(int lineIndex) {
		this.lineIndex = lineIndex;
	}

	public int getLineIndex() {
		return lineIndex;
	}
}
