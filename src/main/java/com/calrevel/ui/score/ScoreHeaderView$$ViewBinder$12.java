package com.calrevel.ui.score;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Sends a bt_both tap to onButtonTabStaffClick. The debouncing base drops taps that follow too
 * closely.
 */
class ScoreHeaderView$$ViewBinder$12 extends DebouncingOnClickListener {
  final ScoreHeaderView$$ViewBinder binder;
  final ScoreHeaderView target;

  ScoreHeaderView$$ViewBinder$12(ScoreHeaderView$$ViewBinder binder, ScoreHeaderView target)
  {
    this.binder = binder;
    this.target = target;
  }

  @Override
  public void doClick(View view)
  {
    this.target.onButtonTabStaffClick();
  }
}
