/*
 * Connects an ActivitiesListItem to its layout: bind looks up the required title view and stores
 * it in textViewTitle, and unbind sets that field back to null.
 */
package com.calrevel.ui.view.adapterItem.profile;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.calrevel.scores.R;

public class ActivitiesListItem$$ViewBinder<T extends ActivitiesListItem> implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'textViewTitle'");
    target.textViewTitle = finder.castView(view, R.id.title, "field 'textViewTitle'");
  }

  @Override public void unbind(T target) {
    target.textViewTitle = null;
  }
}
