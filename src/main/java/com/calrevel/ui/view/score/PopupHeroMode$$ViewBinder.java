/*
 * Connects PopupHeroMode's mode buttons to their fields and click handlers by id. Each view found
 * is cast into its field and given a listener that forwards to the matching handler on the popup.
 * unbind clears only the fields, so the listeners set here stay on the views and keep the popup
 * they captured.
 */
package com.calrevel.ui.view.score;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.calrevel.scores.R;

/**
 * Binds the four mode buttons, and each gets its own handler: none, learning, practise, learning
 * with piano. All ids are required, and a missing one fails with the field and method names.
 */
public class PopupHeroMode$$ViewBinder<T extends PopupHeroMode> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // Each button takes the same three steps: find it by id, cast it into the field, attach a
    // listener. The id, field and handler must match one another in each block.
    view = finder.findRequiredView(source, R.id.bt_none, "field 'buttonNone' and method 'onButtonNoneClick'");
    target.buttonNone = finder.castView(view, R.id.bt_none, "field 'buttonNone'");
    // Through the debouncing base class, a double tap fires the handler once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonNoneClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_learning, "field 'buttonLearning' and method 'onButtonLearningClick'");
    target.buttonLearning = finder.castView(view, R.id.bt_learning, "field 'buttonLearning'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonLearningClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_practise, "field 'buttonPractise' and method 'onButtonPractiseClick'");
    target.buttonPractise = finder.castView(view, R.id.bt_practise, "field 'buttonPractise'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonPractiseClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bt_learningWithPiano, "field 'buttonLearningWithPiano' and method 'onButtonLearningWithPianoClick'");
    target.buttonLearningWithPiano = finder.castView(view, R.id.bt_learningWithPiano, "field 'buttonLearningWithPiano'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonLearningWithPianoClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.buttonNone = null;
    target.buttonLearning = null;
    target.buttonPractise = null;
    target.buttonLearningWithPiano = null;
  }
}
