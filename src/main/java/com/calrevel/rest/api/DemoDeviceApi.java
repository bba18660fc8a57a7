/*
 * Declares one Retrofit POST that registers a device id as a demo device, sends no body, and
 * parses the reply as a FreeWeekResponse.
 */
package com.calrevel.rest.api;

import com.calrevel.rest.response.FreeWeekResponse;

import retrofit.Callback;
import retrofit.http.POST;
import retrofit.http.Path;

public interface DemoDeviceApi {
    @POST("/api/v1.2/demo-device/{deviceId}")
    void registerDemoDevice(
            @Path("deviceId") String deviceId,
            Callback<FreeWeekResponse> freeWeekResponseCallback
    );
}
