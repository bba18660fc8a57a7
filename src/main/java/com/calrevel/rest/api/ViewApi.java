/*
 * Declares one Retrofit POST that records a view of a score, sends no body, and parses the reply
 * as a History entry.
 */
package com.calrevel.rest.api;

import com.calrevel.model.History;

import retrofit.Callback;
import retrofit.http.POST;
import retrofit.http.Path;

public interface ViewApi {
    @POST("/{scoreResUri}/views/")
    void recordView(
            @Path("scoreResUri") String resourceUri,
            Callback<History> responseCallback);
}
