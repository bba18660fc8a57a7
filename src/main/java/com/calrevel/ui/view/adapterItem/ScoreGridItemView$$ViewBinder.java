/*
 * Connects a ScoreGridItemView to the children of its inflated layout. bind looks up each view by
 * resource id in source, casts it to the type of the matching target field and stores it there.
 * The avatar image and the more-menu button also get click listeners that forward to the target's
 * onImageAvatarClick and onButtonMoreClick. unbind clears the fields again, so they stay null
 * until bind has run.
 */
package com.calrevel.ui.view.adapterItem;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.calrevel.scores.R;

public class ScoreGridItemView$$ViewBinder<T extends com.calrevel.ui.view.adapterItem.ScoreGridItemView> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // The description string names the field being filled, so the error raised when the id is
    // absent from the layout identifies it.
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.artist_name, "field 'textViewArtistName'");
    target.textViewArtistName = finder.castView(view, R.id.artist_name, "field 'textViewArtistName'");
    view = finder.findRequiredView(source, R.id.song_name, "field 'textViewSongName'");
    target.textViewSongName = finder.castView(view, R.id.song_name, "field 'textViewSongName'");
    view = finder.findRequiredView(source, R.id.textViewVisibility, "field 'textViewVisibility'");
    target.textViewVisibility = finder.castView(view, R.id.textViewVisibility, "field 'textViewVisibility'");
    // This view both fills a field and receives a click listener, so the description names both
    // targets.
    view = finder.findRequiredView(source, R.id.imageAvatar, "field 'imageViewAvatar' and method 'onImageAvatarClick'");
    target.imageViewAvatar = finder.castView(view, R.id.imageAvatar, "field 'imageViewAvatar'");
    // DebouncingOnClickListener collapses rapid repeat taps so the target handler runs once per
    // burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clickedView
      ) {
        target.onImageAvatarClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.textViewUsername, "field 'textViewUsername'");
    target.textViewUsername = finder.castView(view, R.id.textViewUsername, "field 'textViewUsername'");
    view = finder.findRequiredView(source, R.id.instruImageView, "field 'instrumentIconView'");
    target.instrumentIconView = finder.castView(view, R.id.instruImageView, "field 'instrumentIconView'");
    view = finder.findRequiredView(source, R.id.userContainer, "field 'userContainer'");
    // The field is typed as a plain View, so the found view is stored without a cast.
    target.userContainer = view;
    view = finder.findRequiredView(source, R.id.dmcaCacheView, "field 'textViewDmca'");
    target.textViewDmca = finder.castView(view, R.id.dmcaCacheView, "field 'textViewDmca'");
    // The more button is only wired to a handler; no field of the target keeps a reference to it.
    view = finder.findRequiredView(source, R.id.buttonMenuMore, "method 'onButtonMoreClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clickedView
      ) {
        target.onButtonMoreClick(clickedView);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.imageView = null;
    target.textViewArtistName = null;
    target.textViewSongName = null;
    target.textViewVisibility = null;
    target.imageViewAvatar = null;
    target.textViewUsername = null;
    target.instrumentIconView = null;
    target.userContainer = null;
    target.textViewDmca = null;
  }
}
