/*
 * Keeps a SlidingTabLayout's tab strip in step with a ViewPager. Scroll progress moves and
 * recolors the indicator and scrolls the tab row. A page selected while the pager is idle snaps
 * straight to its tab. Every event is then passed on to the layout's own pageChangeListener when
 * one is set.
 */
package com.calrevel.ui.view;

import android.support.v4.view.ViewPager;
import android.view.View;

class InternalPageChangeListener implements ViewPager.OnPageChangeListener {

    private int scrollState;
    final SlidingTabLayout slidingTabLayout;

    InternalPageChangeListener(SlidingTabLayout slidingTabLayout) {
        this.slidingTabLayout = slidingTabLayout;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Stored so onPageSelected can tell whether the page changed while idle.
        scrollState = state;

        if (slidingTabLayout.pageChangeListener != null)
            slidingTabLayout.pageChangeListener.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int tabStripChildCount = slidingTabLayout.tabStrip.getChildCount();
        // Ignores positions with no matching tab, including an empty strip, so getChildAt below is
        // only asked for an index that has a child.
        if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount))
            return;

        slidingTabLayout.tabStrip.setSelectionState(position, positionOffset);

        View selectedTitle = slidingTabLayout.tabStrip.getChildAt(position);
        // Scrolls by the fraction of the current tab's width already swiped; e.g. offset 0.25 on a
        // 200 px tab gives 50 px.
        int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
        slidingTabLayout.scrollToTab(position, extraOffset);

        if (slidingTabLayout.pageChangeListener != null)
            slidingTabLayout.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // 0: the pager is idle
        if (scrollState == 0) {
            slidingTabLayout.tabStrip.setSelectionState(position, 0);
            slidingTabLayout.scrollToTab(position, 0);
        }

        if (slidingTabLayout.pageChangeListener != null)
            slidingTabLayout.pageChangeListener.onPageSelected(position);
    }
}
