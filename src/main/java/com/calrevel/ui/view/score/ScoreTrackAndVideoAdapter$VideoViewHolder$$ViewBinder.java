/*
 * Binds a VideoViewHolder's textViewTitle, textViewViews and imageView fields to views found by id
 * in source, and fails if any of them is missing. Note that textViewViews is read from the id
 * textViewView. unbind sets the three fields back to null and leaves the views as they are.
 */
package com.calrevel.ui.view.score;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.calrevel.scores.R;

public class ScoreTrackAndVideoAdapter$VideoViewHolder$$ViewBinder<T extends ScoreTrackAndVideoAdapter.VideoViewHolder> implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textViewTitle, "field 'textViewTitle'");
    target.textViewTitle = finder.castView(view, R.id.textViewTitle, "field 'textViewTitle'");
    view = finder.findRequiredView(source, R.id.textViewView, "field 'textViewViews'");
    target.textViewViews = finder.castView(view, R.id.textViewView, "field 'textViewViews'");
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
  }

  @Override public void unbind(T target) {
    target.textViewTitle = null;
    target.textViewViews = null;
    target.imageView = null;
  }
}
