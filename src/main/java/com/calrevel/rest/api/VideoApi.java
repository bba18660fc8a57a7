/*
 * Declares a Retrofit GET for one page of videos under a resource path. The page is sized by
 * limit, positioned by offset, and delivered asynchronously.
 */
package com.calrevel.rest.api;

import com.calrevel.rest.response.VideosResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface VideoApi {

    @GET("/{resource_uri}/videos")
    void getVideos(
            @Path("resource_uri") String resourceUri,
            @Query("limit") int limit,
            @Query("offset") int offset,
            Callback<VideosResponse> callback
            );
}
