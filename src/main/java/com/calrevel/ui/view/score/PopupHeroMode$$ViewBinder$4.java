package com.calrevel.ui.view.score;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced handler for the learning-with-piano button. It calls onButtonLearningWithPianoClick,
 * which selects mode 3.
 */
class PopupHeroMode$$ViewBinder$4 extends DebouncingOnClickListener {
  final PopupHeroMode$$ViewBinder binder;

  final PopupHeroMode mode;

  PopupHeroMode$$ViewBinder$4(PopupHeroMode$$ViewBinder viewBinder, PopupHeroMode mode1) {
    super();
    this.binder = viewBinder;
    this.mode = mode1;
  }

  @Override public void doClick(View view) {
    this.mode.onButtonLearningWithPianoClick(view);
  }
}
