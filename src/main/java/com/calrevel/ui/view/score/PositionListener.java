/*
 * Callback that receives an integer position each time it changes.
 */
package com.calrevel.ui.view.score;

public interface PositionListener {
    void onPositionChanged(int position);
}
