/*
 * A new instance reads a tempo of 0 until code in this package sets the field.
 */
package com.calrevel.bus.event;

/**
 * tempo is package-private, so only classes in this package can set it.
 */
public class TempoEvent {

	int tempo;

	public int getTempo() {
		return tempo;
	}
}
