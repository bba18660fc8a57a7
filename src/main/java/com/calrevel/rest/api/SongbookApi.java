/*
 * Declares Retrofit calls to list, create and delete songbooks under a resource path. Listing is
 * offered as a blocking call that returns a SongbookListResponse and as a paged asynchronous call.
 */
package com.calrevel.rest.api;

import com.google.gson.JsonObject;
import com.calrevel.model.Songbook;
import com.calrevel.rest.response.SongbookListResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface SongbookApi {
    @GET("/{resource_uri}/songbooks")
    SongbookListResponse getSongbooks(
            @Path("resource_uri") String resourceUri
    );

    /**
     * A null scoreId leaves score_id out of the query, since Retrofit skips null query values.
     */
    @GET("/{resource_uri}/songbooks")
    void listSongbooks(
            @Path("resource_uri") String resourceUri,
            @Query("offset") int nextPageOffset,
            @Query("score_id") String scoreId,

            Callback<SongbookListResponse> callback
    );

    @Headers("Content-Type: application/json")
    @POST("/{user_resource_uri}/songbooks/")
    void createSongbook(
            @Path("user_resource_uri") String user_resource_uri,
            @Body JsonObject body,

            Callback<Songbook> callback
    );

    /**
     * The songbook's own resource path is the whole URL; nothing is appended to it.
     */
    @DELETE("/{songbook_resource_uri}")
    void deleteSongbook(
            @Path("songbook_resource_uri") String songbook_resource_uri,
            Callback<Void> callback
    );
}
