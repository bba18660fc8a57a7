package com.calrevel.ui.score;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Sends a buttonComment tap to onButtonCommentClick, passing the tapped view through unchanged.
 */
class ScoreHeaderView$$ViewBinder$10 extends DebouncingOnClickListener {
  final ScoreHeaderView$$ViewBinder binder;
  final ScoreHeaderView target;

  ScoreHeaderView$$ViewBinder$10(ScoreHeaderView$$ViewBinder binder, ScoreHeaderView target)
  {
    this.binder = binder;
    this.target = target;
  }

  @Override
  public void doClick(View view)
  {
    this.target.onButtonCommentClick(view);
  }
}
