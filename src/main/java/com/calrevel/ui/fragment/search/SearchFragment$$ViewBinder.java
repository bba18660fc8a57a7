/*
 * Binds SearchFragment's filter views from a view source with ButterKnife's finder. Every lookup
 * is required, so a layout missing any of these ids makes bind fail with the quoted description
 * naming the field or method. The type, difficulty and synchro buttons, the instrument container
 * and the reset button each forward clicks to a handler on the fragment. The tag view, switch and
 * instruments text are only stored. unbind later clears the stored fields.
 */
package com.calrevel.ui.fragment.search;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrevel.scores.R;

/**
 * Connects SearchFragment's filter controls to its layout. Every view is required; the toggle
 * buttons, the instrument row and the reset button get debounced click handlers.
 */
public class SearchFragment$$ViewBinder<T extends SearchFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tagView, "field 'tagViewGroup'");
    target.tagViewGroup = finder.castView(view, R.id.tagView, "field 'tagViewGroup'");
    // The description names both the field and the method because the same view serves both; it
    // only feeds the error message.
    view = finder.findRequiredView(source, R.id.buttonScores, "field 'buttonScores' and method 'onButtonScoresClick'");
    target.buttonScores = finder.castView(view, R.id.buttonScores, "field 'buttonScores'");
    // DebouncingOnClickListener collapses quick repeated taps, so one rapid double tap does not
    // run the handler twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onButtonScoresClick();
        }
      });
    view = finder.findRequiredView(source, R.id.buttonChords, "field 'buttonChords' and method 'onButtonChordsClick'");
    target.buttonChords = finder.castView(view, R.id.buttonChords, "field 'buttonChords'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onButtonChordsClick();
        }
      });
    view = finder.findRequiredView(source, R.id.buttonEasy, "field 'buttonEasy' and method 'onButtonEasyClick'");
    target.buttonEasy = finder.castView(view, R.id.buttonEasy, "field 'buttonEasy'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onButtonEasyClick();
        }
      });
    view = finder.findRequiredView(source, R.id.buttonMedium, "field 'buttonMedium' and method 'onButtonMediumClick'");
    target.buttonMedium = finder.castView(view, R.id.buttonMedium, "field 'buttonMedium'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onButtonMediumClick();
        }
      });
    view = finder.findRequiredView(source, R.id.buttonHard, "field 'buttonHard' and method 'onButtonHardClick'");
    target.buttonHard = finder.castView(view, R.id.buttonHard, "field 'buttonHard'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onButtonHardClick();
        }
      });
    // The field is buttonSynchro, but its handler is onButtonVideoClick.
    view = finder.findRequiredView(source, R.id.buttonSynchro, "field 'buttonSynchro' and method 'onButtonVideoClick'");
    target.buttonSynchro = finder.castView(view, R.id.buttonSynchro, "field 'buttonSynchro'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onButtonVideoClick();
        }
      });
    // The switch is stored but gets no listener here, so its changes reach the fragment only
    // through code in the fragment itself.
    view = finder.findRequiredView(source, R.id.switchButton, "field 'switchSynchro'");
    target.switchSynchro = finder.castView(view, R.id.switchButton, "field 'switchSynchro'");
    view = finder.findRequiredView(source, R.id.textViewInstruments, "field 'textViewInstruments'");
    target.textViewInstruments = finder.castView(view, R.id.textViewInstruments, "field 'textViewInstruments'");
    view = finder.findRequiredView(source, R.id.buttonInstrumentContainer, "field 'buttonInstrumentContainer' and method 'onSelectInstrumentClick'");
    target.buttonInstrumentContainer = finder.castView(view, R.id.buttonInstrumentContainer, "field 'buttonInstrumentContainer'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onSelectInstrumentClick();
        }
      });
    // The reset button is looked up only for its listener and has no field, so unbind has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.buttonReset, "method 'onButtonResetClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onButtonResetClick();
        }
      });
  }

  /**
   * Only fields are cleared; the click listeners set in bind remain on the views.
   */
  @Override public void unbind(T target) {
    target.tagViewGroup = null;
    target.buttonScores = null;
    target.buttonChords = null;
    target.buttonEasy = null;
    target.buttonMedium = null;
    target.buttonHard = null;
    target.buttonSynchro = null;
    target.switchSynchro = null;
    target.textViewInstruments = null;
    target.buttonInstrumentContainer = null;
  }
}
