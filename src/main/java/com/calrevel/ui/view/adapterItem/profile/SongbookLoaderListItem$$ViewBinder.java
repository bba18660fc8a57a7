/*
 * Attaches SongbookLoaderListItem's arrow image and progress bar by id, and nulls both on unbind.
 * The progress bar is found through the framework id android.R.id.progress, not an app id. Both
 * lookups are required, so a missing view fails the bind.
 */
package com.calrevel.ui.view.adapterItem.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.calrevel.scores.R;

public class SongbookLoaderListItem$$ViewBinder<T extends com.calrevel.ui.view.adapterItem.profile.SongbookLoaderListItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'imageViewTriangleMore'");
    target.imageViewTriangleMore = finder.castView(view, R.id.image, "field 'imageViewTriangleMore'");
    view = finder.findRequiredView(source, android.R.id.progress, "field 'circularProgressBar'");
    target.circularProgressBar = finder.castView(view, android.R.id.progress, "field 'circularProgressBar'");
  }

  /**
   * Clearing both fields drops the row's references to its child views.
   */
  @Override public void unbind(T target) {
    target.imageViewTriangleMore = null;
    target.circularProgressBar = null;
  }
}
