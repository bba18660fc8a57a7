/*
 * Renders notes on demand. When mustDrawNote is set, onDraw clears an offscreen bitmap, lets the
 * listener draw into it, shows it and clears the flag. Later draws paint nothing until the flag is
 * set again.
 */
package com.calrevel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class NoteView extends View {

    public boolean mustDrawNote = false;
	NoteViewListener noteViewListener = null;
	Bitmap bitmap;
	String noteText = "";
	int noteIndex = 0;
	float noteScale = 0.0f;



	public NoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/* (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mustDrawNote && noteViewListener != null ) {
            if (bitmap != null) {
                // Now draw things on the bitmap. The instrument bitmap size (width, height) should be set properly
                bitmap.eraseColor(0);

                if (!bitmap.isRecycled() ) {
                    noteViewListener.readyToDrawNotes(bitmap);
                }

                // The flag is cleared here, so one request produces one render.
                mustDrawNote = false;
                if (!bitmap.isRecycled() ) {
                    canvas.drawBitmap(bitmap, 0, 0, null);
                }
            }
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
			if (bitmap != null ) {
				bitmap.recycle();
				bitmap = null;
			}
			if (w > 0 && h > 0) {
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				// A new size forces one render into the fresh bitmap.
				mustDrawNote = true;
			}
	}

    /**
     * Only sets the flag; the caller must invalidate the view for onDraw to run.
     */
    public void setMustDrawNote(boolean draw) {
        mustDrawNote = draw;
    }

	public void setNoteViewListener(NoteViewListener listener) {
		this.noteViewListener = listener;
	}
}
