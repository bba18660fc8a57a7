/*
 * Declares Retrofit calls to read a user, update it with a JSON body, and page through its
 * followers and following lists with limit and offset.
 */
package com.calrevel.rest.api;

import com.google.gson.JsonObject;
import com.calrevel.model.User;
import com.calrevel.rest.response.UsersResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface UserApi {
    @GET("/{resource_uri}/followers")
    void getFollowers(
            @Path("resource_uri") String resourceUri,
            @Query("limit") int limit,
            @Query("offset") int offset,
            Callback<UsersResponse> userResponseCallback);

    /**
     * The reply is kept as a raw JsonObject rather than mapped to User.
     */
    @POST("/{resource_uri}")
    void updateUser(
            @Path("resource_uri") String resourceUri,
            @Body JsonObject body,
            Callback<JsonObject> callback);

    @GET("/{resource_uri}")
    void getUser(
            @Path("resource_uri") String resourceUri,
            Callback<User> userResponseCallback);

    /**
     * Uses the same query shape as getFollowers; only the last path segment differs.
     */
    @GET("/{resource_uri}/following")
    void getFollowing(
            @Path("resource_uri") String artistResourceUri,
            @Query("limit") int limit,
            @Query("offset") int offset,
            Callback<UsersResponse> callback);
}
