package com.calrevel.ui.view;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.calrevel.scores.R;

class FloatingButton$1 extends ViewOutlineProvider {
  final FloatingButton button;

  FloatingButton$1(FloatingButton button) {
    this.button = button;
  }

  /**
   * The outline comes from the dimension, not the view's current size, so it is always that fixed
   * circle at the origin.
   */
  @Override
  public void getOutline(View view, Outline outline) {
    int size = button.getResources().getDimensionPixelSize(R.dimen.floating_button_size);
    outline.setOval(0, 0, size, size);
  }
}
