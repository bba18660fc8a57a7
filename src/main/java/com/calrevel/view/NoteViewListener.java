package com.calrevel.view;

/**
 * NoteView's bitmap arrives typed as Object, so implementers cast it back.
 */
public interface NoteViewListener {
	void readyToDrawNotes(Object bitmap);
}
