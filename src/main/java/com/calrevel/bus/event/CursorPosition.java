/*
 * Event carrying cursor x and y coordinates plus a start and end index; the no-argument form uses
 * the origin and -1 for both indices.
 */
package com.calrevel.bus.event;

public class CursorPosition {

	float x, y;
	int startIndex, endIndex;

	public CursorPosition() {
		x = 0;
		y = 0;
		startIndex = -1;
		endIndex = -1;
	}

	public CursorPosition(float x, float y, int start, int end) {
		this.x = x;
		this.y = y;
		startIndex = start;
		endIndex = end;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

}
