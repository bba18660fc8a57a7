/*
 * Binds BrowseArtistFragment's letter list by the platform id android.R.id.list and sends item
 * clicks to onLetterClick with the clicked position. unbind clears that single bound field on the
 * target.
 */
package com.calrevel.ui.fragment.artist;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class BrowseArtistFragment$$ViewBinder<T extends BrowseArtistFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, android.R.id.list, "field 'listViewLetter' and method 'onLetterClick'");
    target.listViewLetter = finder.castView(view, android.R.id.list, "field 'listViewLetter'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> parent,
          View clickedView,
          int position,
          long id
        ) {
          target.onLetterClick(position);
        }
      });
  }

  @Override public void unbind(T target) {
    target.listViewLetter = null;
  }
}
