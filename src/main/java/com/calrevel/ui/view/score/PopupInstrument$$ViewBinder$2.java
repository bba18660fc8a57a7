package com.calrevel.ui.view.score;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Routes a debounced click on the guitar button to PopupInstrument.onButtonGuitarClick, passing
 * the clicked view.
 */
class PopupInstrument$$ViewBinder$2 extends DebouncingOnClickListener {
  final PopupInstrument$$ViewBinder binder;
  final PopupInstrument target;
  
  PopupInstrument$$ViewBinder$2(PopupInstrument$$ViewBinder binder, PopupInstrument target)
  {
    this.binder = binder;
    this.target = target;
  }
  
  @Override
  public void doClick(View view)
  {
    this.target.onButtonGuitarClick(view);
  }
}
