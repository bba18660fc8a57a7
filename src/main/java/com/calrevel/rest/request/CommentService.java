/*
 * Loads and posts comments on a resource identified by its URI, reporting results to one shared
 * listener.
 */
package com.calrevel.rest.request;

import android.content.Context;

import com.google.gson.JsonObject;
import com.calrevel.model.Comment;
import com.calrevel.rest.BaseRestClient;
import com.calrevel.rest.api.CommentApi;
import com.calrevel.rest.response.CommentsResponse;
import com.calrevel.scores.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CommentService extends BaseRestClient {

    /**
     * One listener serves both operations and is read when each callback runs.
     */
    CommentListener listener;
    CommentApi api;

    public CommentService(Context context) {
        super(context);

        api = restAdapter.create(CommentApi.class);
    }

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    public void loadComments(String resourceUri) {
        // The same resourceUri serves both to list comments and, in postComment, as the target of
        // a new one.
        api.getComments(resourceUri, new Callback<CommentsResponse>() {
            @Override
            public void success(CommentsResponse comments, Response res) {
                if (listener != null) {
                    listener.onCommentsLoaded(comments.getComments());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (listener != null) {
                    // Both operations report failures with the same generic message, so the
                    // listener cannot tell a failed load from a failed post.
                    listener.onError(getString(R.string.Oops_error_occured));
                }
            }
        });
    }

    public void postComment(String resourceUri, String message) {
        JsonObject params = new JsonObject();
        // The body is {"text": message}, and onPosted receives the Comment the server returns, not
        // one built locally.
        params.addProperty("text", message);

        api.postComment(resourceUri, params, new Callback<Comment>() {
            @Override
            public void success(Comment comment, Response res) {
                if (listener != null) {
                    listener.onPosted(comment);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (listener != null) {
                    listener.onError(getString(R.string.Oops_error_occured));
                }
            }
        });
    }
}
