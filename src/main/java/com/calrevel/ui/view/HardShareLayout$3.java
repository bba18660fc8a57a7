package com.calrevel.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class HardShareLayout$3 extends AnimatorListenerAdapter {
  final HardShareLayout layout;

  HardShareLayout$3(HardShareLayout layout) {
    this.layout = layout;
  }

  @Override
  public void onAnimationEnd(Animator animator) {
    // Same 150 px horizontal scroll as the reveal path, run after the drop-in ends.
    layout.recyclerView.smoothScrollBy(150, 0);
  }
}
