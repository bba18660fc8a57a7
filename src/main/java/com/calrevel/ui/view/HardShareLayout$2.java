package com.calrevel.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HardShareLayout$2 extends AnimatorListenerAdapter {
  final HardShareLayout layout;

  HardShareLayout$2(HardShareLayout layout) {
    this.layout = layout;
  }

  @Override
  public void onAnimationEnd(Animator animator) {
    super.onAnimationEnd(animator);
    // Scrolls the app list 150 px horizontally once the reveal ends.
    layout.recyclerView.smoothScrollBy(150, 0);
  }

  @Override
  public void onAnimationStart(Animator animator) {
    // onSizeChanged hid the layout, so it is shown again when the delayed reveal begins.
    layout.setVisibility(View.VISIBLE);
  }
}
