/*
 * Wraps a bitmap as a drawable whose density comes from the given context's resources, so callers
 * holding a possibly null context can still build one.
 */
package com.calrevel.ui.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * BitmapDrawable scaled for the context's screen density. A null context leaves the bitmap at its
 * own density.
 */
public class ContextBitmapDrawable extends BitmapDrawable {

    public ContextBitmapDrawable(Context context, Bitmap bitmap) {
        super(context != null ? context.getResources() : null, bitmap);
    }
}
