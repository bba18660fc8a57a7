/*
 * Bus payload carrying touch coordinates as a float array; the poster decides its length and
 * order.
 */
package com.calrevel.bus.event;

public class InstrumentTouchEvent {

	float[] coords;

	public InstrumentTouchEvent(float[] coords) {
		// The caller's array itself is stored, so later writes to it show through to subscribers.
		this.coords = coords;
	}

	public float[] getCoords() {
		return coords;
	}
}
