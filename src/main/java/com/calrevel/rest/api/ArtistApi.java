/*
 * Declares Retrofit calls to page through artists, filtered by letter and ordered by sort, and to
 * fetch one artist by its resource path.
 */
package com.calrevel.rest.api;

import com.calrevel.model.Artist;
import com.calrevel.rest.response.ArtistListResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ArtistApi {
    /**
     * Retrofit drops null query values, so a null letter or sort leaves that parameter out of the
     * URL.
     */
    @GET("/api/v1.2/artist")
    void listArtists(
            @Query("letter") String letter,
            @Query("limit") int limit,
            @Query("offset") int offset,
            @Query("sort") String sort,
            Callback<ArtistListResponse> artistListResponseCallback);

    @GET("/{resourceUri}")
    void getArtist(
            @Path("resourceUri") String resourceUri,
            Callback<Artist> callback);
}
