/*
 * Receives the updated user after a profile change, or an error message.
 */
package com.calrevel.rest.request;

import com.calrevel.model.User;

public interface ProfileUpdateListener {
    public void onUpdated(User user);

    public void onError(String message);
}
