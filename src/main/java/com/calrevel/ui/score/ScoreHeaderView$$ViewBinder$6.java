package com.calrevel.ui.score;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Sends a modeInfo tap to onButtonMoreInfoClick. The debouncing base drops taps that follow too
 * closely.
 */
class ScoreHeaderView$$ViewBinder$6 extends DebouncingOnClickListener {
  final ScoreHeaderView$$ViewBinder binder;
  final ScoreHeaderView target;

  ScoreHeaderView$$ViewBinder$6(ScoreHeaderView$$ViewBinder binder, ScoreHeaderView target)
  {
    this.binder = binder;
    this.target = target;
  }

  @Override
  public void doClick(View view)
  {
    this.target.onButtonMoreInfoClick();
  }
}
