/*
 * Records that the signed-in user viewed a score, ignoring both the server's reply and any
 * failure.
 */
package com.calrevel.rest.request;

import android.content.Context;

import com.calrevel.auth.AccountHelper;
import com.calrevel.model.History;
import com.calrevel.model.Score;
import com.calrevel.rest.BaseRestClient;
import com.calrevel.rest.api.ViewApi;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HistoryService extends BaseRestClient {
    ViewApi api;

    public HistoryService(Context context) {
        super(context);

        api = restAdapter.create(ViewApi.class);
    }

    public void addToHistory(Score score) {
        // Without an account nothing is sent, so guest views are not recorded.
        if (!AccountHelper.hasAccount(contextRef.get())) {
            return;
        }

        // The score is identified by its resource URI, and the returned History is discarded.
        api.recordView(score.getResourceUri(), new Callback<History>() {
            @Override
            public void success(History history, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }
}
