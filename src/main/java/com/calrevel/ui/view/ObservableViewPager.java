/*
 * Forwards each size change to an optional OnChildLayoutListener, passing the pager itself with
 * its new and old width and height.
 */
package com.calrevel.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ObservableViewPager extends ViewPager {

    public ObservableViewPager(Context context) {
        super(context);
    }

    public ObservableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    OnChildLayoutListener sizeCallback;


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if(sizeCallback != null) {
            sizeCallback.onChildLayout(this, w, h, oldw, oldh);
        }
    }

    public void setSizeCallback(OnChildLayoutListener sizeCallback) {
        this.sizeCallback = sizeCallback;
    }
}
