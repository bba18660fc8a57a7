/*
 * Sends text queries to the "score" search index and delivers the parsed hits to a
 * SearchResultListener. search() starts an asynchronous request with this object as the library's
 * callback, so searchResult or searchError runs when the index answers. Both callbacks hand their
 * work to a Handler bound to the main looper, so the listener is only called on the main thread.
 * The last query string is kept so that repeated requests are skipped.
 */
package com.calrevel.rest;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.algolia.search.saas.APIClient;
import com.algolia.search.saas.AlgoliaException;
import com.algolia.search.saas.Index;
import com.algolia.search.saas.Query;
import com.algolia.search.saas.listeners.SearchListener;
import com.calrevel.AppConfig;
import com.calrevel.model.AlgoliaResultScore;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs score searches against the "score" index and passes the parsed hits to a
 * SearchResultListener on the main thread.
 */
public class AlgoliaScoreSearcher implements SearchListener {

    Handler handler;
    SearchResultListener listener;
    APIClient client;
    Index index;
    /**
     * Last string passed to search(), even when no request was sent; it is compared ignoring case
     * to detect repeats.
     */
    String query;

    public AlgoliaScoreSearcher(SearchResultListener listener) {
        this.listener = listener;
        handler = new Handler(Looper.getMainLooper());
        // Uses the hosts from AppConfig when they are set, and the client's default hosts
        // otherwise.
        client = AppConfig.searchHosts == null ? new APIClient("YOUR_APPLICATION_ID", "YOUR_API_KEY")
                : new APIClient("YOUR_APPLICATION_ID", "YOUR_API_KEY", AppConfig.searchHosts);
        index = client.initIndex("score");
    }

    public void search(String query) {
        // Skips empty input and repeats: after "Bach", a call with "bach" sends nothing, but
        // "bach2" sends a new request.
        if (!TextUtils.isEmpty(query) && (this.query == null || !this.query.equalsIgnoreCase(query)))
        {
            Query q =  new Query(query);
            // Limits hits to score_type 0 and also applies AppConfig.facetFilter.
            q.setFacetFilters(Arrays.asList("score_type:0", AppConfig.facetFilter));
            index.searchASync(q, this);
        }
        // Recorded even when nothing was sent, so clearing the text and then typing the same query
        // again searches again.
        this.query = query;
    }

    @Override
    public void searchResult(Index index, Query query, JSONObject content) {
        if (listener != null) {
            // Hits are parsed on the callback thread, and only the delivery is posted. A response
            // without "hits" still gives the listener an empty list.
            ArrayList<AlgoliaResultScore> searchResults = new ArrayList<AlgoliaResultScore>();
            JSONArray hits = content.optJSONArray("hits");
            if (hits != null) {
                for (int i = 0; i < hits.length(); i++) {
                    AlgoliaResultScore score = new AlgoliaResultScore(hits.optJSONObject(i));
                    searchResults.add(score);
                }
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResults(searchResults);
                }
            });
        }
    }


    @Override
    public void searchError(Index index, Query query, AlgoliaException e) {
        // The null check runs on the main thread, at the moment the failure is delivered.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onFailure();
            }
        });
    }
}
