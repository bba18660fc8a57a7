/*
 * GridView subclass that adds no behaviour, only the two-argument constructor that inflating it
 * from a layout needs.
 */
package com.calrevel.ui.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid whose scrolling is watched through the standard AbsListView.OnScrollListener.
 */
public class ObservableGridView extends GridView {

    public ObservableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
