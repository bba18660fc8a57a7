/*
 * Single-method callback that passes on the index of a chosen item.
 */
package com.calrevel.ui.view.score;

/**
 * Callback receiving the integer index of the item that was selected.
 */
public interface IndexListener {
    void onIndexSelected(int position);
}
