/*
 * Sends score ratings to the rating API: 1 for a like, -1 for a dislike and 0 to clear either. The
 * toggle methods pick the request from the score's current flag. They update that flag on the
 * Score right after issuing the call, without waiting for the server. Every request reports
 * through the same listener, which receives the LikeResponse or a bare error.
 */
package com.calrevel.rest.request;

import android.content.Context;

import com.google.gson.JsonObject;
import com.calrevel.model.Score;
import com.calrevel.rest.BaseRestClient;
import com.calrevel.rest.api.RatingApi;
import com.calrevel.rest.response.LikeResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LikeManager extends BaseRestClient {

    RatingApi service = restAdapter.create(RatingApi.class);

    LikeListener listener;

    public LikeManager(Context context) {
        super(context);
    }

    /**
     * A liked score is cleared with rating 0 and then unliked. Any other score, including a
     * disliked one, gets rating 1 and is marked liked.
     */
    public void toggleLike(Score score) {
        if (score.isLiked()) {
            removeRating(score);
            score.unlike();
        } else {
            like(score.getResourceUri());
            score.like();
        }
    }

    public void setListener(LikeListener listener) {
        this.listener = listener;
    }

    /**
     * The body is {"rating": 1}, posted to the score's resource URI.
     */
    public void like(String resourceUri) {
        JsonObject object = new JsonObject();
        object.addProperty("rating", 1);

        service.rate(resourceUri, object, new Callback<LikeResponse>() {
            @Override
            public void success(LikeResponse likeResponse, Response response) {
                if (listener != null) {
                    listener.onSuccess(likeResponse);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    /**
     * Mirrors toggleLike: a disliked score gets rating 0 and is undisliked; otherwise rating -1 is
     * sent and the score is marked disliked.
     */
    public void toggleDislike(Score score) {
        if (score.isDisliked()) {
            removeRating(score);
            score.undislike();
        } else {
            dislike(score.getResourceUri());
            score.dislike();
        }
    }

    public void dislike(String resourceUri) {
        JsonObject object = new JsonObject();
        object.addProperty("rating", -1);

        service.rate(resourceUri, object, new Callback<LikeResponse>() {
            @Override
            public void success(LikeResponse likeResponse, Response response) {
                if (listener != null) {
                    listener.onSuccess(likeResponse);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    public void removeRating(Score score) {
        removeRating(score.getResourceUri());
    }

    /**
     * Rating 0 clears whichever rating the score had, so this one call serves both toggles.
     */
    public void removeRating(String resourceUri) {
        JsonObject object = new JsonObject();
        object.addProperty("rating", 0);

        service.rate(resourceUri, object, new Callback<LikeResponse>() {
            @Override
            public void success(LikeResponse likeResponse, Response response) {
                if (listener != null) {
                    listener.onSuccess(likeResponse);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

}
