/*
 * Copies the comments screen's views into the activity's bound fields and later clears them. bind
 * looks up each id in source through the Finder, which fails with the quoted field name if the id
 * is missing, then casts the view to the field's type. unbind drops every reference, so each id
 * must exist in the layout that source holds before bind runs.
 */
package com.calrevel.ui.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.calrevel.scores.R;

public class CommentsActivity$$ViewBinder<T extends CommentsActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.contentRoot, "field 'contentRoot'");
    target.contentRoot = finder.castView(view, R.id.contentRoot, "field 'contentRoot'");
    view = finder.findRequiredView(source, R.id.editText, "field 'editText'");
    target.editText = finder.castView(view, R.id.editText, "field 'editText'");
    // The layout id progress fills progressBar, while progressCenter below fills centerProgress;
    // the quoted text names the field, not the id.
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.buttonSend, "field 'buttonSend'");
    target.buttonSend = finder.castView(view, R.id.buttonSend, "field 'buttonSend'");
    view = finder.findRequiredView(source, R.id.llAddComment, "field 'llAddComment'");
    target.llAddComment = finder.castView(view, R.id.llAddComment, "field 'llAddComment'");
    view = finder.findRequiredView(source, R.id.rvComments, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.rvComments, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.progressCenter, "field 'centerProgress'");
    target.centerProgress = finder.castView(view, R.id.progressCenter, "field 'centerProgress'");
  }

  /**
   * Sets to null the same eight fields that bind filled, so the activity no longer holds views
   * from a layout that is gone.
   */
  @Override public void unbind(T target) {
    target.contentRoot = null;
    target.editText = null;
    target.progressBar = null;
    target.buttonSend = null;
    target.llAddComment = null;
    target.recyclerView = null;
    target.toolbar = null;
    target.centerProgress = null;
  }
}
