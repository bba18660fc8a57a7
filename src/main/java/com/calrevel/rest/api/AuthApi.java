package com.calrevel.rest.api;

import com.google.gson.JsonObject;
import com.calrevel.rest.response.AuthResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * One endpoint logs in with an e-mail and password, a Facebook token or a Google token; each
 * method names the credentials its body carries.
 */
public interface AuthApi {
    @POST("/api/v1.2/user/auth/")
    void login(@Body JsonObject credentials, Callback<AuthResponse> response);

    @POST("/api/v1.2/user/auth/")
    void loginWithFacebook(@Body JsonObject credentials, Callback<AuthResponse> response);

    @POST("/api/v1.2/user/auth/")
    void loginWithGoogle(@Body JsonObject credentials, Callback<AuthResponse> response);
}
