/*
 * A Universal Image Loader displayer. The loader hands it each loaded bitmap, which it wraps in a
 * ContextBitmapDrawable and places on the wrapped image view.
 */
package com.calrevel.utils.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import com.calrevel.ui.drawable.ContextBitmapDrawable;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Shows the bitmap in a drawable built with the given context, fading it in
 * when a context was given.
 */
public class ContextFadeInDisplayer implements BitmapDisplayer {

    /**
     * Set only by the context constructor; the no-argument one leaves it false and the context
     * null.
     */
    boolean animate;
    Context context;

    /** Creates displayer without animation */
    public ContextFadeInDisplayer() {
    }


    /** Creates displayer with animation */
    public ContextFadeInDisplayer(Context context) {
        this.context = context;
        animate = true;
    }

    /**
     * A view animation from 0 to 1 with deceleration; it leaves the view's alpha property
     * untouched and does nothing for a null view.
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

            // The drawable is set before the fade starts, so the animation runs over the new
            // image.
            imageAware.setImageDrawable(new ContextBitmapDrawable(context, bitmap));

            if ( animate ) fadeIn(es.getWrappedView(), 400);

        } else {
            // Any other ImageAware kind is rejected before anything is drawn.
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }
    }

}
