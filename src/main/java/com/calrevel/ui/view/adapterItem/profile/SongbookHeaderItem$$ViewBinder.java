/*
 * Attaches SongbookHeaderItem's title and score-count text views by id, and nulls both on unbind.
 * Both lookups are required, so a layout lacking R.id.textViewTitle or R.id.textViewScoreCount
 * fails the bind with an error naming the field.
 */
package com.calrevel.ui.view.adapterItem.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.calrevel.scores.R;

public class SongbookHeaderItem$$ViewBinder<T extends com.calrevel.ui.view.adapterItem.profile.SongbookHeaderItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textViewTitle, "field 'textViewName'");
    target.textViewName = finder.castView(view, R.id.textViewTitle, "field 'textViewName'");
    view = finder.findRequiredView(source, R.id.textViewScoreCount, "field 'textViewScoreCount'");
    target.textViewScoreCount = finder.castView(view, R.id.textViewScoreCount, "field 'textViewScoreCount'");
  }

  /**
   * Clearing both fields drops the header's references to its child views.
   */
  @Override public void unbind(T target) {
    target.textViewName = null;
    target.textViewScoreCount = null;
  }
}
