/*
 * A Universal Image Loader displayer that wraps each loaded bitmap in a RoundedDrawable on the
 * wrapped image view and can fade the view in over 400 ms.
 */
package com.calrevel.utils.display;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import com.calrevel.ui.drawable.RoundedDrawable;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class FadeInDisplayer implements BitmapDisplayer {

	boolean animate;
	/**
	 * radius and margin stay 0 unless the two-int constructor sets them, and that constructor
	 * never animates.
	 */
	int radius;
    int margin;

    /** Creates displayer without animation */
	public FadeInDisplayer() {
	}

    public FadeInDisplayer(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
        animate = false;
    }

    /** Creates displayer that fades in when animate is set */
	public FadeInDisplayer(boolean animate) {
		this.animate = animate;
	}

	/**
	 * Same decelerating view animation as in ContextFadeInDisplayer: alpha goes from 0 to 1
	 * without changing the view's alpha property.
	 */
	public static void fadeIn(View view, int duration) {
		if ( view == null) return;
        AlphaAnimation animation = new AlphaAnimation( 0.f, 1.f );  		
        animation.setDuration(duration);
        animation.setInterpolator(new DecelerateInterpolator());
        view.startAnimation(animation);
	}

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		if (imageAware instanceof ImageViewAware) {
			ImageViewAware es = (ImageViewAware) imageAware;

            // RoundedDrawable takes the margin before the radius, the reverse of this class's
            // constructor.
            imageAware.setImageDrawable(new RoundedDrawable(bitmap, margin, radius));

            if ( animate ) fadeIn(es.getWrappedView(), 400);

		} else {
			throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
		}
	}

}
