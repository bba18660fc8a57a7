/*
 * Dialog that asks for a first name and a last name, plus an email when the AuthResponse from the
 * arguments has none. The Done button, or the IME done action on the first-name field, runs
 * submitForm. submitForm validates the fields, disables them, shows progress and calls
 * UserService.updateProfile. UserService answers through onUpdated, which posts the new user on
 * the bus, closes the dialog and may open InstrumentUserDialogFragment, or through onError, which
 * re-enables the form.
 */
package com.calrevel.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrevel.AppConfig;
import com.calrevel.bus.BusProvider;
import com.calrevel.bus.event.UserUpdateEvent;
import com.calrevel.model.User;
import com.calrevel.rest.request.ProfileUpdateListener;
import com.calrevel.rest.request.UserService;
import com.calrevel.rest.response.AuthResponse;
import com.calrevel.scores.R;
import com.calrevel.ui.view.CircularProgressBar;
import com.calrevel.utils.DensityUtils;
import com.calrevel.utils.EmailUtils;
import com.calrevel.utils.ViewAnimations;

public class InfoUserDialogFragment extends DialogFragment implements TextView.OnEditorActionListener, ProfileUpdateListener {

    @Bind(R.id.editTextFirstName) EditText editTextFirstName;
    @Bind(R.id.editTextLastName) EditText editTextLastName;
    @Bind(R.id.editTextEmail) EditText editTextEmail;
    @Bind(R.id.textInputLayoutEmail) TextInputLayout inputLayoutEmail;
    @Bind(R.id.textInputLayoutFirstName) TextInputLayout inputLayoutFirstName;
    @Bind(R.id.textInputLayoutLastName) TextInputLayout inputLayoutLastName;
    @Bind(R.id.progress) CircularProgressBar progressBar;

    /**
     * Created in onCreate with this fragment as its profile listener, and detached in onDestroy.
     */
    UserService userInfoUpdater;
    /**
     * Read from the arguments in onCreateDialog; submitForm sends its user to updateProfile.
     */
    AuthResponse authResponse;

    /**
     * The key "authResponse" must match the one read in onCreateDialog.
     */
    public static InfoUserDialogFragment newInstance(AuthResponse authResponse) {
        InfoUserDialogFragment dialogFragment = new InfoUserDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("authResponse", authResponse);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * Validates the form before it is submitted
     * 1/ email is valid
     * 2/ firstname is not empty
     * post result to server, or lift error.
     */
    final void submitForm() {

        /**
         * check email, if visible
         */
        if (inputLayoutEmail.getVisibility() == View.VISIBLE
                && !EmailUtils.isValidEmail(editTextEmail.getText().toString())) {
            ViewAnimations.shake(editTextEmail);
            inputLayoutEmail.setError(getString(R.string.Email_is_invalid));
            return;
        }
        // The email is sent as null unless its layout is shown.
        final String email = inputLayoutEmail.getVisibility() == View.VISIBLE ? editTextEmail.getText().toString() : null;

        // Reached only when the email is valid or its layout is hidden, so an invalid email
        // together with an empty first name reports only the email.
        final String firstname = editTextFirstName.getText().toString();
        final String lastname = editTextLastName.getText().toString();

        if (TextUtils.isEmpty(firstname)) {
            // Only the first name is required; an empty last name is sent as-is.
            inputLayoutFirstName.setError(getString(R.string.Your_name_can_not_be_empty));
            ViewAnimations.shake(editTextFirstName);
            return;
        }

        /**
         * Post to server.
         */
        inputLayoutEmail.setError(null);
        // Errors are cleared only once every check passes. The fields then stay disabled until
        // onError re-enables them or onUpdated dismisses the dialog.
        inputLayoutFirstName.setError(null);
        inputLayoutLastName.setError(null);
        editTextEmail.setEnabled(false);
        editTextFirstName.setEnabled(false);
        editTextLastName.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        // With the email layout hidden, email is null here.
        userInfoUpdater.updateProfile(authResponse.getUser(), email, firstname, lastname);
    }

    @Override
    public void onUpdated(User response) {
        progressBar.setVisibility(View.INVISIBLE);
        // The update is posted before dismiss, so subscribers receive the new user even though the
        // dialog closes.
        BusProvider.getBus().post(new UserUpdateEvent(response));
        dismiss();
        // The instrument dialog follows only when the user has no instrument levels and
        // AppConfig.instrumentPrompt is null.
        if (!response.hasInstrumentLevels() && AppConfig.instrumentPrompt == null) {
            InstrumentUserDialogFragment instrumentUserDialogFragment = new InstrumentUserDialogFragment();
            instrumentUserDialogFragment.setUser(response);
            instrumentUserDialogFragment.show(getFragmentManager(), "InstrumentUserDialogFragment");
        }
    }

    @Override
    public void onError(String error) {
        progressBar.setVisibility(View.INVISIBLE);
        // Re-enables the three fields that submitForm disabled, so the form can be submitted
        // again.
        editTextEmail.setEnabled(true);
        editTextFirstName.setEnabled(true);
        editTextLastName.setEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfoUpdater = new UserService(getActivity());
        userInfoUpdater.setProfileListener(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.info_user_dialog_fragment, null);
        ButterKnife.bind(InfoUserDialogFragment.this, view);

        // The positive button gets a null listener here and its real click handler in onShow, so a
        // click runs submitForm without AlertDialog closing itself; the dialog closes only through
        // dismiss in onUpdated. setCancelable(false) also stops back presses from closing it.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(R.string.Whats_your_name)
                .setPositiveButton(R.string.Done, null)
                .setView(view).create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // AlertDialog creates its buttons only when shown, which is why the click handler
                // is attached in onShow.
                Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        submitForm();
                    }
                });
            }
        });
        authResponse = getArguments().getParcelable("authResponse");
        // The email layout is made visible only when the response has no email; otherwise
        // submitForm skips the email check and sends null.
        if (TextUtils.isEmpty(authResponse.getEmail())) {
            inputLayoutEmail.setVisibility(View.VISIBLE);
        }
        editTextFirstName.setText(authResponse.getUser().getFirstName());
        editTextLastName.setText(authResponse.getUser().getLastName());
        editTextEmail.setOnEditorActionListener(this);
        editTextFirstName.setOnEditorActionListener(this);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the listener keeps a late response from calling onUpdated or onError on a
        // destroyed fragment.
        userInfoUpdater.setProfileListener(null);
        userInfoUpdater = null;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Next on the email field moves focus to the first name, and Done on the first name hides
        // the keyboard and submits. Returning true consumes the action; any other action returns
        // false so the default handling runs.
        if (textView == editTextEmail) {
            if (i == EditorInfo.IME_ACTION_NEXT) {
                editTextFirstName.requestFocus();
                return true;
            }
        } else if (textView == editTextFirstName) {
            if (i == EditorInfo.IME_ACTION_DONE) {
                editTextFirstName.clearFocus();
                DensityUtils.hideKeyboard(editTextFirstName);
                submitForm();
                return true;
            }
        }
        return false;
    }
}
