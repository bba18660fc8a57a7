/*
 * Declares one Retrofit POST that sends a JSON rating body to a resource's rating path. The reply
 * is parsed as a LikeResponse, delivered asynchronously through the callback.
 */
package com.calrevel.rest.api;

import com.google.gson.JsonObject;
import com.calrevel.rest.response.LikeResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;

public interface RatingApi {
    @Headers("Content-Type: application/json")
    @POST("/{resourceUri}/rating/")
    void rate(
            @Path("resourceUri") String resourceUri,
            @Body JsonObject body,
            Callback<LikeResponse> ratingResponseCallback);
}
