package com.calrevel.ui.view;

import android.view.View;

class InstrumentView$1 implements View.OnClickListener {
  final InstrumentView this$0;

  InstrumentView$1(InstrumentView this$0) {
    this.this$0 = this$0;
  }

  @Override
  public void onClick(View v) {
    // Back pops one level. At the root it resets through the listener instead.
    if(!this$0.popLevel() && this$0.listener != null) this$0.listener.onReset();
  }
}
