/*
 * Declares Retrofit calls for follow relations in both directions. follow and unfollow change the
 * given resource's following list and reply with a User. addFollower and removeFollower change the
 * target's followers list and reply with an Artist.
 */
package com.calrevel.rest.api;

import com.google.gson.JsonObject;
import com.calrevel.model.Artist;
import com.calrevel.model.User;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;

public interface FollowApi {

    /**
     * The target to follow travels in the JSON body, not in the path.
     */
    @Headers("Content-Type: application/json")
    @POST("/{resourceUri}/following/")
    void follow(
        @Path("resourceUri") String resourceUri,
        @Body JsonObject body,
        Callback<User> callback);

    /**
     * Removal names the followed user's id as an extra path segment, unlike follow, which sends a
     * body.
     */
    @DELETE("/{resourceUri}/following/{userIdToUnfollow}/")
    void unfollow(
            @Path("resourceUri") String resourceUri,
            @Path("userIdToUnfollow") String userIdToUnfollow,
            Callback<User> callback);

    /**
     * No body parameter is declared, so the resource path alone identifies the target.
     */
    @Headers("Content-Type: application/json")
    @POST("/{resourceUri}/followers/")
    void addFollower(
            @Path("resourceUri") String resourceUri,
            Callback<Artist> callback);

    @DELETE("/{resourceUri}/followers/{myUserId}/")
    void removeFollower(
            @Path("resourceUri") String resourceUri,
            @Path("myUserId") String myUserId,
            Callback<Artist> callback);
}
