/*
 * Receives the bottom menu's new and previous size once, after its buttons were resized.
 */
package com.calrevel.ui.score;

public interface ButtonLayoutListener {
    void onButtonsSized(int w, int h, int oldw, int oldh);
}
