/*
 * Declares Retrofit calls for scores: a text search, fetches of a resource's scores list, a
 * single-score lookup, and adding a score to or removing one from a songbook. The scores list
 * comes in three forms on the same path: a blocking first page, an asynchronous first page, and an
 * asynchronous follow-up page chosen by offset.
 */
package com.calrevel.rest.api;

import com.google.gson.JsonObject;
import com.calrevel.model.Score;
import com.calrevel.model.Search;
import com.calrevel.rest.response.ScoreListResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface ScoreApi {

    /**
     * Each entry in options becomes an extra query parameter beside q.
     */
    @GET("/api/v1.2/score/search")
    void searchScores(
            @Query("q") String query,
            @QueryMap Map<String, String> options,
            Callback<Search> searchResponseCallback);

    /**
     * Without a callback, Retrofit runs this on the calling thread, returns the parsed list, and
     * throws RetrofitError on failure, so on Android it must run off the main thread.
     */
    @GET("/{resourceUri}/scores/")
    ScoreListResponse getScoreList(
            @Path("resourceUri") String resourceUri,
            @Query("limit") int limit,
            @Query("mode") String mode
    );

    @GET("/{resourceUri}/scores/")
    void getScoreListAsync(
            @Path("resourceUri") String resourceUri,
            @Query("limit") int limit,
            @Query("mode") String mode,
            Callback<ScoreListResponse> scoreListResponse
    );

    /**
     * A follow-up page sends only the offset; limit and mode from the first request are not
     * repeated here.
     */
    @GET("/{resourceUri}/scores/")
    void getScoreListPage(
            @Path("resourceUri") String resourceUri,
            @Query("offset") int nextPageOffset,
            Callback<ScoreListResponse> scoreListResponse
    );

    @GET("/{resourceUri}")
    void getScore(
            @Path("resourceUri") String resourceUri,
            Callback<Score> scoreResponse
    );

    /**
     * Callback<Void> discards any response body, so the caller learns only whether the add
     * succeeded.
     */
    @POST("/{resourceUri}/scores/")
    void addScore(
            @Path("resourceUri") String resourceUri,
            @Body JsonObject jsonBody,
            Callback<Void> scoreResponse);

    /**
     * The score is removed by its id as a path segment under the songbook's resource path.
     */
    @DELETE("/{songbookResUri}/scores/{scoreId}/")
    void removeScore(
            @Path("songbookResUri") String songbookUri,
            @Path("scoreId") String scoreId,
            Callback<Void> voidCallback);
}
