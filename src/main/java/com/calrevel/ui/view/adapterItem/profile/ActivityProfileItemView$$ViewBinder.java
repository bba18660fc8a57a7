/*
 * Extends the base binder for ActivityProfileItemView. bind first wires the shared card views and
 * the like click through super, then finds the profile title, image and info views. unbind clears
 * the base fields and then these three.
 */
package com.calrevel.ui.view.adapterItem.profile;

import android.view.View;

import butterknife.ButterKnife.Finder;

import com.calrevel.scores.R;

public class ActivityProfileItemView$$ViewBinder<T extends ActivityProfileItemView> extends ActivityBaseItemView$$ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.textViewProfileTitle, "field 'textViewProfileTitle'");
    target.textViewProfileTitle = finder.castView(view, R.id.textViewProfileTitle, "field 'textViewProfileTitle'");
    // The generic image id goes into imageViewProfile here; the score binder maps the same id to
    // its own field.
    view = finder.findRequiredView(source, R.id.image, "field 'imageViewProfile'");
    target.imageViewProfile = finder.castView(view, R.id.image, "field 'imageViewProfile'");
    view = finder.findRequiredView(source, R.id.textViewInfo, "field 'textViewInfo'");
    target.textViewInfo = finder.castView(view, R.id.textViewInfo, "field 'textViewInfo'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.textViewProfileTitle = null;
    target.imageViewProfile = null;
    target.textViewInfo = null;
  }
}
