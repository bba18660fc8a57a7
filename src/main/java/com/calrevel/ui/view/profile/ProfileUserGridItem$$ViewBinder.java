/*
 * Binds the three views of a ProfileUserGridItem by id, the avatar image, the name text and the
 * points text, and clears those fields again on unbind. Each findRequiredView fails with the
 * quoted field name if its id is absent, and castView casts the view it finds to the field's type.
 */
package com.calrevel.ui.view.profile;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.calrevel.scores.R;

public class ProfileUserGridItem$$ViewBinder<T extends ProfileUserGridItem> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.text, "field 'textViewName'");
    target.textViewName = finder.castView(view, R.id.text, "field 'textViewName'");
    view = finder.findRequiredView(source, R.id.textPoint, "field 'textViewPoint'");
    target.textViewPoint = finder.castView(view, R.id.textPoint, "field 'textViewPoint'");
  }

  @Override public void unbind(T target) {
    target.imageView = null;
    target.textViewName = null;
    target.textViewPoint = null;
  }
}
