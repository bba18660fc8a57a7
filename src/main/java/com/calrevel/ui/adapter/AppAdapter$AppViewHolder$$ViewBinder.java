/*
 * Connects an AppViewHolder to its row views. bind looks up R.id.image and R.id.text in source,
 * casts them and stores them in the holder's imageView and textView fields. unbind sets both
 * fields back to null so the holder no longer keeps the views.
 */
package com.calrevel.ui.adapter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.calrevel.scores.R;

public class AppAdapter$AppViewHolder$$ViewBinder<T extends AppAdapter.AppViewHolder> implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    // The description string names the field, so a failed lookup reports which one is missing.
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.text, "field 'textView'");
    target.textView = finder.castView(view, R.id.text, "field 'textView'");
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.textView = null;
  }
}
