/*
 * Callback with one no-argument method, onComplete, for signalling that some work has ended.
 */
package com.calrevel.ui.view.adapterItem;

public interface CompletionCallback {
    void onComplete();
}
