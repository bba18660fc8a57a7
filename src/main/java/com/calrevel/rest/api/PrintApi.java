/*
 * Declares a Retrofit POST that requests a print of a resource, sending a caller-supplied
 * JsonObject body and parsing the reply as a PrintResponse.
 */
package com.calrevel.rest.api;

import com.google.gson.JsonObject;
import com.calrevel.rest.response.PrintResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

public interface PrintApi {
    @POST("/{resourceUri}/print/")
    void requestPrint(
            @Path("resourceUri") String resourceUri,
            @Body JsonObject emptyObject,
            Callback<PrintResponse> printResponseCallback);
}
