/*
 * Fetches a single score by resource URI from the score API and passes either the parsed Score or
 * a localized error text to the listener; the Score overload only extracts the URI.
 */
package com.calrevel.rest.request;

import android.content.Context;

import com.calrevel.model.Score;
import com.calrevel.rest.BaseRestClient;
import com.calrevel.rest.api.ScoreApi;
import com.calrevel.scores.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ScoreDetailLoader extends BaseRestClient {

    ScoreApi service = restAdapter.create(ScoreApi.class);

    ScoreListener listener;

    public ScoreDetailLoader(Context context) {
        super(context);
    }

    public void loadDetail(Score score) {
        loadDetail(score.getResourceUri());
    }

    public void setListener(ScoreListener listener) {
        this.listener = listener;
    }

    public void loadDetail(String scoreUri) {
        // Each call is independent and nothing is cached; with no listener set, the result is
        // dropped.
        service.getScore(scoreUri, new Callback<Score>() {
            @Override
            public void success(Score score, Response response) {
                if (listener != null) {
                    listener.onScore(score);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (listener != null) {
                    listener.onMessage(getString(R.string.Score_detail_cannot_be_retrieve));
                }
            }
        });
    }
}
