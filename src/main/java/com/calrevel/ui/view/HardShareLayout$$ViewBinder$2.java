package com.calrevel.ui.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class HardShareLayout$$ViewBinder$2 extends DebouncingOnClickListener {
    final HardShareLayout$$ViewBinder binder;
    final HardShareLayout target;

    HardShareLayout$$ViewBinder$2(HardShareLayout$$ViewBinder binder, HardShareLayout target) {
        this.binder = binder;
        this.target = target;
    }

    /**
     * Debounced by the base class; forwards a "later" tap.
     */
    @Override
    public void doClick(View view) {
        target.onButtonLaterClick();
    }
}
