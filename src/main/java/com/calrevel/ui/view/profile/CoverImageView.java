/*
 * Draws an image that moves up by half of a translation value set from outside, then paints a
 * gradient over a top strip as tall as the toolbar minimum height. setCurrentTranslation stores
 * the value and invalidates, so the next onDraw applies the shift.
 */
package com.calrevel.ui.view.profile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calrevel.scores.R;

public class CoverImageView extends ImageView {

    private int translation;
    /**
     * Loaded once per instance during field initialization, before the constructor body runs; its
     * bounds are set again on every draw.
     */
    Drawable gradient = getResources().getDrawable(R.drawable.cover_image_view_gradient);

    public CoverImageView(Context context) {
        this(context, null);
    }

    public CoverImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // save and restore limit the shift to the image, so the gradient below stays at the top of
        // the view. Example: translation 100 moves the image up 50 px, and integer division makes
        // 101 move it up 50 as well.
        canvas.save();
        canvas.translate(0, -translation / 2);
        super.onDraw(canvas);
        canvas.restore();

        gradient.setBounds(0, 0, getWidth(), getResources().getDimensionPixelSize(R.dimen.toolbar_min_height));
        gradient.draw(canvas);
    }

    public void setCurrentTranslation(int translation) {
        this.translation = translation;
        invalidate();
    }
}
