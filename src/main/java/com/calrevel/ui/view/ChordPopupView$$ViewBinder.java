/*
 * Binds a ChordPopupView's chord view and label by id, and routes clicks on its close button to
 * onButtonCloseClick.
 */
package com.calrevel.ui.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrevel.scores.R;

public class ChordPopupView$$ViewBinder<T extends com.calrevel.ui.view.ChordPopupView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chordView, "field 'chordView'");
    target.chordView = finder.castView(view, R.id.chordView, "field 'chordView'");
    view = finder.findRequiredView(source, R.id.chordTextView, "field 'textViewChordLabel'");
    target.textViewChordLabel = finder.castView(view, R.id.chordTextView, "field 'textViewChordLabel'");
    view = finder.findRequiredView(source, R.id.buttonClose, "method 'onButtonCloseClick'");
    // DebouncingOnClickListener ignores further clicks until the re-enable it posts has run, so a
    // quick double tap calls the handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(android.view.View p0) {
          target.onButtonCloseClick();
        }
      });
  }

  /**
   * Only the two fields are cleared; the close button's listener stays attached to the view.
   */
  @Override public void unbind(T target) {
    target.chordView = null;
    target.textViewChordLabel = null;
  }
}
