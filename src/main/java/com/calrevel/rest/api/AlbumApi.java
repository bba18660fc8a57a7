/*
 * Declares one Retrofit GET that fetches a page of albums beneath a given resource path, sized by
 * limit and positioned by offset, with the result delivered asynchronously to the callback.
 */
package com.calrevel.rest.api;

import com.calrevel.rest.response.AlbumResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface AlbumApi {
    @GET("/{resourceUri}/albums")
    void getAlbums(
            @Path("resourceUri") String supportUri,
            @Query("limit") int limit,
            @Query("offset") int offset,
            Callback<AlbumResponse> callback);
}
