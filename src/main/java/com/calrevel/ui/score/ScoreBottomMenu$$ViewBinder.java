/*
 * ButterKnife binder for the bottom menu. bind requires a view with id buttonContainer and stores
 * it in the field, and unbind clears that field so the view is no longer referenced.
 */
package com.calrevel.ui.score;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.calrevel.scores.R;

public class ScoreBottomMenu$$ViewBinder<T extends com.calrevel.ui.score.ScoreBottomMenu> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.buttonContainer, "field 'buttonContainer'");
    target.buttonContainer = finder.castView(view, R.id.buttonContainer, "field 'buttonContainer'");
  }

  @Override public void unbind(T target) {
    target.buttonContainer = null;
  }
}
