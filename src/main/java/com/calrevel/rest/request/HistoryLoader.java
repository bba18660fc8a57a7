/*
 * Loads a user's history page by page from the history API and hands each page to the listener.
 * The last response's meta and the user it was fetched for are kept between calls. This lets
 * loadMore repeat the request for the same user with an offset read from that meta. When the
 * device is offline, or a request fails, the listener gets a localized message instead of history.
 */
package com.calrevel.rest.request;

import android.content.Context;

import com.calrevel.model.User;
import com.calrevel.rest.BaseRestClient;
import com.calrevel.rest.api.HistoryApi;
import com.calrevel.rest.response.HistoryResponse;
import com.calrevel.rest.response.Meta;
import com.calrevel.scores.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HistoryLoader extends BaseRestClient {

    HistoryApi service = restAdapter.create(HistoryApi.class);

    Meta meta;

    HistoryListener listener;

    User user;

    public HistoryLoader(Context context) {
        super(context);
    }

    public void loadHistory(User user) {
        if (isOffline()) {
            if (listener != null) {
                listener.onError(getString(R.string.no_internet_connexion));
            }
            return;
        }

        // Another user starts from the first page; loadMore passes the stored user and goes on.
        if (user != this.user) {
            meta = null;
        }
        this.user = user;

        // Offset comes from the last stored meta. It is 0 until a response for this user arrives.
        int offset = meta == null ? 0 : meta.getOffset();

        service.getHistory(user.getProfileId(), offset, new Callback<HistoryResponse>() {
            @Override
            public void success(HistoryResponse historyResponse, Response response) {
                // The meta is stored before the listener is notified, so a listener that calls
                // loadMore right away sees the new page state.
                meta = historyResponse.getMeta();
                if (listener != null) {
                    listener.onHistoryLoaded(historyResponse.getHistories());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (listener != null) {
                    listener.onError(getString(R.string.Oops_enable_to_retrieve_history));
                }
            }
        });
    }

    public void setListener(HistoryListener listener) {
        this.listener = listener;
    }

    /**
     * Wraps the id in a new User object. Because loadHistory compares users by reference, each
     * call resets paging to offset 0.
     */
    public void loadHistoryById(String profileId) {
        loadHistory(new User(profileId));
    }

    /**
     * Returns false, without a request, when nothing has been loaded yet or meta.nextPage() is
     * false. Otherwise it refetches for the stored user, reading the offset from meta.
     */
    public boolean loadMore() {
        if (meta == null || !meta.nextPage()) {
            return false;
        }

        loadHistory(user);
        return true;
    }
}
