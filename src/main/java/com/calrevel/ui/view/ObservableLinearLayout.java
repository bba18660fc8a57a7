/*
 * Forwards every size change to an optional callback, passing the new and old width and height to
 * onScroll.
 */
package com.calrevel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ObservableLinearLayout extends LinearLayout {

    public ObservableLinearLayout(Context context) {
        super(context);
    }

    public ObservableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OnScrollListener sizeCallback;


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if(sizeCallback != null) {
            sizeCallback.onScroll(w, h, oldw, oldh);
        }
    }

    public void setSizeCallback(OnScrollListener sizeCallback) {
        this.sizeCallback = sizeCallback;
    }
}
