package com.calrevel.ui.view.score;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Close button handler that forwards the click to onButtonCloseClick. The debouncing base class
 * ignores clicks that arrive in quick succession.
 */
class PopupHeroCallback$$ViewBinder$1 extends DebouncingOnClickListener {
  final PopupHeroCallback$$ViewBinder binder;

  final PopupHeroCallback callback;

  PopupHeroCallback$$ViewBinder$1(PopupHeroCallback$$ViewBinder viewBinder, PopupHeroCallback callback1) {
    super();
    this.binder = viewBinder;
    this.callback = callback1;
  }

  @Override public void doClick(View view) {
    this.callback.onButtonCloseClick(view);
  }
}
