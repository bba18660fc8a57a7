/*
 * Binds a TrackListItem's fields to views found by id in source and routes clicks on three buttons
 * to its handler methods. Every lookup is required, so a missing view makes binding fail. The mute
 * and solo buttons are kept in fields and wired to onButtonMuteClick and onButtonSoloClick. The
 * sound-font button is only wired, to onButtonChangeSoundfont, and is kept in no field. unbind
 * clears the six fields but leaves the click listeners on the views.
 */
package com.calrevel.ui.view.score;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.calrevel.scores.R;

public class TrackListItem$$ViewBinder<T extends TrackListItem> implements ViewBinder<T> {
  @Override public void bind(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'textView'");
    target.textView = finder.castView(view, R.id.title, "field 'textView'");
    view = finder.findRequiredView(source, R.id.instrumentView, "field 'instrumentIconView'");
    target.instrumentIconView = finder.castView(view, R.id.instrumentView, "field 'instrumentIconView'");
    view = finder.findRequiredView(source, android.R.id.checkbox, "field 'checkBox'");
    target.checkBox = finder.castView(view, android.R.id.checkbox, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.muteButton, "field 'buttonMute' and method 'onButtonMuteClick'");
    target.buttonMute = finder.castView(view, R.id.muteButton, "field 'buttonMute'");
    // DebouncingOnClickListener drops a click on any bound view that arrives before the re-enable
    // posted by the previous click has run. Tests reset its static enabled flag for this reason.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onButtonMuteClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.seekbar, "field 'seekbarVolume'");
    target.seekbarVolume = finder.castView(view, R.id.seekbar, "field 'seekbarVolume'");
    view = finder.findRequiredView(source, R.id.buttonSolo, "field 'buttonSolo' and method 'onButtonSoloClick'");
    target.buttonSolo = finder.castView(view, R.id.buttonSolo, "field 'buttonSolo'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onButtonSoloClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.changeSoundFontButton, "method 'onButtonChangeSoundfont'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onButtonChangeSoundfont();
        }
      });
  }

  @Override public void unbind(T target) {
    target.textView = null;
    target.instrumentIconView = null;
    target.checkBox = null;
    target.buttonMute = null;
    target.seekbarVolume = null;
    target.buttonSolo = null;
  }
}
