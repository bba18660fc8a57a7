/*
 * Connects the views in an AuthFragment's layout to its fields and click handlers. bind looks up
 * each view by id in the source, casts it to the field's type and assigns it to the target. Three
 * of the views also get click listeners that call back into the fragment. unbind clears the same
 * ten fields, so bind must run before the fields are used and unbind after the view is gone.
 */
package com.calrevel.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrevel.scores.R;

public class AuthFragment$$ViewBinder<T extends AuthFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fails when the id is absent from source, and the quoted description
   * names the field in that failure, so a layout missing any of these ids cannot bind at all.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editTextPassword, "field 'editTextPassword'");
    target.editTextPassword = finder.castView(view, R.id.editTextPassword, "field 'editTextPassword'");
    view = finder.findRequiredView(source, R.id.editTextEmail, "field 'editTextEmail'");
    target.editTextEmail = finder.castView(view, R.id.editTextEmail, "field 'editTextEmail'");
    view = finder.findRequiredView(source, R.id.textError, "field 'textViewError'");
    target.textViewError = finder.castView(view, R.id.textError, "field 'textViewError'");
    view = finder.findRequiredView(source, R.id.facebookButton, "field 'buttonFacebook' and method 'onButtonFacebookClick'");
    target.buttonFacebook = finder.castView(view, R.id.facebookButton, "field 'buttonFacebook'");
    // The listener goes on the view that was just found, before the next lookup reassigns view, so
    // each setOnClickListener must stay directly after its own lookup.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener filters out rapid repeat taps before doClick, which keeps a
        // double tap from starting two Facebook logins.
        @Override public void doClick(View p0) {
          target.onButtonFacebookClick();
        }
      });
    view = finder.findRequiredView(source, R.id.firstMessage, "field 'textViewFirstMessage'");
    target.textViewFirstMessage = finder.castView(view, R.id.firstMessage, "field 'textViewFirstMessage'");
    view = finder.findRequiredView(source, R.id.googleButton, "field 'buttonGoogle' and method 'onButtonGooglePlusClick'");
    target.buttonGoogle = finder.castView(view, R.id.googleButton, "field 'buttonGoogle'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          // Unlike the other two handlers, the Google handler receives the clicked view.
          target.onButtonGooglePlusClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.progress, "field 'circularProgressBar'");
    target.circularProgressBar = finder.castView(view, R.id.progress, "field 'circularProgressBar'");
    view = finder.findRequiredView(source, R.id.floatLabelMail, "field 'inputLayoutMail'");
    target.inputLayoutMail = finder.castView(view, R.id.floatLabelMail, "field 'inputLayoutMail'");
    view = finder.findRequiredView(source, R.id.floatLabelPassword, "field 'inputLayoutPassword'");
    target.inputLayoutPassword = finder.castView(view, R.id.floatLabelPassword, "field 'inputLayoutPassword'");
    view = finder.findRequiredView(source, R.id.buttonClearEmail, "field 'buttonClearEmail' and method 'onButtonClearEmailClick'");
    target.buttonClearEmail = finder.castView(view, R.id.buttonClearEmail, "field 'buttonClearEmail'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onButtonClearEmailClick();
        }
      });
  }

  /**
   * Only the field references are nulled; the click listeners stay attached to the views
   * themselves.
   */
  @Override public void unbind(T target) {
    target.editTextPassword = null;
    target.editTextEmail = null;
    target.textViewError = null;
    target.buttonFacebook = null;
    target.textViewFirstMessage = null;
    target.buttonGoogle = null;
    target.circularProgressBar = null;
    target.inputLayoutMail = null;
    target.inputLayoutPassword = null;
    target.buttonClearEmail = null;
  }
}
