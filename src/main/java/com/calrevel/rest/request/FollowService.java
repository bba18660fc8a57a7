/*
 * Follows and unfollows artists and users on behalf of the signed-in user. Every call is
 * fire-and-forget: the callbacks are empty and there is no listener, so neither the server's reply
 * nor a failure reaches the caller.
 */
package com.calrevel.rest.request;

import android.content.Context;

import com.google.gson.JsonObject;
import com.calrevel.auth.AccountHelper;
import com.calrevel.model.Artist;
import com.calrevel.model.User;
import com.calrevel.rest.BaseRestClient;
import com.calrevel.rest.api.FollowApi;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FollowService extends BaseRestClient {
    FollowApi api;

    public FollowService(Context context) {
        super(context);

        api = restAdapter.create(FollowApi.class);
    }

    public void followArtist(Artist artist) {
        // Only the artist's profile ID is passed; unlike in unfollowArtist, the current user's ID
        // is not.
        api.addFollower(artist.getProfileId(), new Callback<Artist>() {
            @Override
            public void success(Artist artist, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    public void followUser(User user) {
        String me = AccountHelper.getUserId(contextRef.get());
        // Users are addressed through the signed-in user's own URL, with the target sent in the
        // body as user_id; for example, user ID 7 gives "/api/v1.2/user/7".
        String url = "/api/v1.2/user/" + me;

        JsonObject params = new JsonObject();
        params.addProperty("user_id", user.getUserId());

        api.follow(url, params, new Callback<User>(){
            @Override
            public void success(User user, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    public void unfollowArtist(Artist artist) {
        String me = AccountHelper.getUserId(contextRef.get());

        // Passes both the artist's profile ID and the signed-in user's ID.
        api.removeFollower(artist.getProfileId(), me, new Callback<Artist>() {

            @Override
            public void success(Artist artist, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    public void unfollowUser(User user) {
        String me = AccountHelper.getUserId(contextRef.get());
        String relativeUrl = "/api/v1.2/user/" + me;

        // Uses the same URL as followUser, but passes the target user's ID as a separate argument
        // instead of in a JSON body.
        api.unfollow(relativeUrl, user.getUserId(), new Callback<User>(){
            @Override
            public void success(User user, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }
}
