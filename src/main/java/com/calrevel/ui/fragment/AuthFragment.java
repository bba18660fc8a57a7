/*
 * Dialog that signs a user in with email and password, Facebook, or a Google account token, and
 * then records the session. onAttach creates the AuthService and makes this fragment its listener.
 * onCreateDialog inflates and binds the layout, then wires the inputs, the Facebook callback and
 * the main-thread handler. Google sign-in goes from the account picker to onActivityResult, which
 * starts a TokenFetchThread that reports back through tokenHandler. Every path ends in
 * onAuthenticated or onError. completeLogin stores the account and user, posts a LoginEvent and
 * dismisses the dialog; mode, firstMessage and finishOnCancel are set before show and saved across
 * recreation.
 */
package com.calrevel.ui.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.calrevel.JellyApp;
import com.calrevel.auth.AccountHelper;
import com.calrevel.bus.BusProvider;
import com.calrevel.bus.event.LoginEvent;
import com.calrevel.model.User;
import com.calrevel.rest.request.AuthListener;
import com.calrevel.rest.request.AuthService;
import com.calrevel.rest.response.AuthResponse;
import com.calrevel.scores.R;
import com.calrevel.ui.activity.HomeActivity;
import com.calrevel.ui.view.CircularProgressBar;
import com.calrevel.utils.DensityUtils;
import com.calrevel.utils.EmailUtils;
import com.calrevel.utils.MusicNoteTransformationMethod;
import com.calrevel.utils.SyncScheduler;
import com.calrevel.utils.ViewAnimations;
import com.calrevel.utils.notification.NotificationScheduler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AuthFragment extends DialogFragment implements TextView.OnEditorActionListener, AuthListener {

    @Bind(R.id.editTextPassword) EditText editTextPassword;
    @Bind(R.id.editTextEmail) AutoCompleteTextView editTextEmail;
    @Bind(R.id.textError) TextView textViewError;
    @Bind(R.id.facebookButton) Button buttonFacebook;
    @Bind(R.id.firstMessage) TextView textViewFirstMessage;
    @Bind(R.id.googleButton) Button buttonGoogle;
    @Bind(R.id.progress) CircularProgressBar circularProgressBar;
    @Bind(R.id.floatLabelMail) TextInputLayout inputLayoutMail;
    @Bind(R.id.floatLabelPassword) TextInputLayout inputLayoutPassword;
    @Bind (R.id.buttonClearEmail) ImageButton buttonClearEmail;

    /**
     * Set by a successful Facebook login; while it is non-null, attemptLogin sends the Facebook
     * token instead of the typed email and password.
     */
    AccessToken accessToken;
    /**
     * Created once in onAttach and reused if the fragment attaches again; its listener is this
     * fragment only between attach and detach.
     */
    AuthService authManager;
    /**
     * Created in setUp; onActivityResult forwards every result to it, so a result cannot be
     * handled before onCreateDialog has run.
     */
    CallbackManager callbackManager;

    String firstMessage;
    /**
     * Kept after the picker returns so that request code 78 can fetch a token again for the same
     * account.
     */
    String googleAccountName;
    Handler tokenHandler;
    int mode;
    boolean finishOnCancel;
    /**
     * Replaced by a new thread on each token fetch; the older thread is not tracked.
     */
    TokenFetchThread googleTokenTask;

    private ArrayList<String> getAccountEmails(Context ctx) {

        ArrayList<String> accounts = new ArrayList<>();
        AccountManager accountManager = AccountManager.get(ctx);
        Account[] list = accountManager.getAccounts();
        for (Account account : list) {
            String possibleEmail = account.name;
            if (EmailUtils.isValidEmail(possibleEmail) && !accounts.contains(possibleEmail) && !editTextEmail.getText().toString().equals(possibleEmail))
                accounts.add(possibleEmail);
        }
        return accounts;
    }

    /**
     * Runs from onCreateDialog after view binding, so every bound field is set here. Typed email
     * and password, the mode, the message and finishOnCancel are restored on recreation;
     * otherwise the email is prefilled from device accounts.
     */
    private void setUp(Bundle savedInstanceState) {
        // The user is sent to HomeActivity and the dialog is dismissed, but the rest of setUp
        // still runs on the bound views.
        if(AccountHelper.hasAccount(getActivity())){
            Toast.makeText(getActivity(), getString(R.string.You_are_already_logged_in), Toast.LENGTH_LONG).show();
            startActivity(new Intent(getActivity(), HomeActivity.class));
            dismiss();
        }
        editTextPassword.setTransformationMethod(new MusicNoteTransformationMethod());
        // The watcher is added before the saved or prefilled text is set, so that setText already
        // builds the autocomplete adapter and shows or hides the clear button.
        addEmailWatcher();

        if (savedInstanceState != null) {
            editTextEmail.setText(savedInstanceState.getString("email"));
            editTextPassword.setText(savedInstanceState.getString("password"));
            mode = savedInstanceState.getInt("mode");
            firstMessage = savedInstanceState.getString("firstMessage");
            finishOnCancel = savedInstanceState.getBoolean("finishOnCancel");
        }else {
            prefillEmail();
        }
        editTextEmail.setOnEditorActionListener(this);
        editTextPassword.setOnEditorActionListener(this);

        // Without Play Services the account picker and token fetch cannot work, so the Google
        // option is hidden.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) != ConnectionResult.SUCCESS) {
            buttonGoogle.setVisibility(View.GONE);
        }

        // The SDK is initialised before the CallbackManager is created and registered with the
        // LoginManager singleton; this callback receives the results that onActivityResult
        // forwards.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback() {
            @Override
            public void onSuccess(Object o) {
                onFacebookSuccess((LoginResult) o);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
                Toast.makeText(getActivity(), R.string.error_occured_during_facebook_auth, Toast.LENGTH_LONG).show();
            }

            // A null token leaves the dialog as it is; otherwise the token is stored for later
            // attemptLogin calls and sent to AuthService while the loading state shows.
            private void onFacebookSuccess(LoginResult o) {
                accessToken = o.getAccessToken();
                if (accessToken != null) {
                    authManager.loginWithFacebook(accessToken);
                    showLoading();
                }
            }
        });
    }


    /**
     * No message, mode 0, and cancelling leaves the host activity open.
     */
    public static void display(FragmentActivity fragmentActivity) {
        displayFull(fragmentActivity, null, 0,false);
    }

    public static void displayWithMessage(FragmentActivity fragmentActivity, String message) {
        displayFull(fragmentActivity, message, 0,false);
    }
    /**
     * These values are set on the new instance before show() and live in plain fields, not in
     * fragment arguments; onSaveInstanceState keeps them for a recreated dialog.
     */
    public static void displayFull(FragmentActivity fragmentActivity, String message, int mode,boolean finishOnCancel) {
        DialogFragment fragment = new AuthFragment();
        ((AuthFragment)fragment).setFirstMessage(message);
        ((AuthFragment)fragment).setMode(mode);
        ((AuthFragment)fragment).setFinishOnCancel(finishOnCancel);
        fragment.show(fragmentActivity.getSupportFragmentManager(), "AuthFragment");
    }

    /**
     * Waits for the first layout pass, removes the listener so it fires once, then after 500 ms
     * focuses the email field if its text is not a valid email, or else the password field, and
     * opens the keyboard. A prefilled valid address therefore puts the cursor on the password
     * field.
     */
    private void focusWhenLaidOut(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!EmailUtils.isValidEmail(editTextEmail.getText().toString())){
                            editTextEmail.requestFocus();
                            DensityUtils.showKeyboard(editTextEmail);
                        }else{
                            editTextPassword.requestFocus();
                            DensityUtils.showKeyboard(editTextPassword);
                        }

                    }
                },500);
            }
        });
    }
    /**
     * Fills the field with the first device account whose name is a valid email, and only while
     * the field is still empty.
     */
    private void prefillEmail() {
        AccountManager accountManager = AccountManager.get(getActivity());
        Account accounts[] = accountManager.getAccounts();
        for (Account account : accounts) {
            if (EmailUtils.isValidEmail(account.name) && TextUtils.isEmpty(editTextEmail.getText())){
                editTextEmail.setText(account.name);
                break;
            }
        }
    }

    /**
     * Adds an account of the configured type, named by the user's display name and with no
     * password. The access token and the user id are stored as auth tokens of types "x_token" and
     * "user_id".
     */
    private void completeLogin(AuthResponse authResponse) {

        User user = authResponse.getUser();

        String accountType = null;
        if (false) {
            accountType = null;
        } else {
            accountType = getString(R.string.config_accountType);
        }

        final AccountManager accountManager = AccountManager.get(getActivity());
        Account shareAcc = new Account(user.getDisplayName(), accountType);
        accountManager.addAccountExplicitly(shareAcc, null, null);
        accountManager.setAuthToken(shareAcc, "x_token", authResponse.getAccessToken());
        accountManager.setAuthToken(shareAcc, "user_id", user.getUserId());

        Intent intent = new Intent();
        intent.putExtra("user", user);
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, user.getDisplayName());
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, accountType);
        intent.putExtra(AccountManager.KEY_AUTHTOKEN, accountType);
        // The user is saved before the LoginEvent is posted, and setPremium runs before the
        // tracker reads isPremium, so listeners and both custom dimensions see the new login.
        AccountHelper.saveUser(getActivity(), user);
        // LoginEvent carries the mode given to displayFull.
        BusProvider.getBus().post(new LoginEvent(user, mode));
        JellyApp.onUserLoggedIn(getActivity());
        AccountHelper.setPremium(getActivity(), authResponse.getUser().isPremium());
        JellyApp.getTracker(getActivity()).send(new  HitBuilders.AppViewBuilder()
                .setCustomDimension(2, ""+AccountHelper.hasAccount(getActivity())).build());
        JellyApp.getTracker(getActivity()).send(new  HitBuilders.AppViewBuilder()
                .setCustomDimension(1, ""+AccountHelper.isPremium(getActivity())).build());
        SyncScheduler.scheduleOneOffSync(getActivity());
        // The dialog is dismissed before the follow-up dialog is shown, and that dialog uses the
        // activity's fragment manager rather than this one's.
        dismiss();
        if(authResponse.isCreated()){
            InfoUserDialogFragment infoUserFragment = InfoUserDialogFragment.newInstance(authResponse);
            infoUserFragment.show(getActivity().getSupportFragmentManager(),"InfoUserDialogFragment");
        }
    }
    /**
     * Bound to the main looper, so messages from the token thread update views on the UI thread.
     * What 2 carries the token under "key_tkoen" and starts the Google login; what 3 shows a
     * retrieval error; other codes are ignored.
     */
    private void initHandler() {

        tokenHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(final Message msg) {
                switch (msg.what) {
                    case 2:
                        String token = msg.getData().getString("key_tkoen");
                        authManager.loginWithGoogle(token);
                        showLoading();
                        break;
                    case 3:
                        hideLoading();
                        textViewError.setText(R.string.enable_to_retrive_google_account);
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * The adapter is built lazily on the first text change and then kept on the view; each change
     * filters it. Its list is fixed when it is built, so it omits whatever text was in the field
     * at that moment.
     */
    private void addEmailWatcher() {
        editTextEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressWarnings("unchecked")
            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                ArrayAdapter<String> autoCompleteAdapter = (ArrayAdapter<String>) editTextEmail.getAdapter();
                if (autoCompleteAdapter == null) {
                    autoCompleteAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, getAccountEmails(getActivity()));
                    editTextEmail.setAdapter(autoCompleteAdapter);
                }
                autoCompleteAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the field has text; INVISIBLE keeps its
                // space in the layout.
                buttonClearEmail.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE :View.VISIBLE);
            }
        });
    }

    /**
     * Disables the text fields and both social buttons while a request runs; the dialog's Continue
     * button stays enabled.
     */
    final void showLoading() {
        circularProgressBar.setVisibility(View.VISIBLE);
        editTextEmail.setEnabled(false);
        editTextPassword.setEnabled(false);
        buttonFacebook.setEnabled(false);
        buttonGoogle.setEnabled(false);
    }
    final void hideLoading() {
        circularProgressBar.setVisibility(View.INVISIBLE);
        editTextEmail.setEnabled(true);
        editTextPassword.setEnabled(true);
        buttonFacebook.setEnabled(true);
        buttonGoogle.setEnabled(true);
    }

    public void attemptLogin() {

        String email = editTextEmail.getText().toString().replace(" ","");
        if (!EmailUtils.isValidEmail(email)) {
            ViewAnimations.shake(editTextEmail);
            inputLayoutMail.setError(getString(R.string.Email_is_invalid));
            return;
        }else{
            inputLayoutMail.setError(null);
        }

        if (TextUtils.isEmpty(editTextPassword.getText().toString()) || editTextPassword.getText().length()<6) {
            ViewAnimations.shake(editTextPassword);
            inputLayoutPassword.setError(getString(R.string.Password_must_contains_at_least_6_character));
            return;
        }else{
            inputLayoutPassword.setError(null);
        }

        // After a Facebook success this resends the Facebook token, without showing the loading
        // state or clearing the error text.
        if (accessToken != null) {
            authManager.loginWithFacebook(accessToken);
        } else {
            textViewError.setText(null);
            showLoading();
            authManager.loginWithEmail(email, editTextPassword.getText().toString());
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }


    /**
     * Schedules a notification carrying the user's display name and shows a welcome toast before
     * completeLogin dismisses the dialog.
     */
    @Override
    public void onAuthenticated(AuthResponse authResponse) {
        NotificationScheduler.scheduleNotification(getActivity(),4,authResponse.getUser().getDisplayName(),"");
        Toast.makeText(getActivity(), String.format(getString(R.string.welcome_intel),authResponse.getUser().getDisplayName()), Toast.LENGTH_LONG).show();
        completeLogin(authResponse);
    }

    /**
     * Restores the inputs so the user can correct them and retry, and shows the message returned
     * by AuthService.
     */
    @Override
    public void onError(String message) {
        hideLoading();
        textViewError.setText(message);
        hideLoading();

    }

    public void setFinishOnCancel(boolean finishOnCancel) {
        this.finishOnCancel = finishOnCancel;
    }
    public void setFirstMessage(String firstMessage) {
        this.firstMessage = firstMessage;
    }

    /**
     * Every result goes to the Facebook CallbackManager first. Request code 76 is the Google
     * account picker started by onButtonGooglePlusClick: only RESULT_OK starts a token fetch, and
     * a cancelled pick does nothing. Code 78 restarts the fetch for the stored googleAccountName
     * whatever its result code.
     */
    @Override
    public void onActivityResult(int i, int i1, Intent intent) {
        super.onActivityResult(i, i1, intent);
        callbackManager.onActivityResult(i, i1, intent);

        if (i == 76) {
            if (i1 == Activity.RESULT_OK) {
                googleAccountName = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                googleTokenTask = new TokenFetchThread(this, getActivity(), tokenHandler, googleAccountName);
                googleTokenTask.start();
                showLoading();
            }
        }else if(i== 78){
            googleTokenTask = new TokenFetchThread(this, getActivity(), tokenHandler, googleAccountName);
            googleTokenTask.start();
            showLoading();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (authManager == null)
            authManager = new AuthService(activity);
        authManager.setListener(this);
    }
    /**
     * Setting empty text fires afterTextChanged, which hides this button again.
     */
    @OnClick (R.id.buttonClearEmail) public void onButtonClearEmailClick() {
        editTextEmail.setText("");
        editTextEmail.requestFocus();
        DensityUtils.showKeyboard(editTextEmail);
    }

    @OnClick(R.id.facebookButton)
    public void onButtonFacebookClick()  {
        List<String> permissions = Arrays.asList(new String[]{"public_profile", "user_friends", "email"});
        LoginManager.getInstance().logInWithReadPermissions(this, permissions);
    }

    @OnClick (R.id.googleButton)
    public void onButtonGooglePlusClick(View view) {
        Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null);
        startActivityForResult(intent, 76);
    }

    public void onButtonForgotPasswordClick(View view) {

    }



    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.auth_fragment, null);
        ButterKnife.bind(this, v);
        focusWhenLaidOut(v);
        setUp(savedInstanceState);
        if(!TextUtils.isEmpty(firstMessage)){
            textViewFirstMessage.setText(firstMessage);
        }
        final AlertDialog alertDialog =  new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setNegativeButton(R.string.Cancel,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(finishOnCancel) getActivity().finish();
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if(finishOnCancel && keyCode == KeyEvent.KEYCODE_BACK) {
                            getActivity().finish();
                            return true;
                        }
                        return false;
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if(finishOnCancel)
                        getActivity().finish();
                    }
                })
                .setPositiveButton(R.string.Continue, null)
                .setView(v)
                .create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        attemptLogin();
                    }
                });
            }
        });
        // Prevents a stray tap outside the dialog from cancelling it mid-entry or finishing the
        // activity when finishOnCancel is set.
        alertDialog.setCanceledOnTouchOutside(false);

        initHandler();



        return alertDialog;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaching the listener keeps late AuthService callbacks from touching views of a
        // fragment that is gone.
        authManager.setListener((AuthListener) null);
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (textView == editTextEmail) {
            if (i == EditorInfo.IME_ACTION_NEXT) {
                editTextPassword.requestFocus();
                return true;
            }
            return false;
        } else if (textView == editTextPassword) {
            if (i == EditorInfo.IME_ACTION_DONE) {
                editTextPassword.clearFocus();
                DensityUtils.hideKeyboard(editTextPassword);
                attemptLogin();
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("email", editTextEmail.getText().toString());
        outState.putString("password", editTextPassword.getText().toString());
        outState.putInt("mode", mode);
        outState.putString("firstMessage", firstMessage);
        outState.putBoolean("finishOnCancel", finishOnCancel);
    }
}
