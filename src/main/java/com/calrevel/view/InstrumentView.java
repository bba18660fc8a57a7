/*
 * A view that lends a full-size offscreen bitmap to a listener. On every draw the listener paints
 * the current instrument into it, then the view copies it to the screen at the origin. The bitmap
 * is recreated whenever the view size changes.
 */
package com.calrevel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class InstrumentView extends View {

    InstrumentViewListener listener = null;
    Bitmap bitmap;
    private int instrumentType = 0;

    public InstrumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /* (non-Javadoc)
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final Canvas c = canvas;

        final float ratio = (float) c.getWidth()/(float) c.getHeight();
        // Nothing is drawn until a listener is set and the view has had a positive size.
        if (listener != null && bitmap != null) {
            // Now draw things on the bitmap. The instrument bitmap size (width, height) should be set properly
            listener.drawInstrument(bitmap, instrumentType);
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);
        // The old bitmap is recycled before a new one of the view's size is made; a zero size
        // leaves no bitmap at all.
        if (bitmap != null ) {
            bitmap.recycle();
            bitmap = null;
        }
        if (w > 0 && h > 0) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
    }

    // set instrument type
    public void setInstrumentType (int instruType) {
        // Type 0 tells the listener the instrument can be removed. The listener must already be
        // set, since it is called without a null check.
        instrumentType = instruType;
        if (instrumentType == 0) {
            listener.readyToRemoveInstru();
        }
    }

    // the listener
    public void setInstrumentViewListener(InstrumentViewListener listener) {
        this.listener = listener;
    }
}
