package com.calrevel.ui.view.score;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Routes a debounced click on the reset button to PopupTempo.onButtonResetTempoClick.
 */
class PopupTempo$$ViewBinder$1 extends DebouncingOnClickListener {
  final PopupTempo$$ViewBinder binder;
  final PopupTempo target;
  
  PopupTempo$$ViewBinder$1(PopupTempo$$ViewBinder binder, PopupTempo target)
  {
    this.binder = binder;
    this.target = target;
  }
  
  @Override
  public void doClick(View view)
  {
    this.target.onButtonResetTempoClick();
  }
}
