package com.calrevel.bus.event;

/**
 * Bus payload carrying a note index that is fixed at construction.
 */
public class NoteHolder {

	int noteIndex;

	public NoteHolder(int noteIndex) {
		this.noteIndex = noteIndex;
	}

	public int getNoteIndex() {
		return noteIndex;
	}
}
