/*
 * Attaches the child views of a ScoreListItemView to its package-private fields by resource id,
 * and clears them again on unbind. Six of the seven lookups are optional, so a layout without
 * those ids leaves the matching fields null. Only the instrument icon is required, so a layout
 * lacking R.id.instruImageView stops the bind with an error.
 */
package com.calrevel.ui.view.adapterItem.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.calrevel.scores.R;

public class ScoreListItemView$$ViewBinder<T extends com.calrevel.ui.view.adapterItem.profile.ScoreListItemView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // An optional lookup passes null as its description, so an absent id yields a null field
    // instead of an error, and castView passes that null through.
    view = finder.findOptionalView(source, R.id.image, null);
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findOptionalView(source, R.id.imageViewAvatar, null);
    target.imageViewAvatar = finder.castView(view, R.id.imageViewAvatar, "field 'imageViewAvatar'");
    view = finder.findOptionalView(source, R.id.textViewUsername, null);
    target.textViewUserName = finder.castView(view, R.id.textViewUsername, "field 'textViewUserName'");
    view = finder.findOptionalView(source, R.id.artist_name, null);
    target.textViewArtistName = finder.castView(view, R.id.artist_name, "field 'textViewArtistName'");
    view = finder.findOptionalView(source, R.id.song_name, null);
    target.textViewSongName = finder.castView(view, R.id.song_name, "field 'textViewSongName'");
    view = finder.findOptionalView(source, R.id.textViewVisibility, null);
    target.textViewVisibility = finder.castView(view, R.id.textViewVisibility, "field 'textViewVisibility'");
    // The required lookup carries the field name, so a missing view fails here with a message
    // naming instrumentIconView.
    view = finder.findRequiredView(source, R.id.instruImageView, "field 'instrumentIconView'");
    target.instrumentIconView = finder.castView(view, R.id.instruImageView, "field 'instrumentIconView'");
  }

  /**
   * Each of the seven bound fields is nulled, so the target keeps no references to its child views
   * after unbind.
   */
  @Override public void unbind(T target) {
    target.imageView = null;
    target.imageViewAvatar = null;
    target.textViewUserName = null;
    target.textViewArtistName = null;
    target.textViewSongName = null;
    target.textViewVisibility = null;
    target.instrumentIconView = null;
  }
}
