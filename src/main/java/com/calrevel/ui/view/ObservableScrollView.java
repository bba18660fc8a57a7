/*
 * Reports when a fling starts and when scrolling settles. fling sets scrolling, calls onShow and
 * posts a checker that reads scrollY every 100ms. When two reads match, it clears scrolling and
 * calls onHide. It also forwards size changes to an optional OnSizeListener.
 */
package com.calrevel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    public ObservableScrollView(Context context) {
        super(context);
        initScrollChecker();
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollChecker();
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollChecker();
    }

    ViewStateListener flingListener;

    /**
     * Every constructor calls this, because the checker is built here rather than in a field
     * initializer. Example: scrollY reads 480, then 500, then 500, so onHide fires on the third
     * check, about 200ms after the fling.
     */
    private void initScrollChecker() {
        scrollChecker = new Runnable() {
            @Override
            public void run() {
                int newScrollY = getScrollY();
                if(lastScrollY - newScrollY == 0) {
                    scrolling = false;
                    // Scrolling has stopped.
                    flingListener.onHide();
                    removeCallbacks(scrollChecker);
                    return;
                }
                lastScrollY = getScrollY();
                postDelayed(scrollChecker, 100);
            }
        };
    }

    boolean scrolling;

    public boolean isScrolling() {
        return scrolling;
    }

    Runnable scrollChecker;
    int lastScrollY;

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);

        // Without a fling listener, neither the scrolling flag nor the checker is started.
        if(flingListener != null) {
            scrolling = true;
            flingListener.onShow();
            post(scrollChecker);
        }

    }

    private OnSizeListener sizeCallback;


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if(sizeCallback != null) {
            sizeCallback.onSize(w, h, oldw, oldh);
        }
    }

    public void setOnFlingListener(ViewStateListener flingListener) {
        this.flingListener = flingListener;
    }

    public void setSizeCallback(OnSizeListener sizeCallback) {
        this.sizeCallback = sizeCallback;
    }
}
