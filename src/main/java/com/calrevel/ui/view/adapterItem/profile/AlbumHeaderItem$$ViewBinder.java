/*
 * Wires an AlbumHeaderItem to its layout: bind finds the required title, image and date views and
 * stores them in textViewName, imageView and textViewDate, and unbind sets all three back to null.
 */
package com.calrevel.ui.view.adapterItem.profile;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.calrevel.scores.R;

public class AlbumHeaderItem$$ViewBinder<T extends AlbumHeaderItem> implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    // The layout id textViewTitle is stored in the field textViewName.
    view = finder.findRequiredView(source, R.id.textViewTitle, "field 'textViewName'");
    target.textViewName = finder.castView(view, R.id.textViewTitle, "field 'textViewName'");
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.textViewDate, "field 'textViewDate'");
    target.textViewDate = finder.castView(view, R.id.textViewDate, "field 'textViewDate'");
  }

  @Override public void unbind(T target) {
    target.textViewName = null;
    target.imageView = null;
    target.textViewDate = null;
  }
}
