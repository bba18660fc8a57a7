package com.calrevel.rest.request;

import com.calrevel.model.User;

/**
 * Receives the outcome of UserService loads. onUserError gets a message string ready to show.
 */
public interface UserListener {
    public void onUserLoaded(User user);

    public void onUserError(String error);
}
