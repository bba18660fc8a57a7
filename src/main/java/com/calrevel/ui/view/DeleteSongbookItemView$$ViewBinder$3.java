package com.calrevel.ui.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DeleteSongbookItemView$$ViewBinder$3 extends DebouncingOnClickListener {
    final DeleteSongbookItemView$$ViewBinder binder;
    final DeleteSongbookItemView target;

    DeleteSongbookItemView$$ViewBinder$3(DeleteSongbookItemView$$ViewBinder binder, DeleteSongbookItemView target) {
        this.binder = binder;
        this.target = target;
    }

    /**
     * Debounced by the base class; forwards a confirm tap to onButtonConfirmClick.
     */
    @Override
    public void doClick(View view) {
        target.onButtonConfirmClick();
    }
}
