/*
 * Callbacks the search fragment uses to report filter and drawer changes.
 */
package com.calrevel.ui.fragment.search;

import com.calrevel.model.Search;

public interface SearchListener {
    void onSearchReset(Search search);
    void onSearchChanged(Search search);
    void onInstrumentSelect();
    void onDrawerSlide();
}
