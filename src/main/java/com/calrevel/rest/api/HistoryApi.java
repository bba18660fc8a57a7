/*
 * Declares a Retrofit GET for a page of a user's history, selected by offset, under the user
 * resource's history path.
 */
package com.calrevel.rest.api;

import com.calrevel.rest.response.HistoryResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface HistoryApi {
    @GET("/{userResUi}/history/")
    void getHistory(
            @Path("userResUi") String userResUri,
            @Query("offset") int offset,
            Callback<HistoryResponse> callback);
}
