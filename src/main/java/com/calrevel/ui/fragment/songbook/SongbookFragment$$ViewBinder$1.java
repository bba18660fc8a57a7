package com.calrevel.ui.fragment.songbook;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Routes clicks on the add button to onButtonAddClick. The debouncing base class drops rapid
 * repeat clicks.
 */
class SongbookFragment$$ViewBinder$1 extends DebouncingOnClickListener {
  final SongbookFragment$$ViewBinder binder;
  final SongbookFragment target;

  SongbookFragment$$ViewBinder$1(SongbookFragment$$ViewBinder binder, SongbookFragment target) {
    this.binder = binder;
    this.target = target;
  }

  public void doClick(View view) {
    target.onButtonAddClick();
  }
}
