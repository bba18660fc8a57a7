/*
 * Wires an ActivityBaseItemView to its layout. bind finds the five required views (title, time,
 * like button, like count and comment count) and stores each in its field. It also gives the like
 * button a click listener that forwards to onButtonLikeClick. unbind nulls all five fields, and
 * the subclass binders call bind and unbind first before handling their own views.
 */
package com.calrevel.ui.view.adapterItem.profile;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.calrevel.scores.R;

public class ActivityBaseItemView$$ViewBinder<T extends ActivityBaseItemView> implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'textViewTitle'");
    target.textViewTitle = finder.castView(view, R.id.title, "field 'textViewTitle'");
    view = finder.findRequiredView(source, R.id.time, "field 'textViewTime'");
    target.textViewTime = finder.castView(view, R.id.time, "field 'textViewTime'");
    // The description names both the field and the click method, so an error for a missing view
    // mentions both.
    view = finder.findRequiredView(source, R.id.buttonLike, "field 'buttonLike' and method 'onButtonLikeClick'");
    target.buttonLike = finder.castView(view, R.id.buttonLike, "field 'buttonLike'");
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a fast double
    // tap does not toggle the like twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onButtonLikeClick();
        }
      });
    view = finder.findRequiredView(source, R.id.textViewLikeCount, "field 'textViewLikeCount'");
    target.textViewLikeCount = finder.castView(view, R.id.textViewLikeCount, "field 'textViewLikeCount'");
    view = finder.findRequiredView(source, R.id.textViewCommentsCount, "field 'textViewCommentsCount'");
    target.textViewCommentsCount = finder.castView(view, R.id.textViewCommentsCount, "field 'textViewCommentsCount'");
  }

  @Override public void unbind(T target) {
    target.textViewTitle = null;
    target.textViewTime = null;
    target.buttonLike = null;
    target.textViewLikeCount = null;
    target.textViewCommentsCount = null;
  }
}
