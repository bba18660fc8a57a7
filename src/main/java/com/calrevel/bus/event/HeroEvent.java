/*
 * The three ints are stored in constructor order and read back unchanged. drawData and drawState
 * are passed through with no interpretation or range check here.
 */
package com.calrevel.bus.event;

/**
 * Bus payload from the engine's hero mode: the line to redraw and the draw data and state to pass on.
 */
public class HeroEvent {

	int lineIndex;
	int drawData;
	int drawState;

	public HeroEvent(int lineIndex, int drawData, int drawState) {
		this.lineIndex = lineIndex;
		this.drawData = drawData;
		this.drawState = drawState;
	}

	public int getLineIndex() {
		return lineIndex;
	}

	public int getDrawData() {
		return drawData;
	}

	public int getDrawState() {
		return drawState;
	}
}
