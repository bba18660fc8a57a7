/*
 * Binds ScoreTopFragment's list, progress bar and info text from a view source. All three are
 * required, so a layout lacking one fails binding with the quoted field in the message.
 */
package com.calrevel.ui.fragment.score;

import android.view.View;

import butterknife.ButterKnife;

import com.calrevel.scores.R;

public class ScoreTopFragment$$ViewBinder<T extends ScoreTopFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The list and progress bar use the platform ids android.R.id.list and android.R.id.progress;
    // the info text uses an app id.
    view = finder.findRequiredView(source, android.R.id.list, "field 'listView'");
    target.listView = finder.castView(view, android.R.id.list, "field 'listView'");
    view = finder.findRequiredView(source, android.R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, android.R.id.progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.textViewInfo, "field 'textViewInfo'");
    target.textViewInfo = finder.castView(view, R.id.textViewInfo, "field 'textViewInfo'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.progressBar = null;
    target.textViewInfo = null;
  }
}
