/*
 * Receives the server's rating response after a rating call, or a bare error signal.
 */
package com.calrevel.rest.request;

import com.calrevel.rest.response.LikeResponse;

public interface LikeListener {
    void onSuccess(LikeResponse response);

    void onError();
}
