/*
 * Shades a horizontal span of the view with a translucent light grey band to mark a loop. Bounds
 * of -1 mean no loop.
 */
package com.calrevel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LoopView extends View {

	private float loopStart = -1;
	private float loopEnd = -1;
	Paint paint = new Paint();
	
	public LoopView(Context context, AttributeSet atts) {
		super(context, atts);
		paint.setColor(0x88CCCCCC);
	}

	/**
	 * Clears the loop bounds
	 */
	public void reset() {
		// Invalidates only when a bound was set, so clearing an already cleared loop causes no
		// redraw.
		if (loopStart != -1 || loopEnd != -1) {
			loopStart = -1;
			loopEnd = -1;
			invalidate();
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// If either bound is negative the band is hidden; otherwise it spans the full measured
		// height.
		if (loopStart >= 0 && loopEnd >= 0)
			canvas.drawRect(loopStart, 0, loopEnd, getMeasuredHeight(), paint);
	}

	public void setLoopBounds(float loopStart, float loopEnd) {
		if (this.loopStart != loopStart || this.loopEnd != loopEnd) {
			this.loopStart = loopStart;
			this.loopEnd = loopEnd;
			invalidate();
		}
	}

}
