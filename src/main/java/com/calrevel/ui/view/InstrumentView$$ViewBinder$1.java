package com.calrevel.ui.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards OK button clicks to onButtonOkClick. The debouncing base class drops rapid repeated
 * clicks.
 */
class InstrumentView$$ViewBinder$1 extends DebouncingOnClickListener {
  final InstrumentView$$ViewBinder this$0;
  final InstrumentView val$target;

  InstrumentView$$ViewBinder$1(InstrumentView$$ViewBinder this$0, InstrumentView val$target) {
    super();
    this.this$0 = this$0;
    this.val$target = val$target;
  }

  @Override
  public void doClick(View v) {
    val$target.onButtonOkClick();
  }
}
