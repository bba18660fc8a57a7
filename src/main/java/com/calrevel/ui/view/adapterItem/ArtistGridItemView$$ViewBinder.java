/*
 * Finds each of the five views an ArtistGridItemView needs by id inside the given source and
 * stores it in the matching field of the target. unbind sets those same fields back to null.
 * findRequiredView fails when an id is absent from the layout, and castView converts the found
 * view to the field's declared type. In both calls the quoted field name describes which binding
 * failed.
 */
package com.calrevel.ui.view.adapterItem;

import android.view.View;

import butterknife.ButterKnife;

import com.calrevel.scores.R;

public class ArtistGridItemView$$ViewBinder<T extends com.calrevel.ui.view.adapterItem.ArtistGridItemView>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.text, "field 'textView'");
    target.textView = finder.castView(view, R.id.text, "field 'textView'");
    view = finder.findRequiredView(source, R.id.textViewScores, "field 'textViewScores'");
    target.textViewScores = finder.castView(view, R.id.textViewScores, "field 'textViewScores'");
    view = finder.findRequiredView(source, R.id.textViewSongs, "field 'textViewSongs'");
    target.textViewSongs = finder.castView(view, R.id.textViewSongs, "field 'textViewSongs'");
    view = finder.findRequiredView(source, R.id.textViewFollowers, "field 'textViewFollowers'");
    target.textViewFollowers = finder.castView(view, R.id.textViewFollowers, "field 'textViewFollowers'");
  }

  /**
   * Clears only the references bound above, so the target must not touch these views again until
   * bind runs anew.
   */
  @Override public void unbind(T target) {
    target.imageView = null;
    target.textView = null;
    target.textViewScores = null;
    target.textViewSongs = null;
    target.textViewFollowers = null;
  }
}
