/*
 * Binds PricingFragment's views and click handlers from a view source through ButterKnife's
 * finder. The paging buttons, pager and indicator must exist, or binding fails with the
 * description string naming the missing field. The price text and purchase buttons are optional:
 * they stay null when absent and get a click handler only when found. unbind clears the stored
 * fields, after which the fragment must not use them.
 */
package com.calrevel.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrevel.scores.R;

/**
 * Connects PricingFragment to either pricing layout. The price text and the purchase buttons exist
 * in only one of the two layouts, so they are looked up as optional.
 */
public class PricingFragment$$ViewBinder<T extends PricingFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.buttonPrevious, "field 'imageButtonPrevious' and method 'onButtonPreviousClick'");
    target.imageButtonPrevious = finder.castView(view, R.id.buttonPrevious, "field 'imageButtonPrevious'");
    // Each handler is a DebouncingOnClickListener, so quick repeated taps are collapsed rather
    // than each calling the fragment.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onButtonPreviousClick();
        }
      });
    view = finder.findRequiredView(source, R.id.buttonNext, "field 'imageButtonNext' and method 'onButtonNextClick'");
    target.imageButtonNext = finder.castView(view, R.id.buttonNext, "field 'imageButtonNext'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onButtonNextClick();
        }
      });
    // A null description is enough here, because an optional lookup never reports a missing view;
    // castView passes a null view through, which leaves textViewPrice null.
    view = finder.findOptionalView(source, R.id.textViewPrice, null);
    target.textViewPrice = finder.castView(view, R.id.textViewPrice, "field 'textViewPrice'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.viewPagerIndicator, "field 'circlePageIndicator'");
    target.circlePageIndicator = finder.castView(view, R.id.viewPagerIndicator, "field 'circlePageIndicator'");
    view = finder.findOptionalView(source, R.id.buttonPremiumOneMonth, null);
    target.buttonPremiumOneMonth = finder.castView(view, R.id.buttonPremiumOneMonth, "field 'buttonPremiumOneMonth'");
    // The null check guards only the listener; the field was already set, possibly to null, on the
    // line above.
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onButtonPremiumOneMonthClick();
          }
        });
    }
    view = finder.findOptionalView(source, R.id.buttonPremiumOneYear, null);
    target.buttonPremiumOneYear = finder.castView(view, R.id.buttonPremiumOneYear, "field 'buttonPremiumOneYear'");
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onButtonPremiumOneYearClick();
          }
        });
    }
    // This button gets a handler but no field, so unbind has nothing to clear for it and
    // onButtonPurchaseClick is its only link to the fragment.
    view = finder.findOptionalView(source, R.id.buttonGetFullApp, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onButtonPurchaseClick();
          }
        });
    }
  }

  @Override public void unbind(T target) {
    target.imageButtonPrevious = null;
    target.imageButtonNext = null;
    target.textViewPrice = null;
    target.viewPager = null;
    target.circlePageIndicator = null;
    target.buttonPremiumOneMonth = null;
    target.buttonPremiumOneYear = null;
  }
}
