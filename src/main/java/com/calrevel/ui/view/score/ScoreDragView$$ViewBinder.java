/*
 * Looks up the three views that ScoreDragView binds by resource id inside the given source and
 * assigns them to the target's fields, and clears the same fields on unbind; each quoted string
 * only names the field in the error findRequiredView raises when that view is missing.
 */
package com.calrevel.ui.view.score;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.calrevel.scores.R;

public class ScoreDragView$$ViewBinder<T extends ScoreDragView> implements ViewBinder<T> {

  @Override
  public void bind(Finder finder, final T target, Object source) {
    target.cursorStartView = 
    (android.view.View)finder.findRequiredView(source, R.id.cursorBeginView, "field 'cursorStartView'");
    target.cursorEndView = 
    (android.view.View)finder.findRequiredView(source, R.id.cursorEndView, "field 'cursorEndView'");
    target.youtubeContainer = finder.castView(
    (android.view.View)finder.findRequiredView(source, R.id.fragment_youtube_container, "field 'youtubeContainer'"),
    R.id.fragment_youtube_container, "field 'youtubeContainer'");
  }

  @Override
  public void unbind(final T target) {
    target.cursorStartView = null;
    target.cursorEndView = null;
    target.youtubeContainer = null;
  }
}
