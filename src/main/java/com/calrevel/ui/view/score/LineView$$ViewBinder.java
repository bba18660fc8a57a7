/*
 * Binds the tick view and the loop view of a LineView from their required ids, and nulls both
 * fields on unbind. A missing id fails with the quoted field name, and castView casts each view to
 * its field's type.
 */
package com.calrevel.ui.view.score;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.calrevel.scores.R;

public class LineView$$ViewBinder<T extends LineView> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scorePlayerView, "field 'playerScoreView'");
    target.playerScoreView = finder.castView(view, R.id.scorePlayerView, "field 'playerScoreView'");
    view = finder.findRequiredView(source, R.id.loopView, "field 'loopView'");
    target.loopView = finder.castView(view, R.id.loopView, "field 'loopView'");
  }

  @Override public void unbind(T target) {
    target.playerScoreView = null;
    target.loopView = null;
  }
}
