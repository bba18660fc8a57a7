/*
 * Connects a SongGridItem to its layout. bind looks up the title, image and chord-count views by
 * id and stores them, cast, in the target's fields; unbind sets those fields back to null.
 */
package com.calrevel.ui.view.adapterItem;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.calrevel.scores.R;

public class SongGridItem$$ViewBinder<T extends com.calrevel.ui.view.adapterItem.SongGridItem> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // The field names differ from the ids: textViewName comes from textViewTitle, and
    // textViewChordCount from textViewChordsNumber.
    view = finder.findRequiredView(source, R.id.textViewTitle, "field 'textViewName'");
    target.textViewName = finder.castView(view, R.id.textViewTitle, "field 'textViewName'");
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.textViewChordsNumber, "field 'textViewChordCount'");
    target.textViewChordCount = finder.castView(view, R.id.textViewChordsNumber, "field 'textViewChordCount'");
  }

  @Override public void unbind(T target) {
    target.textViewName = null;
    target.imageView = null;
    target.textViewChordCount = null;
  }
}
