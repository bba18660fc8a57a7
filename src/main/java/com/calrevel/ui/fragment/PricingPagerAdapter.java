/*
 * Supplies the pricing pager's pages, choosing between two sets of pack layouts by the premium
 * flag and optionally putting a free-week page first. instantiateItem hands off to one of two page
 * builders that share the same index scheme. When there is no free week, the index is shifted up
 * by one, so page 0 skips the free-week layout. getCount returns 3 or 2 to match that shift.
 * isViewFromObject and destroyItem treat the inflated View itself as the page key.
 */
package com.calrevel.ui.fragment;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrevel.rest.request.FreeWeek;
import com.calrevel.scores.R;

public class PricingPagerAdapter extends PagerAdapter {

    final PricingFragment pricingFragment;
    boolean hasFreeWeek;
    boolean premium;

    public PricingPagerAdapter(PricingFragment pricingFragment, boolean hasFreeWeek, boolean premium) {
        this.pricingFragment = pricingFragment;
        this.hasFreeWeek = hasFreeWeek;
        this.premium = premium;
    }


    private Object createPremiumPage(ViewGroup container, int position) {
        View view = null;
        // Without a free week there are only two pages, so index 0 maps to case 1 and index 1 to
        // case 2; with a free week, indexes 0 to 2 map straight through.
        if (!hasFreeWeek) {
            position += 1;
        }

        switch (position) {
            case 0:
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.free_week_layout, container, false);
                // The free-week page shows the time left, with the text formatted by FreeWeek from
                // the view's context.
                TextView remaining = ButterKnife.findById(view, R.id.remaining);
                remaining.setText(FreeWeek.getRemainingTimeText(view.getContext()));
                break;

            case 1:
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.premium_pack_layout, container, false);
                break;

            case 2:
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.premium_pack_layout_second, container, false);
                break;

        }
        // The view is inflated with attachToRoot false, so it is added to the container here, and
        // the same object is returned as the page key.
        container.addView(view, 0);
        return view;
    }

    private Object createGoldenPage(ViewGroup container, int position) {
        View view = null;
        // This is the same shift as for the premium pages: for example, position 1 with no free
        // week becomes 2 and shows the second golden layout.
        if (!hasFreeWeek) {
            position += 1;
        }

        switch (position) {
            case 0:
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.free_week_layout, container, false);
                TextView remaining = ButterKnife.findById(view, R.id.remaining);
                remaining.setText(FreeWeek.getRemainingTimeText(view.getContext()));
                break;

            case 1:
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.golden_pack_layout, container, false);
                break;

            case 2:
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.golden_pack_layout_second, container, false);
                break;

        }

        container.addView(view, 0);
        return view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        return premium ? createPremiumPage(container, position) : createGoldenPage(container, position);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page is keyed by its own View, so a match is plain identity with the object
        // returned from instantiateItem.
        return view == o;
    }

    @Override
    public int getCount() {
        // This must agree with the index shift in the page builders, so that positions 0 to
        // getCount()-1 land in cases 0 to 2.
        return hasFreeWeek ? 3 : 2;
    }


}
