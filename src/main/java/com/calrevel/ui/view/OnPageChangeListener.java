package com.calrevel.ui.view;

import android.support.v4.view.ViewPager;

/**
 * Adds no members of its own and only extends ViewPager.OnPageChangeListener.
 */
public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
}
