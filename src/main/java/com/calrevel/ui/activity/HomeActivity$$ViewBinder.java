/*
 * Looks up viewStubNoteApp in source, failing with the field name if it is missing, and stores it
 * in the activity's stubRateApp; unbind clears that field.
 */
package com.calrevel.ui.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.calrevel.scores.R;

public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewStubNoteApp, "field 'stubRateApp'");
    target.stubRateApp = finder.castView(view, R.id.viewStubNoteApp, "field 'stubRateApp'");
  }

  @Override public void unbind(T target) {
    target.stubRateApp = null;
  }
}
