package com.calrevel.ui.fragment.profile;

import android.widget.AbsListView;

/**
 * Scroll callbacks between the profile's pages and its header: a page's list scroll with the page's
 * index and scroll state, and the header's visible height for a page to align with.
 */
public  interface ProfileScrollListener {

     void onPageScroll(AbsListView view,
                       int firstVisibleItem,
                       int visibleItemCount,
                       int totalItemCount,
                       int pageIndex,
                       int scrollState);

     void onHeaderScrollChanged(int headerScrollY);
}
