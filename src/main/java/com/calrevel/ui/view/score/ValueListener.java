/*
 * Callback that receives an integer value each time it changes.
 */
package com.calrevel.ui.view.score;

public interface ValueListener {
    void onValueChanged(int value);
}
