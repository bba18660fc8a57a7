/*
 * Callback receiving a scroll as deltaX, deltaY and the scrollX, scrollY values.
 */
package com.calrevel.ui.view;

public interface OnScrollListener {

    void onScroll(int deltaX, int deltaY, int scrollX, int scrollY);
}
