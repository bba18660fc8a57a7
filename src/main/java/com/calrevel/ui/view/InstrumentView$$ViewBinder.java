/*
 * Binds InstrumentView's container and toolbar fields by view id and routes buttonOk clicks to
 * onButtonOkClick. findRequiredView fails the bind if any of these ids is missing from the
 * inflated layout.
 */
package com.calrevel.ui.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;
import butterknife.internal.DebouncingOnClickListener;

import com.calrevel.scores.R;

public class InstrumentView$$ViewBinder<T extends InstrumentView> implements ButterKnife.ViewBinder<T> {
  @SuppressWarnings("unchecked")
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.listViewsContainer, "field 'listViewContainers'");
    target.listViewContainers = (FrameLayout) finder.castView(view, R.id.listViewsContainer, "field 'listViewContainers'");
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = (View) finder.findRequiredView(source, R.id.buttonOk, "method 'onButtonOkClick'");
    // The debouncing listener drops rapid repeat clicks, so onButtonOkClick runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonOkClick();
      }
    });
  }

  /**
   * Only the two fields are cleared; the click listener stays attached to the button.
   */
  @Override public void unbind(T target) {
    target.listViewContainers = null;
    target.toolbar = null;
  }
}
