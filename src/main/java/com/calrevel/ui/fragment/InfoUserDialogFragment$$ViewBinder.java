/*
 * Builds InfoUserDialogFragment's view references from the dialog layout. Each of seven views (the
 * three text fields, their three input layouts and the progress bar) is found by id, cast to its
 * field's type and assigned to the fragment. unbind nulls the same seven fields.
 */
package com.calrevel.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.calrevel.scores.R;

@SuppressWarnings("unchecked")
public class InfoUserDialogFragment$$ViewBinder<T extends InfoUserDialogFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails, quoting the field description, when an id is absent, so every id
        // here must exist in the view passed as source, which is the info_user_dialog_fragment
        // layout inflated in onCreateDialog.
        view = finder.findRequiredView(source, R.id.editTextFirstName, "field 'editTextFirstName'");
        target.editTextFirstName = finder.castView(view, R.id.editTextFirstName, "field 'editTextFirstName'");
        view = finder.findRequiredView(source, R.id.editTextLastName, "field 'editTextLastName'");
        target.editTextLastName = finder.castView(view, R.id.editTextLastName, "field 'editTextLastName'");
        view = finder.findRequiredView(source, R.id.editTextEmail, "field 'editTextEmail'");
        target.editTextEmail = finder.castView(view, R.id.editTextEmail, "field 'editTextEmail'");
        // The ids and field names differ in form, for example textInputLayoutEmail goes into
        // inputLayoutEmail; castView checks the found view against the field's declared type.
        view = finder.findRequiredView(source, R.id.textInputLayoutEmail, "field 'inputLayoutEmail'");
        target.inputLayoutEmail = finder.castView(view, R.id.textInputLayoutEmail, "field 'inputLayoutEmail'");
        view = finder.findRequiredView(source, R.id.textInputLayoutFirstName, "field 'inputLayoutFirstName'");
        target.inputLayoutFirstName = finder.castView(view, R.id.textInputLayoutFirstName, "field 'inputLayoutFirstName'");
        view = finder.findRequiredView(source, R.id.textInputLayoutLastName, "field 'inputLayoutLastName'");
        target.inputLayoutLastName = finder.castView(view, R.id.textInputLayoutLastName, "field 'inputLayoutLastName'");
        // This uses the app's own R.id.progress, unlike the HistoryFragment binder, which looks up
        // android.R.id.progress.
        view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
    }

    /**
     * After this runs, every bound field is null, so any later use of them in the fragment would
     * need a new bind call.
     */
    @Override public void unbind(T target) {
        target.editTextFirstName = null;
        target.editTextLastName = null;
        target.editTextEmail = null;
        target.inputLayoutEmail = null;
        target.inputLayoutFirstName = null;
        target.inputLayoutLastName = null;
        target.progressBar = null;
    }
}
