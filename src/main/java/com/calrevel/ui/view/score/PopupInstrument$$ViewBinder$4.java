package com.calrevel.ui.view.score;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Routes a debounced click on the tab button to PopupInstrument.onButtonTabClick, passing the
 * clicked view.
 */
class PopupInstrument$$ViewBinder$4 extends DebouncingOnClickListener {
  final PopupInstrument$$ViewBinder binder;
  final PopupInstrument target;
  
  PopupInstrument$$ViewBinder$4(PopupInstrument$$ViewBinder binder, PopupInstrument target)
  {
    this.binder = binder;
    this.target = target;
  }
  
  @Override
  public void doClick(View view)
  {
    this.target.onButtonTabClick(view);
  }
}
