package com.calrevel.ui.score;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Sends a buttonPrint tap to onButtonPrintClick. The debouncing base drops taps that follow too
 * closely.
 */
class ScoreHeaderView$$ViewBinder$14 extends DebouncingOnClickListener {
  final ScoreHeaderView$$ViewBinder binder;
  final ScoreHeaderView target;

  ScoreHeaderView$$ViewBinder$14(ScoreHeaderView$$ViewBinder binder, ScoreHeaderView target)
  {
    this.binder = binder;
    this.target = target;
  }

  @Override
  public void doClick(View view)
  {
    this.target.onButtonPrintClick();
  }
}
