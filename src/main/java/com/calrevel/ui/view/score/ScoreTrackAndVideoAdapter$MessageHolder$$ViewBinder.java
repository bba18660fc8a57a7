/*
 * Binds a MessageHolder's fields to views in source: textViewMessage to the view with id
 * textError, and progressBar to progress. findRequiredView fails if either view is missing, and
 * castView converts each view to its field's type. unbind sets both fields back to null.
 */
package com.calrevel.ui.view.score;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.calrevel.scores.R;

public class ScoreTrackAndVideoAdapter$MessageHolder$$ViewBinder<T extends ScoreTrackAndVideoAdapter.MessageHolder> implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textError, "field 'textViewMessage'");
    target.textViewMessage = finder.castView(view, R.id.textError, "field 'textViewMessage'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    target.textViewMessage = null;
    target.progressBar = null;
  }
}
