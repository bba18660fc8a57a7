/*
 * Looks up the required view with the platform list id in the inflated source, casts it and
 * assigns it to the fragment's expandableListView field; unbind sets that field back to null.
 */
package com.calrevel.ui.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class InstrumentUserDialogFragment$$ViewBinder<T extends InstrumentUserDialogFragment> implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.list, "field 'expandableListView'");
    target.expandableListView = finder.castView(view, android.R.id.list, "field 'expandableListView'");
  }

  @Override public void unbind(T target) {
    target.expandableListView = null;
  }
}
