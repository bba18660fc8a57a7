/*
 * Builds a rectangle drawable filled with a linear gradient of one color. The gradient runs from
 * fully transparent up to the color's own alpha, climbing along a cubic curve. The gravity picks
 * the side where the gradient is opaque. The shader factory rebuilds the gradient from the
 * drawable's size on each resize.
 */
package com.calrevel.utils;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;

public class GradientUtils {
	
	
	@TargetApi(17)
	public static Drawable createGradientDrawable(int color, int colorC, int gravity_) {
		//here we generate a drawable gradient of at least two steps
		//the final color is color and transition to transparent
		int num = 2;
		// Fewer than two steps is raised to two, so num - 1 below is never zero.
		num = Math.max(num, colorC);
		
		ShapeDrawable shapeDrawable = new PaintDrawable();
		shapeDrawable.setShape(new RectShape());
		final int[] colors = new int[num];
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		int alpha = Color.alpha(color);
		for(int i=0;i<num;i++) {
			// Alpha follows the cube of the step position: with num 3 and alpha 255, the steps get
			// alpha 0, 31 and 255.
			float f = (float)Math.pow((float)i*1f/(float)(num-1), 3.f);
			f = MathUtils.clamp(0f,  1f, f);
			int a = (int)(f * alpha);
			int c = Color.argb(a, red, green, blue);
			colors[i] = c;
		}

		final float sx, sy, ex, ey;

		int horizontalGravity = gravity_ & Gravity.HORIZONTAL_GRAVITY_MASK;
		switch (horizontalGravity) {
                // Start at the right edge and end at the left, so the opaque last color lands on
                // the left side.
                case Gravity.LEFT:
                    sx = 1f;
                    ex = 0f;
                        break;
                case Gravity.RIGHT:
                    sx = 0f;
                    ex = 1f;
                    break;
                case Gravity.FILL:
                case Gravity.CENTER_HORIZONTAL:
                default:
                    sx = 0f;
                    ex = 0f;
                    break;
		}
		
		int verticalGravity = gravity_ & Gravity.VERTICAL_GRAVITY_MASK;
		switch(verticalGravity) {
                // Same idea vertically: TOP puts the opaque end at the top, BOTTOM at the bottom.
                case Gravity.TOP:
                    sy = 1f;
                    ey = 0f;
                        break;
                case Gravity.BOTTOM:
                    sy = 0f;
                    ey = 1f;
                    break;
                case Gravity.FILL_VERTICAL:
                case Gravity.CENTER_VERTICAL:
                case Gravity.FILL:
                default:
                    sy = 0f;
                    ey = 0f;
                    break;
		}

		shapeDrawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
			@Override
			public Shader resize(int width, int height) {
				return new LinearGradient(width*sx, height*sy, width*ex, height*ey, colors, null, Shader.TileMode.CLAMP);
			}
		});
		return shapeDrawable;
	}

}
