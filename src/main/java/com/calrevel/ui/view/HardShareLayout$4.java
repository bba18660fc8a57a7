package com.calrevel.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

class HardShareLayout$4 extends AnimatorListenerAdapter {
  final HardShareLayout layout;

  HardShareLayout$4(HardShareLayout layout) {
    this.layout = layout;
  }

  /**
   * Removes the banner when the slide-out ends, unless an earlier slide-out has removed it.
   */
  @Override
  public void onAnimationEnd(Animator animator) {
    if (layout.getParent() != null)
      ((ViewGroup)layout.getParent()).removeView(layout);
  }
}
