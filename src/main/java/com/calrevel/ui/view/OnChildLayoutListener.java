/*
 * Callback receiving a child View together with its left, top, right and bottom edges.
 */
package com.calrevel.ui.view;

import android.view.View;

public interface OnChildLayoutListener {

    void onChildLayout(View child, int left, int top, int right, int bottom);
}
