package com.calrevel.ui.view.score;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click handler for the none button. It calls onButtonNoneClick, which selects mode 0.
 */
class PopupHeroMode$$ViewBinder$1 extends DebouncingOnClickListener {
  final PopupHeroMode$$ViewBinder binder;

  final PopupHeroMode mode;

  PopupHeroMode$$ViewBinder$1(PopupHeroMode$$ViewBinder viewBinder, PopupHeroMode mode1) {
    super();
    this.binder = viewBinder;
    this.mode = mode1;
  }

  @Override public void doClick(View view) {
    this.mode.onButtonNoneClick(view);
  }
}
