/*
 * Hosts the login flow and holds the reply owed to AccountManager until the screen closes.
 * onCreate tells the waiting response that the request continues, then shows AuthFragment only on
 * first creation. Bus events and fragment resumes all lead to finishAfterOnboarding, which closes
 * the screen only when no onboarding dialog remains. finish delivers the reply exactly once: the
 * account bundle if a login happened, otherwise a cancellation.
 */
package com.calrevel.ui.activity;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;

import com.calrevel.bus.BusProvider;
import com.calrevel.bus.event.LoginEvent;
import com.calrevel.bus.event.UserUpdateEvent;
import com.calrevel.scores.R;
import com.calrevel.ui.fragment.AuthFragment;
import com.squareup.otto.Subscribe;

/**
 * Login screen behind the account authenticator (JellyAuthenticator returns it as KEY_INTENT)
 * and the profile feed. It shows AuthFragment; cancelling it finishes this screen. When
 * AccountManager started it, the new account, or the cancellation, goes back to the waiting
 * AccountAuthenticatorResponse.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Non-null only when AccountManager started this screen; cleared in finish after replying, so
     * a second finish sends nothing.
     */
    AccountAuthenticatorResponse response;
    /**
     * Stays null until a login arrives; finish uses it to choose between a result and a
     * cancellation.
     */
    Bundle result;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        response = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        if (response != null) {
            // Tells the caller the request is still in progress while the user signs in.
            response.onRequestContinued();
        }
        BusProvider.getBus().register(this);
        // Only on first creation; after recreation the fragment manager restores AuthFragment
        // itself.
        if (savedInstanceState == null) {
            AuthFragment.displayFull(this, null, 0, true);
        }
    }

    /**
     * AuthFragment has stored the account. For a new account it shows the onboarding next on this
     * screen (InfoUserDialogFragment, then InstrumentUserDialogFragment), which this waits for.
     */
    @Subscribe
    public void onLoggedIn(LoginEvent entry) {
        result = new Bundle();
        // The account name is the user's display name.
        result.putString(AccountManager.KEY_ACCOUNT_NAME, entry.getUser().getDisplayName());
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, getString(R.string.config_accountType));
        finishAfterOnboarding();
    }

    /**
     * The name form is saved; the instrument levels may follow.
     */
    @Subscribe
    public void onProfileSaved(UserUpdateEvent event) {
        finishAfterOnboarding();
    }

    /**
     * Finishes once no onboarding dialog is left, checked after the dialogs the caller shows next.
     */
    public void finishAfterOnboarding() {
        // Posted, so the check runs after the caller's current work, which lets it show the next
        // onboarding dialog first.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                FragmentManager fm = getSupportFragmentManager();
                // Commits pending fragment transactions now, so a dialog shown just before can be
                // found by its tag.
                fm.executePendingTransactions();
                // The tags must match the ones the dialogs are shown with. If either dialog is
                // still present the screen stays open, and the next UserUpdateEvent checks again.
                if (fm.findFragmentByTag("InfoUserDialogFragment") == null
                        && fm.findFragmentByTag("InstrumentUserDialogFragment") == null) {
                    finish();
                }
            }
        });
    }

    /**
     * AuthFragment closed without a login (it dismisses itself when an account exists already):
     * once no onboarding dialog is left either, this finishes and the system's request is
     * answered as cancelled.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // A null result means no login has happened. For example, when the user backs out of
        // AuthFragment, the fragment is gone, this resume finishes the screen, and the response
        // receives ERROR_CODE_CANCELED.
        if (result == null && getSupportFragmentManager().findFragmentByTag("AuthFragment") == null) {
            finishAfterOnboarding();
        }
    }

    @Override
    public void finish() {
        if (response != null) {
            if (result != null) {
                response.onResult(result);
            } else {
                response.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }
            // Cleared so the response is answered only once, even if finish runs again.
            response = null;
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistered so bus events stop reaching this activity once it is destroyed.
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }
}
