/*
 * Wires the two buttons of a PopupTabChoice to its fields and its click methods once its content
 * view exists, and clears those fields again on unbind.
 */
package com.calrevel.ui.view;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.calrevel.scores.R;

public class PopupTabChoice$$ViewBinder<T extends com.calrevel.ui.view.PopupTabChoice> implements ViewBinder<T> {
    @Override public void bind(final Finder finder, final T target, Object source) {
        View view;
        // Throws if the layout has no view with this id, so the layout and the field must stay in
        // step.
        view = finder.findRequiredView(source, R.id.buttonGuitar, "field 'buttonGuitar' and method 'onButtonGuitarClick'");
        target.buttonGuitar = finder.castView(view, R.id.buttonGuitar, "field 'buttonGuitar'");
        // The debouncing listener drops a second click that arrives right after the first, so one
        // quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onButtonGuitarClick();
            }
        });
        view = finder.findRequiredView(source, R.id.buttonUkulele, "field 'buttonUkulele' and method 'onButtonUkuleleClick'");
        target.buttonUkulele = finder.castView(view, R.id.buttonUkulele, "field 'buttonUkulele'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onButtonUkuleleClick();
            }
        });
    }

    /**
     * Only the two view fields are cleared; the click listeners stay attached to the views.
     */
    @Override public void unbind(T target) {
        target.buttonGuitar = null;
        target.buttonUkulele = null;
    }
}
