/*
 * Connects a ScoreGridFragment to its inflated layout. bind looks up three views by id in the
 * source and stores them in the fragment's fields. unbind clears those fields again, so the
 * fragment stops holding those views.
 */
package com.calrevel.ui.fragment.search;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.calrevel.scores.R;

public class ScoreGridFragment$$ViewBinder<T extends com.calrevel.ui.fragment.search.ScoreGridFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // The quoted field name only labels the view in the error ButterKnife raises when the id is
    // absent from the layout.
    view = finder.findRequiredView(source, R.id.grid, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.grid, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.progressBottom, "field 'progressBottom'");
    target.progressBottom = finder.castView(view, R.id.progressBottom, "field 'progressBottom'");
    view = finder.findRequiredView(source, android.R.id.empty, "field 'emptyTextView'");
    target.emptyTextView = finder.castView(view, android.R.id.empty, "field 'emptyTextView'");
  }

  @Override public void unbind(T target) {
    target.gridView = null;
    target.progressBottom = null;
    target.emptyTextView = null;
  }
}
