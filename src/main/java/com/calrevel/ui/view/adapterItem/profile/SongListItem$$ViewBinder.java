/*
 * Attaches SongListItem's title and chord-count text views by id, and nulls both on unbind. Both
 * lookups are required, so a layout missing R.id.textViewTitle or R.id.textViewChordsNumber fails
 * the bind with an error naming the field.
 */
package com.calrevel.ui.view.adapterItem.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.calrevel.scores.R;

public class SongListItem$$ViewBinder<T extends com.calrevel.ui.view.adapterItem.profile.SongListItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textViewTitle, "field 'textViewName'");
    target.textViewName = finder.castView(view, R.id.textViewTitle, "field 'textViewName'");
    view = finder.findRequiredView(source, R.id.textViewChordsNumber, "field 'textViewChordCount'");
    target.textViewChordCount = finder.castView(view, R.id.textViewChordsNumber, "field 'textViewChordCount'");
  }

  /**
   * Clearing both fields drops the row's references to its child views.
   */
  @Override public void unbind(T target) {
    target.textViewName = null;
    target.textViewChordCount = null;
  }
}
