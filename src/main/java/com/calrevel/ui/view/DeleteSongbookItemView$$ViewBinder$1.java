package com.calrevel.ui.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DeleteSongbookItemView$$ViewBinder$1 extends DebouncingOnClickListener {
    final DeleteSongbookItemView$$ViewBinder binder;
    final DeleteSongbookItemView target;

    DeleteSongbookItemView$$ViewBinder$1(DeleteSongbookItemView$$ViewBinder binder, DeleteSongbookItemView target) {
        this.binder = binder;
        this.target = target;
    }

    /**
     * Debounced by the base class, so rapid repeat taps on delete are dropped before reaching
     * onButtonDeleteClick.
     */
    @Override
    public void doClick(View view) {
        target.onButtonDeleteClick(view);
    }
}
