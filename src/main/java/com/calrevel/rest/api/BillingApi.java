/*
 * Declares two Retrofit POSTs to the same user path, so the server can only tell purchase and
 * cancellation apart by the JSON body.
 */
package com.calrevel.rest.api;

import com.google.gson.JsonObject;
import com.calrevel.rest.response.BillingResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

public interface BillingApi {
    @POST("/api/v1.2/user/{userId}")
    void purchase(
            @Path("userId") String userId,
            @Body JsonObject dataToSend,
            Callback<BillingResponse> response);
    /**
     * With Callback<Void> the response body is not parsed; only success or failure reaches the
     * caller.
     */
    @POST("/api/v1.2/user/{userId}")
    void cancelPurchase(
            @Path("userId") String userId,
            @Body JsonObject dataToSend,
            Callback<Void> response);
}
