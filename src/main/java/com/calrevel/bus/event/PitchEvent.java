/*
 * ChordsActivity hands this pitch to JniChordsManager.setPitch and then parses the chords again.
 */
package com.calrevel.bus.event;

/**
 * Bus payload wrapping the pitch picked in the score drawer. There is no setter, so it never changes.
 */
public class PitchEvent {

	int pitch;

	public PitchEvent(int pitch) {
		this.pitch = pitch;
	}

	public int getPitch() {
		return pitch;
	}
}
