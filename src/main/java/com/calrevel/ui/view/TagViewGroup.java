/*
 * Flow layout that places children left to right and wraps to a new row when the next child would
 * pass the right padding edge. onMeasure runs the wrap pass to find the height. onLayout repeats
 * the same rule to place each child at its measured size, so the two must keep the same test.
 * Spacing between items and rows comes from styled attributes and defaults to 4 dp.
 */
package com.calrevel.ui.view;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.calrevel.scores.R;
import com.calrevel.utils.DensityUtils;

public class TagViewGroup extends ViewGroup {

    int verticalSpacing;
    int horizontalSpacing;
    int cursorX;
    int cursorY;

    public TagViewGroup(Context context) {
        this(context, null);
    }

    public TagViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public TagViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources.Theme theme = context.getTheme();
        // Indices 0 and 1 of this styled array are read as vertical and horizontal spacing.
        TypedArray arr = theme.obtainStyledAttributes(attrs, R.styleable.TagViewGroup, 0, 0);
        try {
            verticalSpacing = Math.round(arr.getDimension(0, DensityUtils.dpToPx(context, 4)));
            horizontalSpacing = Math.round(arr.getDimension(1, DensityUtils.dpToPx(context, 4)));
        } finally {
            arr.recycle();
        }

        // enableTransitionType exists only from API 16, so older platforms skip it, as does a group
        // without a layout transition (built in code, or from a layout without animateLayoutChanges).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && getLayoutTransition() != null) {
            getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();

        int initialCursorX = getPaddingLeft();
        // The limit is relative to this view's own left edge, since child.layout takes coordinates
        // inside the parent.
        int rightLimit = r - l - getPaddingRight();

        cursorX = initialCursorX;
        cursorY = getPaddingTop();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();

            // The wrap test counts one horizontalSpacing before the child; e.g. with rightLimit
            // 300, cursorX 200 and spacing 8, a 90 px child fits (298) while a 100 px child moves
            // to the next row (308).
            if ((cursorX + horizontalSpacing + childWidth) > rightLimit) {
                // Rows advance by the height of the child that wraps, not by the tallest child in
                // the row.
                cursorY += verticalSpacing + childHeight;
                cursorX = initialCursorX;
            }

            child.layout(cursorX, cursorY, cursorX + childWidth, cursorY + childHeight);
            cursorX += (childWidth + horizontalSpacing);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();

        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With no width to wrap against, measurement falls back to the default ViewGroup behavior.
        if (parentWidth == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int initialCursorX  = getPaddingLeft();
        int rightLimit = parentWidth - getPaddingRight();

        int cursorX = initialCursorX;
        int cursorY = getPaddingTop();

        int childHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            final int childWidth = child.getMeasuredWidth();
            childHeight = child.getMeasuredHeight();

            if ((cursorX + horizontalSpacing + childWidth) > rightLimit) {
                cursorY += verticalSpacing + childHeight;
                cursorX = initialCursorX;
            }

            cursorX += (childWidth + horizontalSpacing);
        }

        // Height adds the last child's height and one more verticalSpacing below the final row's
        // top.
        int parentHeight = cursorY + verticalSpacing + childHeight + getPaddingBottom();

        setMeasuredDimension(parentWidth, parentHeight);
    }
}
