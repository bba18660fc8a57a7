/*
 * Callbacks for a score search: results, an error message, or not-found.
 */
package com.calrevel.rest.request;

import com.calrevel.model.Search;

public interface SearchListener {

    void onSearchResult(Search search);

    void onError(String message);

    void onNotFound();
}
