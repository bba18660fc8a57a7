/*
 * Binds the three views of an ArtistFacetView into its fields by id, and clears those fields again
 * on unbind.
 */
package com.calrevel.ui.view;

import android.view.View;

import butterknife.ButterKnife;

import com.calrevel.scores.R;

public class ArtistFacetView$$ViewBinder<T extends com.calrevel.ui.view.ArtistFacetView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted field name only labels that
    // error. castView converts the found view to the field's type.
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.text, "field 'textView'");
    target.textView = finder.castView(view, R.id.text, "field 'textView'");
    view = finder.findRequiredView(source, R.id.imageFilter, "field 'imageViewFilter'");
    target.imageViewFilter = finder.castView(view, R.id.imageFilter, "field 'imageViewFilter'");
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.textView = null;
    target.imageViewFilter = null;
  }
}
