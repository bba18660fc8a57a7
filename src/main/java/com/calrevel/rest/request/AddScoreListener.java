/*
 * Callback pair that reports whether adding a score to a songbook succeeded or failed.
 */
package com.calrevel.rest.request;

public interface AddScoreListener {
    void onSuccess();

    void onError(String message);
}
