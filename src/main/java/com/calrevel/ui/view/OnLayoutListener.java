/*
 * Callback receiving the four edge coordinates passed to onLayout.
 */
package com.calrevel.ui.view;

public interface OnLayoutListener {

    void onLayout(int left, int top, int right, int bottom);
}
