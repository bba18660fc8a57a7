package com.calrevel.ui.view.score;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click handler for the practise button. It calls onButtonPractiseClick, which selects
 * mode 2.
 */
class PopupHeroMode$$ViewBinder$3 extends DebouncingOnClickListener {
  final PopupHeroMode$$ViewBinder binder;

  final PopupHeroMode mode;

  PopupHeroMode$$ViewBinder$3(PopupHeroMode$$ViewBinder viewBinder, PopupHeroMode mode1) {
    super();
    this.binder = viewBinder;
    this.mode = mode1;
  }

  @Override public void doClick(View view) {
    this.mode.onButtonPractiseClick(view);
  }
}
