/*
 * A Universal Image Loader displayer that puts each loaded bitmap into a RoundedVignetteDrawable
 * on the wrapped image view, with no fade.
 */
package com.calrevel.utils.display;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class RoundedDisplayer implements BitmapDisplayer {


    protected final int radius;
    protected final int margin;

    /**
     * The values are stored as passed, and the drawable uses them as pixel sizes.
     */
    public RoundedDisplayer(int radiusDp, int marginDp) {
        this.radius = radiusDp;
        this.margin = marginDp;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        if (imageAware instanceof ImageViewAware) {
            imageAware.setImageDrawable(new RoundedVignetteDrawable(bitmap, radius, margin));

        } else {
            // Only ImageViewAware targets are accepted.
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }
    }


}
