package com.calrevel.ui.view;

import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Drags and settles the children of a ViewGroup; hands every call on to the support library's
 * ViewDragHelper.
 */
public class DragHelper {

    private final ViewDragHelper helper;

    private DragHelper(ViewDragHelper helper) {
        this.helper = helper;
    }

    public static DragHelper create(ViewGroup forParent, float sensitivity, DragCallback callback) {
        return new DragHelper(ViewDragHelper.create(forParent, sensitivity, callback));
    }

    public boolean continueSettling(boolean deferCallbacks) {
        return helper.continueSettling(deferCallbacks);
    }

    public boolean smoothSlideViewTo(View child, int finalLeft, int finalTop) {
        return helper.smoothSlideViewTo(child, finalLeft, finalTop);
    }

    public void cancel() {
        helper.cancel();
    }

    public boolean isViewUnder(View view, int x, int y) {
        return helper.isViewUnder(view, x, y);
    }

    public boolean shouldInterceptTouchEvent(MotionEvent event) {
        return helper.shouldInterceptTouchEvent(event);
    }

    public void processTouchEvent(MotionEvent event) {
        helper.processTouchEvent(event);
    }

    public View getCapturedView() {
        return helper.getCapturedView();
    }
}
