package com.calrevel.ui.fragment.profile;

import android.widget.AbsListView;

/**
 * Scroll callbacks that also carry the pinned header's top offset and height.
 */
public  interface ProfileScrollListener {

     void onScroll2(AbsListView view,
                    int firstVisibleItem,
                    int visibleItemCount,
                    int totalItemCount,
                    int pinnedTop,
                    int pinnedHeight);

     void onScrollStateChanged2(int scrollState);
}
