/*
 * Draws one red tick rectangle at the bounds given to setTickBounds. The rectangle appears only on
 * the draw that follows a call, because dirty is cleared afterward.
 */
package com.calrevel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TickView extends View {

	private float left = 0;
	private float top = 0;
	private float height = 0;
	private float width = 0;
	Paint paint = new Paint();
	public boolean dirty = false;

	public TickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#cc2828"));
	}
	
	public void setTickBounds(float left, float top, float width, float height) {
		this.left = left;
		this.top = top;
		this.height = height;
		this.width = width;
		dirty = true;
		invalidate();
	}

	/* (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (dirty) {
			// Width and height are added to left and top to give the right and bottom edges.
			canvas.drawRect(left, top, left + width, top + height, paint);
			dirty = false;
		}
	}

}
