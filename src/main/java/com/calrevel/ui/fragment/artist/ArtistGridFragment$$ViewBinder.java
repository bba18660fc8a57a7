/*
 * Binds ArtistGridFragment's four views from the layout by id and sends grid item clicks to
 * onGridItemListClick with the clicked position. bind needs the view hierarchy to exist already,
 * and each required lookup fails if its id is missing, naming the field in the message. unbind
 * clears the same four fields, so the fragment drops its references to the views.
 */
package com.calrevel.ui.fragment.artist;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.calrevel.scores.R;

public class ArtistGridFragment$$ViewBinder<T extends ArtistGridFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.grid, "field 'gridView' and method 'onGridItemListClick'");
    target.gridView = finder.castView(view, R.id.grid, "field 'gridView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> parent,
          View clickedView,
          int position,
          long id
        ) {
          // Only the position is passed on; the parent, the clicked view and the row id are
          // ignored.
          target.onGridItemListClick(position);
        }
      });
    view = finder.findRequiredView(source, R.id.progressBottom, "field 'progressBottom'");
    target.progressBottom = finder.castView(view, R.id.progressBottom, "field 'progressBottom'");
    // The main spinner is found by the platform id android.R.id.progress, not by an app id.
    view = finder.findRequiredView(source, android.R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, android.R.id.progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.textViewInfo, "field 'textViewInfo'");
    target.textViewInfo = finder.castView(view, R.id.textViewInfo, "field 'textViewInfo'");
  }

  @Override public void unbind(T target) {
    target.gridView = null;
    target.progressBottom = null;
    target.progressBar = null;
    target.textViewInfo = null;
  }
}
