/*
 * Callback fired when a list has drawn its last row, so more can be loaded.
 */
package com.calrevel.ui.adapter;

public interface EndReachedListener {
    public void onEndReached();
}
