/*
 * Callback that receives an integer level each time it changes.
 */
package com.calrevel.ui.view.score;

public interface LevelListener {
    void onLevelChanged(int level);
}
