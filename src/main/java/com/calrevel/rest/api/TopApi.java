/*
 * Asynchronous Retrofit GET: the void method hands the parsed TopResponse, or the failure, to the
 * Callback instead of returning it.
 */
package com.calrevel.rest.api;

import com.calrevel.rest.response.TopResponse;

import retrofit.Callback;
import retrofit.http.GET;

/**
 * The top list: popular users, artists and scores.
 */
public interface TopApi {
    @GET("/api/v1.2/top/")
    void getTop(Callback<TopResponse> callback);
}
