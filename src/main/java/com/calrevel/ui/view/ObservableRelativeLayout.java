/*
 * Forwards every size change to an optional OnLayoutListener, passing the new and old width and
 * height.
 */
package com.calrevel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ObservableRelativeLayout extends RelativeLayout {
    public ObservableRelativeLayout(Context context) {
        super(context);
    }

    public ObservableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OnLayoutListener sizeCallback;


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if(sizeCallback != null) {
            sizeCallback.onLayout(w, h, oldw, oldh);
        }
    }

    public void setSizeCallback(OnLayoutListener sizeCallback) {
        this.sizeCallback = sizeCallback;
    }

}
