package com.calrevel.ui.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DeleteSongbookItemView$$ViewBinder$2 extends DebouncingOnClickListener {
    final DeleteSongbookItemView$$ViewBinder binder;
    final DeleteSongbookItemView target;

    DeleteSongbookItemView$$ViewBinder$2(DeleteSongbookItemView$$ViewBinder binder, DeleteSongbookItemView target) {
        this.binder = binder;
        this.target = target;
    }

    /**
     * Debounced by the base class; forwards a cancel tap to onButtonCancelClick.
     */
    @Override
    public void doClick(View view) {
        target.onButtonCancelClick();
    }
}
