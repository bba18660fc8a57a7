/*
 * Callback receiving a new width and height alongside the old ones.
 */
package com.calrevel.ui.view;

public interface OnSizeListener {

    void onSize(int w, int h, int oldw, int oldh);
}
