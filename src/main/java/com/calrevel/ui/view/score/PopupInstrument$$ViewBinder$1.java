package com.calrevel.ui.view.score;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Routes a debounced click on the piano button to PopupInstrument.onButtonPianoClick, passing the
 * clicked view.
 */
class PopupInstrument$$ViewBinder$1 extends DebouncingOnClickListener {
  final PopupInstrument$$ViewBinder binder;
  final PopupInstrument target;
  
  PopupInstrument$$ViewBinder$1(PopupInstrument$$ViewBinder binder, PopupInstrument target)
  {
    this.binder = binder;
    this.target = target;
  }
  
  @Override
  public void doClick(View view)
  {
    this.target.onButtonPianoClick(view);
  }
}
