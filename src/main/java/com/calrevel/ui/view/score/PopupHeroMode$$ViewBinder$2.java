package com.calrevel.ui.view.score;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced click handler for the learning button. It calls onButtonLearningClick, which selects
 * mode 1.
 */
class PopupHeroMode$$ViewBinder$2 extends DebouncingOnClickListener {
  final PopupHeroMode$$ViewBinder binder;

  final PopupHeroMode mode;

  PopupHeroMode$$ViewBinder$2(PopupHeroMode$$ViewBinder viewBinder, PopupHeroMode mode1) {
    super();
    this.binder = viewBinder;
    this.mode = mode1;
  }

  @Override public void doClick(View view) {
    this.mode.onButtonLearningClick(view);
  }
}
