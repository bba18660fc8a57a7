/*
 * Switches the ViewPager to the tab that was clicked, finding its index by comparing the clicked
 * view by reference against each tab strip child in order.
 */
package com.calrevel.ui.view;

import android.view.View;

class TabClickListener implements View.OnClickListener {

    final SlidingTabLayout slidingTabLayout;

    TabClickListener(SlidingTabLayout slidingTabLayout) {
        this.slidingTabLayout = slidingTabLayout;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < slidingTabLayout.tabStrip.getChildCount(); i++)
            if (v == slidingTabLayout.tabStrip.getChildAt(i))
            {
                slidingTabLayout.viewPager.setCurrentItem(i);
                break;
            }
    }
}
