/*
 * Extends the base binder for ActivityScoreItemView. After super wires the shared card views and
 * the like click, bind finds the score title, score image, user avatar, user name and instrument
 * icon views and stores each one. unbind clears the base fields and then these five.
 */
package com.calrevel.ui.view.adapterItem.profile;

import android.view.View;

import butterknife.ButterKnife.Finder;

import com.calrevel.scores.R;

public class ActivityScoreItemView$$ViewBinder<T extends ActivityScoreItemView> extends ActivityBaseItemView$$ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.textViewScoreTitle, "field 'textViewScoreTitle'");
    target.textViewScoreTitle = finder.castView(view, R.id.textViewScoreTitle, "field 'textViewScoreTitle'");
    view = finder.findRequiredView(source, R.id.image, "field 'imageViewScore'");
    target.imageViewScore = finder.castView(view, R.id.image, "field 'imageViewScore'");
    view = finder.findRequiredView(source, R.id.imageViewUser, "field 'imageViewUser'");
    target.imageViewUser = finder.castView(view, R.id.imageViewUser, "field 'imageViewUser'");
    // The layout id textViewUsername is stored in the field textViewUser.
    view = finder.findRequiredView(source, R.id.textViewUsername, "field 'textViewUser'");
    target.textViewUser = finder.castView(view, R.id.textViewUsername, "field 'textViewUser'");
    // The view is cast to InstrumentIconView, so a layout that puts another view type under this
    // id fails when bound.
    view = finder.findRequiredView(source, R.id.instrumentView, "field 'instrumentIconView'");
    target.instrumentIconView = finder.castView(view, R.id.instrumentView, "field 'instrumentIconView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.textViewScoreTitle = null;
    target.imageViewScore = null;
    target.imageViewUser = null;
    target.textViewUser = null;
    target.instrumentIconView = null;
  }
}
