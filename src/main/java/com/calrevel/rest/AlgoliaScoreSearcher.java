package com.calrevel.rest;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.algolia.search.saas.APIClient;
import com.algolia.search.saas.AlgoliaException;
import com.algolia.search.saas.Index;
import com.algolia.search.saas.IndexListener;
import com.algolia.search.saas.Query;
import com.calrevel.AppConfig;
import com.calrevel.model.AlgoliaResultScore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs score searches against the "score" index and passes the parsed hits to a
 * SearchResultListener on the main thread. Only the two search callbacks do any work. The other
 * index callbacks are required by IndexListener and are left empty.
 */
public class AlgoliaScoreSearcher implements IndexListener {

    Handler handler;
    SearchResultListener listener;
    APIClient client;
    Index index;
    String query;

    public AlgoliaScoreSearcher(SearchResultListener listener) {
        this.listener = listener;
        // Bound to the main looper so that listener callbacks run on the UI thread, whichever
        // thread the client reports on.
        handler = new Handler(Looper.getMainLooper());
        client = new APIClient("YOUR_APPLICATION_ID", "YOUR_API_KEY");
        index = client.initIndex("score");
    }

    /**
     * Sends a request only for a non-empty query that differs, ignoring case, from the previous
     * one, so "Abba" after "abba" sends nothing. The query is recorded even when nothing is sent.
     * An empty query therefore clears the previous one, and the same text can then be searched
     * again.
     */
    public void search(String query) {
        if (!TextUtils.isEmpty(query) && (this.query == null || !this.query.equalsIgnoreCase(query)))
        {
            Query q =  new Query(query);
            // Each list entry is a separate facet filter: hits are limited to score_type 0 and to
            // the app-wide AppConfig.facetFilter.
            q.setFacetFilters(Arrays.asList("score_type:0", AppConfig.facetFilter));
            index.searchASync(q, this);
        }
        this.query = query;
    }

    @Override
    public void searchResult(Index index, Query query, JSONObject content) {
        if (listener != null) {
            final ArrayList<AlgoliaResultScore> searchResults = new ArrayList<AlgoliaResultScore>();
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
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure();
            }
        });
    }

    @Override
    public void addObjectsError(Index index, List<JSONObject> list, AlgoliaException e) {

    }

    @Override
    public void addObjectsError(Index index, JSONArray jsonArray, AlgoliaException e) {

    }

    @Override
    public void addObjectError(Index index, JSONObject jsonObject, AlgoliaException e) {

    }

    @Override
    public void getObjectError(Index index, String s, AlgoliaException e) {

    }

    @Override
    public void deleteObjectError(Index index, String s, AlgoliaException e) {

    }

    @Override
    public void deleteObjectsError(Index index, List<JSONObject> list, AlgoliaException e) {

    }

    @Override
    public void deleteByQueryError(Index index, Query query, AlgoliaException e) {

    }

    @Override
    public void deleteByQueryResult(Index index) {

    }

    @Override
    public void saveObjectError(Index index, JSONObject jsonObject, String s, AlgoliaException e) {

    }

    @Override
    public void saveObjectsError(Index index, List<JSONObject> list, AlgoliaException e) {

    }

    @Override
    public void saveObjectsError(Index index, JSONArray jsonArray, AlgoliaException e) {

    }

    @Override
    public void partialUpdateObjectsError(Index index, List<JSONObject> list, AlgoliaException e) {

    }

    @Override
    public void partialUpdateObjectsError(Index index, JSONArray jsonArray, AlgoliaException e) {

    }

    @Override
    public void partialUpdateError(Index index, JSONObject jsonObject, String s, AlgoliaException e) {

    }

    @Override
    public void getObjectsError(Index index, List<String> list, AlgoliaException e) {

    }

    @Override
    public void setSettingsError(Index index, JSONObject jsonObject, AlgoliaException e) {

    }

    @Override
    public void getSettingsError(Index index, AlgoliaException e) {

    }

    @Override
    public void waitTaskError(Index index, String s, AlgoliaException e) {

    }

    @Override
    public void addObjectResult(Index index, JSONObject jsonObject, JSONObject jsonObject2) {

    }

    @Override
    public void getObjectResult(Index index, String s, JSONObject jsonObject) {

    }

    @Override
    public void deleteObjectResult(Index index, String s, JSONObject jsonObject) {

    }

    @Override
    public void saveObjectResult(Index index, JSONObject jsonObject, String s, JSONObject jsonObject2) {

    }

    @Override
    public void addObjectsResult(Index index, List<JSONObject> list, JSONObject jsonObject) {

    }

    @Override
    public void addObjectsResult(Index index, JSONArray jsonArray, JSONObject jsonObject) {

    }

    @Override
    public void saveObjectsResult(Index index, List<JSONObject> list, JSONObject jsonObject) {

    }

    @Override
    public void saveObjectsResult(Index index, JSONArray jsonArray, JSONObject jsonObject) {

    }

    @Override
    public void deleteObjectsResult(Index index, JSONArray jsonArray, JSONObject jsonObject) {

    }

    @Override
    public void partialUpdateResult(Index index, JSONObject jsonObject, String s, JSONObject jsonObject2) {

    }

    @Override
    public void partialUpdateObjectsResult(Index index, List<JSONObject> list, JSONObject jsonObject) {

    }

    @Override
    public void partialUpdateObjectsResult(Index index, JSONArray jsonArray, JSONObject jsonObject) {

    }

    @Override
    public void getObjectsResult(Index index, List<String> list, JSONObject jsonObject) {

    }

    @Override
    public void setSettingsResult(Index index, JSONObject jsonObject, JSONObject jsonObject2) {

    }

    @Override
    public void getSettingsResult(Index index, JSONObject jsonObject) {

    }

    @Override
    public void waitTaskResult(Index index, String s) {

    }
}
