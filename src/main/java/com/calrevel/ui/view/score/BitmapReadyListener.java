/*
 * Callback that receives a bitmap along with a width and height.
 */
package com.calrevel.ui.view.score;

import android.graphics.Bitmap;

public interface BitmapReadyListener {
    void onReadyToDraw(Bitmap bitmap, int width, int height);
}
