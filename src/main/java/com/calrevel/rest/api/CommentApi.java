/*
 * Declares Retrofit calls to post a JSON comment to a resource and to fetch that resource's
 * comments. Both calls use the same comments path under the resource.
 */
package com.calrevel.rest.api;

import com.google.gson.JsonObject;
import com.calrevel.model.Comment;
import com.calrevel.rest.response.CommentsResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;

public interface CommentApi {
    /**
     * The reply to the post is parsed as the created Comment.
     */
    @Headers("Content-Type: application/json")
    @POST("/{resourceUri}/comments/")
    void postComment(
        @Path("resourceUri") String resourceUri,
        @Body JsonObject jsonBody,
        Callback<Comment> postCommentResponseCallback);

    @GET("/{resourceUri}/comments/")
    void getComments(
            @Path("resourceUri") String resourceUri,
            Callback<CommentsResponse> commentsResponseCallback);
}
