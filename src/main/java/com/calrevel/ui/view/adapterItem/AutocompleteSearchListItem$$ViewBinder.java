/*
 * Binds the title and subtitle text views of an AutocompleteSearchListItem from the source by id,
 * casting each to its field type. unbind nulls both fields again.
 */
package com.calrevel.ui.view.adapterItem;

import android.view.View;

import butterknife.ButterKnife;

import com.calrevel.scores.R;

public class AutocompleteSearchListItem$$ViewBinder<T extends com.calrevel.ui.view.adapterItem.AutocompleteSearchListItem>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'textViewTitle'");
    target.textViewTitle = finder.castView(view, R.id.title, "field 'textViewTitle'");
    view = finder.findRequiredView(source, R.id.subtitle, "field 'textViewArtistName'");
    target.textViewArtistName = finder.castView(view, R.id.subtitle, "field 'textViewArtistName'");
  }

  /**
   * After this, setResultScore on the target would hit null views until bind runs again.
   */
  @Override public void unbind(T target) {
    target.textViewTitle = null;
    target.textViewArtistName = null;
  }
}
