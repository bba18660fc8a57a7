/*
 * ButterKnife binder for the menu fragment. bind looks up the view with id android.R.id.list and
 * stores it in recyclerView, and findRequiredView fails if the layout has no such view. unbind
 * clears the field.
 */
package com.calrevel.ui.score;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class MenuScoreFragment$$ViewBinder<T extends com.calrevel.ui.score.MenuScoreFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.list, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, android.R.id.list, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
