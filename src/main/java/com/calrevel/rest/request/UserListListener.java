/*
 * Receives a loaded list of users, or a localized error message.
 */
package com.calrevel.rest.request;

import com.calrevel.model.User;

import java.util.ArrayList;

public interface UserListListener {
    void onUsersLoaded(ArrayList<User> users);

    void onError(String error);
}
