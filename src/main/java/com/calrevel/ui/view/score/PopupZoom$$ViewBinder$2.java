package com.calrevel.ui.view.score;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Routes a debounced click on the medium button to PopupZoom.onButtonMediumClick.
 */
class PopupZoom$$ViewBinder$2 extends DebouncingOnClickListener {
  final PopupZoom$$ViewBinder binder;
  final PopupZoom target;
  
  PopupZoom$$ViewBinder$2(PopupZoom$$ViewBinder binder, PopupZoom target)
  {
    this.binder = binder;
    this.target = target;
  }
  
  @Override
  public void doClick(View view)
  {
    this.target.onButtonMediumClick(view);
  }
}
