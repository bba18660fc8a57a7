package com.calrevel.rest.api;

import com.google.gson.JsonObject;
import com.calrevel.rest.response.AuthResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * All three login methods send the same request to the same endpoint and differ only in name.
 */
public interface AuthApi {
    @POST("/api/v1.2/user/auth/")
    void login(@Body JsonObject credentials, Callback<AuthResponse> response);

    @POST("/api/v1.2/user/auth/")
    void loginSecondary(@Body JsonObject credentials, Callback<AuthResponse> response);

    @POST("/api/v1.2/user/auth/")
    void loginTertiary(@Body JsonObject credentials, Callback<AuthResponse> response);
}
