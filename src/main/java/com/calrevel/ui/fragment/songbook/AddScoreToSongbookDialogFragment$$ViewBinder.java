/*
 * Connects the add-to-songbook dialog's list and progress views to its fields, and sends list taps
 * to target.onItemClick with only the tapped position. bind fills the fields from the inflated
 * layout, and unbind clears them.
 */
package com.calrevel.ui.fragment.songbook;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.calrevel.ui.view.CircularProgressBar;

public class AddScoreToSongbookDialogFragment$$ViewBinder<T extends AddScoreToSongbookDialogFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception that names the field and method if the id is
    // missing, so the field is never left null.
    view = finder.findRequiredView(source, android.R.id.list, "field 'listView' and method 'onItemClick'");
    target.listView = finder.castView(view, android.R.id.list, "field 'listView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(AdapterView<?> parent, View itemView, int position, long id
        ) {
          target.onItemClick(position);
        }
      });
    view = finder.findRequiredView(source, android.R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, android.R.id.progress, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.progressBar = null;
  }
}
