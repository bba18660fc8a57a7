package com.calrevel.ui.view;

import android.support.v4.view.ds;

/**
 * Adds no members of its own and only extends ds.
 */
public interface OnPageChangeListener extends ds {
}
