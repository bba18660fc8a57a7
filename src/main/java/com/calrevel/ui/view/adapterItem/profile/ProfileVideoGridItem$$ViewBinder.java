/*
 * Wires a ProfileVideoGridItem to its layout: bind finds the required title, image and view-count
 * views and stores them in textViewName, imageView and textViewViewCount, and unbind nulls all
 * three fields.
 */
package com.calrevel.ui.view.adapterItem.profile;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.calrevel.scores.R;

public class ProfileVideoGridItem$$ViewBinder<T extends ProfileVideoGridItem> implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textViewTitle, "field 'textViewName'");
    target.textViewName = finder.castView(view, R.id.textViewTitle, "field 'textViewName'");
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    // The layout id textViewViewsCount is stored in the field textViewViewCount.
    view = finder.findRequiredView(source, R.id.textViewViewsCount, "field 'textViewViewCount'");
    target.textViewViewCount = finder.castView(view, R.id.textViewViewsCount, "field 'textViewViewCount'");
  }

  @Override public void unbind(T target) {
    target.textViewName = null;
    target.imageView = null;
    target.textViewViewCount = null;
  }
}
