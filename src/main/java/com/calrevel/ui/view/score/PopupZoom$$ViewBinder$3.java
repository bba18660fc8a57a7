package com.calrevel.ui.view.score;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Routes a debounced click on the large button to PopupZoom.onButtonLargeClick.
 */
class PopupZoom$$ViewBinder$3 extends DebouncingOnClickListener {
  final PopupZoom$$ViewBinder binder;
  final PopupZoom target;
  
  PopupZoom$$ViewBinder$3(PopupZoom$$ViewBinder binder, PopupZoom target)
  {
    this.binder = binder;
    this.target = target;
  }
  
  @Override
  public void doClick(View view)
  {
    this.target.onButtonLargeClick(view);
  }
}
