/*
 * Sends a score search to the REST service and reports the outcome to a SearchListener.
 * performSearch schedules a notification, tracks the query and its filters, then adds paging and
 * instrument parameters before calling the service. On success, the search word is copied onto the
 * returned Search, which is saved to preferences before the listener sees it. loadMoreResults runs
 * the same Search again when its Meta reports another page.
 */
package com.calrevel.rest.request;

import android.content.Context;

import com.calrevel.AppConfig;
import com.calrevel.JellyApp;
import com.calrevel.model.Search;
import com.calrevel.rest.BaseRestClient;
import com.calrevel.rest.api.ScoreApi;
import com.calrevel.scores.R;
import com.calrevel.utils.notification.NotificationScheduler;

import java.util.Map;

import org.json.JSONArray;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchRequest extends BaseRestClient {

    ScoreApi service = restAdapter.create(ScoreApi.class);
    SearchListener listener;

    /**
     * Kept for event tracking and for scheduling notifications.
     */
    Context context;

    public SearchRequest(Context ctx) {
        super(ctx);
        this.context = ctx;
    }

    private void trackSearch(String word, String parameters) {
        JellyApp.trackEvent(context, "search", new String[][]{{"q", word}, {"filter", parameters}});
    }

    public void performSearch(final Search search) {
        if (isOffline()) {
            if (listener != null) {
                listener.onError(getString(R.string.no_internet_connexion));
            }
            return;
        }
        final String word = search.getWord();
        // Scheduled before the request is sent, so it happens even if the search then fails.
        NotificationScheduler.scheduleNotification(context, 3, word, "");
        Map<String, String> params = search.toQueryMap();
        // Flattens the filter map into alternating keys and values, so {"genre":"rock"} becomes
        // ["genre","rock"], and that list is tracked as one string.
        JSONArray parameters = new JSONArray();
        for(String key : params.keySet()) {
            String value = params.get(key);
            parameters.put(key); parameters.put(value);
        }
        trackSearch(word, parameters.toString());
        // Paging is added after tracking, so tracked filters never include limit or offset.
        if (search.getMeta() != null) {
            params.put("limit", search.getMeta().getLimit()+"");
            params.put("offset", search.getMeta().getOffset()+"");
        }
        if ("ukulele".equals(AppConfig.instrument)) {
            params.put("ukulelize", "1");
        }
        service.searchScores(word, params, new Callback<Search>() {
            @Override
            public void success(Search search, Response response) {
                // The Search built from the response replaces the request's Search, so the word is
                // copied onto it before it is saved and reported.
                search.setWord(word);
                search.saveToPreferences(contextRef.get());
                if (listener != null) {
                    listener.onSearchResult(search);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (listener != null) {
                    // Only a 404 response means not found. A failure with no response, or with any
                    // other status, gets the generic error.
                    if (retrofitError.getResponse() != null && retrofitError.getResponse().getStatus() == 404) {
                        listener.onNotFound();
                    }
                    else {
                        listener.onError(getString(R.string.Oops_error_occured));
                    }
                }
            }
        });
    }

    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    public boolean loadMoreResults(Search search) {
        // performSearch reads limit and offset from the same meta after nextPage() has been called
        // on it.
        boolean hasMoreResults = search.getMeta() != null && search.getMeta().nextPage();
        if (hasMoreResults) {
            performSearch(search);
        }
        return hasMoreResults;
    }
}
