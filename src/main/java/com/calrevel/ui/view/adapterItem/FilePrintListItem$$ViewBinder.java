/*
 * Binds the title and date text views of a FilePrintListItem by id. It also attaches click
 * listeners to the delete and print buttons that call the target's matching handler methods.
 * unbind clears only the two text fields.
 */
package com.calrevel.ui.view.adapterItem;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrevel.scores.R;

public class FilePrintListItem$$ViewBinder<T extends com.calrevel.ui.view.adapterItem.FilePrintListItem>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'textViewTitle'");
    target.textViewTitle = finder.castView(view, R.id.text, "field 'textViewTitle'");
    view = finder.findRequiredView(source, R.id.textViewDate, "field 'textViewDate'");
    target.textViewDate = finder.castView(view, R.id.textViewDate, "field 'textViewDate'");
    view = finder.findRequiredView(source, R.id.buttonDelete, "method 'onButtonDeleteClick'");
    // The debouncing listener drops further clicks that arrive in quick succession after the
    // first, so one tap triggers one handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonDeleteClick();
      }
    });
    view = finder.findRequiredView(source, R.id.buttonPrint, "method 'onButtonPrintClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonPrintClick();
      }
    });
  }

  /**
   * The button listeners set in bind are not removed here and still hold the target.
   */
  @Override public void unbind(T target) {
    target.textViewTitle = null;
    target.textViewDate = null;
  }
}
