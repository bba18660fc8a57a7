/*
 * Binds SongbookListFragment's recycler view, progress bar and empty-state stub to the fields of
 * the same names. It looks each id up in the source view and casts it to the field type, and a
 * missing id makes findRequiredView fail with the given field description. unbind sets the three
 * fields back to null. No click handlers are wired here.
 */
package com.calrevel.ui.fragment.songbook;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.calrevel.scores.R;
import com.calrevel.ui.view.CircularProgressBar;

public class SongbookListFragment$$ViewBinder<T extends SongbookListFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, android.R.id.progress, "field 'circularProgressBar'");
    target.circularProgressBar = finder.castView(view, android.R.id.progress, "field 'circularProgressBar'");
    view = finder.findRequiredView(source, R.id.stubEmptySongbook, "field 'emptyViewStub'");
    target.emptyViewStub = finder.castView(view, R.id.stubEmptySongbook, "field 'emptyViewStub'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.circularProgressBar = null;
    target.emptyViewStub = null;
  }
}
