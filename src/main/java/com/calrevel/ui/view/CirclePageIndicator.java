/*
 * Draws page dots for a ViewPager it listens to. setViewPager registers the listener and reads the
 * current page. The scroll callbacks then update currentPage, pageOffset and scrollState, and
 * onDraw places the filled dot from currentPage and pageOffset. onMeasure and onDraw both derive
 * sizes from the page count and the dot radius.
 */
package com.calrevel.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.calrevel.scores.R;

/**
 * One dot per page of a ViewPager, centred in the view. The filled dot slides from page to page as
 * the pager scrolls.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Four density-independent pixels, e.g. 8px at density 2.
     */
    private final float radius;

    private ViewPager viewPager;
    private int currentPage;
    private float pageOffset;
    private int scrollState;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 4 * getResources().getDisplayMetrics().density;
        pagePaint.setColor(getResources().getColor(R.color.blue_calrevel_alpha_strong));
        fillPaint.setColor(getResources().getColor(R.color.blue_calrevel));
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        // The page count sets the measured width, so a new pager needs a new layout, not just a
        // redraw.
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Dots are 2 radii wide with one radius between them: 3 pages need 8 radii.
        float step = 3 * radius;
        // E.g. radius 8px, 3 pages, a 100px content width and no padding: the dots span 64px, so
        // the first centre is at (100 - 64) / 2 + 8 = 26, and the next ones at 50 and 74.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (count * step - radius)) / 2f + radius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, radius, pagePaint);
        }
        // Halfway from page 1 to page 2, pageOffset is 0.5 and the filled dot sits at 26 + 1.5 *
        // 24 = 62, between the two plain dots.
        canvas.drawCircle(left + (currentPage + pageOffset) * step, cy, radius, fillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // max keeps a count of 0 from giving a negative width of -radius; with no pages the width
        // is just the padding plus one pixel.
        int width = (int) (getPaddingLeft() + getPaddingRight() + Math.max(0, count * 3 * radius - radius) + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // While dragging or settling, onPageScrolled already moves the dot.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            pageOffset = 0;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
    }
}
