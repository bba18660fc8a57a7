package com.calrevel.ui.view.score;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Routes a debounced click on the small button to PopupZoom.onButtonSmallClick.
 */
class PopupZoom$$ViewBinder$1 extends DebouncingOnClickListener {
  final PopupZoom$$ViewBinder binder;
  final PopupZoom target;
  
  PopupZoom$$ViewBinder$1(PopupZoom$$ViewBinder binder, PopupZoom target)
  {
    this.binder = binder;
    this.target = target;
  }
  
  @Override
  public void doClick(View view)
  {
    this.target.onButtonSmallClick(view);
  }
}
