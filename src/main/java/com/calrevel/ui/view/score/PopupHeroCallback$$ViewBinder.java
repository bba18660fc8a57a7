/*
 * Binds the hero result popup's four text views and its close button from required ids, and wires
 * the close button to the popup's onButtonCloseClick. A missing id fails with the quoted name, and
 * for the close button the message names both the field and the method. unbind nulls the five
 * fields but leaves the click listener on the button.
 */
package com.calrevel.ui.view.score;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.calrevel.scores.R;

public class PopupHeroCallback$$ViewBinder<T extends PopupHeroCallback> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_hero_score, "field 'tvHeroScore'");
    target.tvHeroScore = finder.castView(view, R.id.tv_hero_score, "field 'tvHeroScore'");
    view = finder.findRequiredView(source, R.id.tv_hero_precision, "field 'tvHeroPrecision'");
    target.tvHeroPrecision = finder.castView(view, R.id.tv_hero_precision, "field 'tvHeroPrecision'");
    view = finder.findRequiredView(source, R.id.tv_hero_reactivite, "field 'tvHeroReactivite'");
    target.tvHeroReactivite = finder.castView(view, R.id.tv_hero_reactivite, "field 'tvHeroReactivite'");
    view = finder.findRequiredView(source, R.id.tv_hero_tip, "field 'tvHeroTip'");
    target.tvHeroTip = finder.castView(view, R.id.tv_hero_tip, "field 'tvHeroTip'");
    // One view serves both as the field and as the owner of the click listener below, so the
    // listener is attached to the button found here.
    view = finder.findRequiredView(source, R.id.buttonClosePopup, "field 'btClosePopup' and method 'onButtonCloseClick'");
    target.btClosePopup = finder.castView(view, R.id.buttonClosePopup, "field 'btClosePopup'");
    // Only the close button gets a click handler, and it calls onButtonCloseClick.
    // Close button handler that forwards the click to onButtonCloseClick. The debouncing base class
    // ignores clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // The listener keeps the target passed to bind, so a click after unbind still calls
        // onButtonCloseClick on that popup.
        target.onButtonCloseClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvHeroScore = null;
    target.tvHeroPrecision = null;
    target.tvHeroReactivite = null;
    target.tvHeroTip = null;
    target.btClosePopup = null;
  }
}
