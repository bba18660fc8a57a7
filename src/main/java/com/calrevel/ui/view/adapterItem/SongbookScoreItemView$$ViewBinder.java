/*
 * Connects a SongbookScoreItemView to its layout. bind finds the title, image, instrument icon and
 * subtitle views by id and stores them, cast, in the target's fields; unbind sets each of them
 * back to null.
 */
package com.calrevel.ui.view.adapterItem;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.calrevel.scores.R;

public class SongbookScoreItemView$$ViewBinder<T extends com.calrevel.ui.view.adapterItem.SongbookScoreItemView> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'textViewTitle'");
    target.textViewTitle = finder.castView(view, R.id.title, "field 'textViewTitle'");
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    // The id instrumentView fills the field instrumentIconView, which the item view uses to show
    // the score's instrument.
    view = finder.findRequiredView(source, R.id.instrumentView, "field 'instrumentIconView'");
    target.instrumentIconView = finder.castView(view, R.id.instrumentView, "field 'instrumentIconView'");
    view = finder.findRequiredView(source, R.id.subtitle, "field 'textViewSubtitle'");
    target.textViewSubtitle = finder.castView(view, R.id.subtitle, "field 'textViewSubtitle'");
  }

  @Override public void unbind(T target) {
    target.textViewTitle = null;
    target.imageView = null;
    target.instrumentIconView = null;
    target.textViewSubtitle = null;
  }
}
