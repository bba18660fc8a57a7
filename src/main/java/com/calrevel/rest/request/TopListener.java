/*
 * Receives the downloaded top listing, or an error message on failure.
 */
package com.calrevel.rest.request;

import com.calrevel.rest.response.TopResponse;

public interface TopListener {
    void onTopReceived(TopResponse response);
    void onError(String message);
}
