package com.calrevel.ui.view.score;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.calrevel.scores.R;

/**
 * Binds the four mode buttons, and each gets its own handler: $1 none, $2 learning, $3 practise,
 * $4 learning with piano. All ids are required, and a missing one fails with the field and method
 * names.
 */
public class PopupHeroMode$$ViewBinder<T extends PopupHeroMode> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bt_none, "field 'buttonNone' and method 'onButtonNoneClick'");
    target.buttonNone = finder.castView(view, R.id.bt_none, "field 'buttonNone'");
    view.setOnClickListener(new PopupHeroMode$$ViewBinder$1(this, target));
    view = finder.findRequiredView(source, R.id.bt_learning, "field 'buttonLearning' and method 'onButtonLearningClick'");
    target.buttonLearning = finder.castView(view, R.id.bt_learning, "field 'buttonLearning'");
    view.setOnClickListener(new PopupHeroMode$$ViewBinder$2(this, target));
    view = finder.findRequiredView(source, R.id.bt_practise, "field 'buttonPractise' and method 'onButtonPractiseClick'");
    target.buttonPractise = finder.castView(view, R.id.bt_practise, "field 'buttonPractise'");
    view.setOnClickListener(new PopupHeroMode$$ViewBinder$3(this, target));
    view = finder.findRequiredView(source, R.id.bt_learningWithPiano, "field 'buttonLearningWithPiano' and method 'onButtonLearningWithPianoClick'");
    target.buttonLearningWithPiano = finder.castView(view, R.id.bt_learningWithPiano, "field 'buttonLearningWithPiano'");
    view.setOnClickListener(new PopupHeroMode$$ViewBinder$4(this, target));
  }

  /**
   * Only the button fields are cleared. The click listeners stay attached.
   */
  @Override public void unbind(T target) {
    target.buttonNone = null;
    target.buttonLearning = null;
    target.buttonPractise = null;
    target.buttonLearningWithPiano = null;
  }
}
