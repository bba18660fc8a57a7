/*
 * Binds the date, image, title, subtitle and instrument icon views of a HistoryListItem by id,
 * casting each to its field type. unbind nulls all five fields.
 */
package com.calrevel.ui.view.adapterItem;

import android.view.View;

import butterknife.ButterKnife;

import com.calrevel.scores.R;

public class HistoryListItem$$ViewBinder<T extends com.calrevel.ui.view.adapterItem.HistoryListItem>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.date, "field 'textViewDate'");
    target.textViewDate = finder.castView(view, R.id.date, "field 'textViewDate'");
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.title, "field 'textViewTitle'");
    target.textViewTitle = finder.castView(view, R.id.title, "field 'textViewTitle'");
    view = finder.findRequiredView(source, R.id.subtitle, "field 'textViewSubtitle'");
    target.textViewSubtitle = finder.castView(view, R.id.subtitle, "field 'textViewSubtitle'");
    view = finder.findRequiredView(source, R.id.instrumentView, "field 'instrumentIconView'");
    target.instrumentIconView = finder.castView(view, R.id.instrumentView, "field 'instrumentIconView'");
  }

  /**
   * Releases the bound views so the target no longer holds them after unbinding.
   */
  @Override public void unbind(T target) {
    target.textViewDate = null;
    target.imageView = null;
    target.textViewTitle = null;
    target.textViewSubtitle = null;
    target.instrumentIconView = null;
  }
}
