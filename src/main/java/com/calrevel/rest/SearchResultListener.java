/*
 * Callback for score searches: receives the parsed hits, or a notice of failure.
 */
package com.calrevel.rest;

import com.calrevel.model.AlgoliaResultScore;

import java.util.ArrayList;

public interface SearchResultListener {
    void onResults(ArrayList<AlgoliaResultScore> searchResults);
    void onFailure();
}
