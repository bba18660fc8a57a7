/*
 * Shows a horizontally scrolling tab row for a ViewPager. setViewPager installs an
 * InternalPageChangeListener on the pager and builds one text tab per adapter page into tabStrip,
 * the single child of this scroll view. Taps go to one shared TabClickListener, and both helpers
 * receive this layout. viewPager, tabStrip, pageChangeListener and scrollToTab are
 * package-private, within reach of those helpers. The colour setters only forward to tabStrip, and
 * the pager must already have its adapter when setViewPager is called.
 */
package com.calrevel.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

/**
 * Scrollable row of tabs, one per page of a ViewPager, titled with the adapter's page titles. The
 * strip's indicator follows the pager, a tapped tab selects its page, and pager events are passed
 * on to the listener given to setOnPageChangeListener.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;

    /**
     * 24dp in pixels, e.g. 48px at density 2: how far from the left edge a selected tab is kept.
     */
    private final int titleOffset;

    final TabStrip tabStrip;
    ViewPager viewPager;
    ViewPager.OnPageChangeListener pageChangeListener;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // The strip fills the width when the tabs are narrower than the layout.
        setFillViewport(true);

        titleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);

        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    public void setDividerColors(int... colors) {
        tabStrip.setDividerColors(colors);
    }

    public void setNormalTextColor(int color) {
        tabStrip.setUnselectedTextColor(color);
    }

    public void setSelectedTextColor(int color) {
        tabStrip.setSelectedTextColor(color);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Rebuilds the tabs from the pager's adapter, so it is called again whenever the pages change.
     */
    public void setViewPager(ViewPager viewPager) {
        // Old tabs are removed first, so calling again does not append a second set.
        tabStrip.removeAllViews();

        this.viewPager = viewPager;
        if (viewPager != null) {
            // The pager's single set listener becomes the internal one; other code that needs page
            // events registers through this layout's setOnPageChangeListener.
            viewPager.setOnPageChangeListener(new InternalPageChangeListener(this));
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        // One listener serves every tab.
        final TabClickListener tabClickListener = new TabClickListener(this);

        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabView = createTabView(getContext());
            tabView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);
            tabStrip.addView(tabView);
        }
        // Marks the current page as selected with no scroll offset, before any page event arrives.
        tabStrip.setSelectionState(viewPager.getCurrentItem(), 0);
    }

    private TextView createTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setAllCaps(true);

        // The theme's selectable background gives the tab its touch feedback.
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        textView.setBackgroundResource(outValue.resourceId);

        // 16dp on every side, e.g. 32px at density 2.
        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (viewPager != null) {
            // Brings the current page's tab into view once the layout is attached, since the pager
            // may already sit on a later page.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Scrolls so the tab's left edge, moved by positionOffset pixels, sits titleOffset from the
     * left; the first tab at rest stays flush left.
     */
    void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        // An index with no tab, including any index while the strip is empty, is ignored.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            // E.g. tab 2 at left 300px with offset 0 and a titleOffset of 48 scrolls to 252; tab 0
            // at rest scrolls to 0 rather than -48.
            if (tabIndex > 0 || positionOffset > 0) {
                targetScrollX -= titleOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }
}
