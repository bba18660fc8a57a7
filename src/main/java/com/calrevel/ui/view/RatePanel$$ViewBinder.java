/*
 * Binds the heart image of a RatePanel to its field and attaches debounced click handlers to the
 * yes and no buttons.
 */
package com.calrevel.ui.view;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.calrevel.scores.R;

public class RatePanel$$ViewBinder<T extends com.calrevel.ui.view.RatePanel> implements ViewBinder<T> {
    @Override public void bind(final Finder finder, final T target, Object source) {
        View view;
        target.heartImage = finder.castView((View) finder.findRequiredView(source, R.id.image, "field 'heartImage'"), R.id.image, "field 'heartImage'");
        // The yes and no buttons have no fields; only their click listeners are set, so a missing
        // id still throws.
        view = finder.findRequiredView(source, R.id.buttonYes, "method 'onButtonYesClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onButtonYesClick();
            }
        });
        view = finder.findRequiredView(source, R.id.buttonNo, "method 'onButtonNoClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onButtonNoClick();
            }
        });
    }

    /**
     * Only heartImage is cleared because the buttons were never stored.
     */
    @Override public void unbind(T target) {
        target.heartImage = null;
    }
}
