/*
 * Receives a successful authentication response, or a message describing why login failed.
 */
package com.calrevel.rest.request;

import com.calrevel.rest.response.AuthResponse;

public interface AuthListener {
    public void onAuthenticated(AuthResponse response);
    public void onError(String message);
}
