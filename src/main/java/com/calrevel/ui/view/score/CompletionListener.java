/*
 * Callback with a single no-argument method that signals completion.
 */
package com.calrevel.ui.view.score;

public interface CompletionListener {
    void onComplete();
}
