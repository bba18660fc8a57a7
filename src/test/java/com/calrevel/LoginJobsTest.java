/*
 * Drives the sign-in, sign-up, onboarding and logout screens end to end under Robolectric against
 * the `server` field's store, then checks what landed in the AccountManager, in AccountHelper and
 * in that store. Helpers find screens by fragment tag and use waitFor until a dialog shows or an
 * answer arrives, so each step that starts a request is followed by a wait before its effects are
 * read. The authenticator tests bind AuthenticatorService and record its single answer in the
 * shared `result` slot. That slot must be null before each answer a test waits for.
 */
package com.calrevel;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrevel.auth.AccountHelper;
import com.calrevel.auth.AuthenticatorService;
import com.calrevel.scores.R;
import com.calrevel.ui.activity.HomeActivity;
import com.calrevel.ui.activity.LoginActivity;
import com.calrevel.ui.activity.ProfileActivity;
import com.calrevel.ui.fragment.AuthFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The authenticator tests share `result` and `response` below; JUnit builds a new instance for
 * each test, so an answer never carries over from one test to the next.
 */
public class LoginJobsTest extends AppTestCase {

    /**
     * setup() takes HomeActivity through create, start and resume, so its drawer fragments exist
     * before a test looks them up.
     */
    private HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** A view of the drawer header (other screens reuse its ids). */
    private View header(FragmentActivity activity, int id) {
        // Searches only inside the fragment with id menu_fragment, so the ids resolve to the
        // header's views even where other screens use the same ids.
        return activity.getSupportFragmentManager().findFragmentById(R.id.menu_fragment).getView().findViewById(id);
    }

    private AlertDialog dialog(final FragmentActivity activity, final String tag) throws Exception {
        // A one-slot array lets the lambda hand back the dialog it found. The fragment is looked
        // up again on every check, so one rebuilt after recreate is picked up. The condition holds
        // only once that fragment's dialog is showing; a missing fragment gives null and keeps
        // waiting.
        final AlertDialog[] d = new AlertDialog[1];
        waitFor(() -> {
            DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
            d[0] = f == null ? null : (AlertDialog) f.getDialog();
            return d[0] != null && d[0].isShowing();
        });
        return d[0];
    }

    private AlertDialog submitLogin(FragmentActivity activity, String email, String password) throws Exception {
        // Waits for the AuthFragment dialog, fills both fields and presses the positive button.
        // Nothing here waits for a request the click may start. The dialog is returned so callers
        // can read field errors or the error text afterwards.
        AlertDialog d = dialog(activity, "AuthFragment");
        ((EditText) d.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) d.findViewById(R.id.editTextPassword)).setText(password);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return d;
    }

    private String serverToken(String userId) {
        // Reverse lookup in the server's token-to-user map: returns the first token whose value is
        // the given user id, or null when that user has none. The store object stays locked for
        // the whole loop, as for every read of it in this class.
        synchronized (server.store()) {
            for (Map.Entry<String, String> e : server.store().tokens.entrySet())
                if (e.getValue().equals(userId)) return e.getKey();
        }
        return null;
    }

    private JsonObject serverUser(String email) {
        // Reads the stored user under the same lock; the null asserts in
        // invalidFormIsRefusedBeforeAnyRequest expect null for an address the server does not
        // know.
        synchronized (server.store()) {
            return server.store().userByEmail(email);
        }
    }

    private Account account() {
        // Returns the first account of the app's configured type, or null when none is stored.
        Account[] all = AccountManager.get(context()).getAccountsByType(context().getString(R.string.config_accountType));
        return all.length == 0 ? null : all[0];
    }

    /** J7: sign-up from the drawer header stores the account with the server's token and opens onboarding. */
    @Test
    public void signUpFromHeaderStoresAccountAndOpensOnboarding() throws Exception {
        final HomeActivity activity = home();
        // The header button exists only once the menu fragment has its view, so the click waits
        // for it.
        waitFor(() -> header(activity, R.id.buttonLogin) != null);
        header(activity, R.id.buttonLogin).performClick();
        // A new address makes this a sign-up, which the server turns into a new user.
        submitLogin(activity, "dana@example.com", "secret1");
        waitFor(() -> account() != null);
        String id = serverUser("dana@example.com").get("id").getAsString();
        // The same server token must appear both in the AccountManager under token type x_token
        // and through AccountHelper, and the stored user id must match the server's.
        assertEquals(serverToken(id), AccountManager.get(context()).peekAuthToken(account(), "x_token"));
        assertEquals(serverToken(id), AccountHelper.getAuthToken(context()));
        assertEquals(id, AccountHelper.getUserId(context()));
        // Sign-up is followed by the onboarding dialog; the header then shows the new user's name.
        assertNotNull(dialog(activity, "InfoUserDialogFragment"));
        waitFor(() -> "Dana".equals(((TextView) header(activity, R.id.textViewUsername)).getText().toString()));
    }

    /** A wrong password for a known e-mail shows an error and stores no account. */
    @Test
    public void wrongPasswordShowsError() throws Exception {
        HomeActivity activity = home();
        AuthFragment.display(activity);
        final AlertDialog d = submitLogin(activity, "bruno@example.com", "not-his-pass");
        // The error text is filled in only after the request answers, so the test waits for it.
        // The dialog must still be open with its fields editable for another try.
        waitFor(() -> ((TextView) d.findViewById(R.id.textError)).getText().length() > 0);
        assertTrue(d.isShowing());
        assertTrue(d.findViewById(R.id.editTextEmail).isEnabled());
        assertNull(account());
    }

    /** The form refuses an invalid e-mail or a short password before any request. */
    @Test
    public void invalidFormIsRefusedBeforeAnyRequest() throws Exception {
        HomeActivity activity = home();
        AuthFragment.display(activity);
        // The server would accept this address and create the user.
        AlertDialog d = submitLogin(activity, "dan!@example.com", "secret1");
        // The e-mail check raises its error on the mail layout, and the field stays editable.
        assertEquals(context().getString(R.string.Email_is_invalid),
                ((TextInputLayout) d.findViewById(R.id.floatLabelMail)).getError());
        assertTrue(d.findViewById(R.id.editTextEmail).isEnabled());
        // The same dialog is reused with a valid address but a five-character password, which
        // trips the six-character minimum instead.
        d = submitLogin(activity, "dan@example.com", "12345");
        assertEquals(context().getString(R.string.Password_must_contains_at_least_6_character),
                ((TextInputLayout) d.findViewById(R.id.floatLabelPassword)).getError());
        assertTrue(d.findViewById(R.id.editTextEmail).isEnabled());
        // Runs everything queued on the main looper, so any request the clicks had posted would
        // have reached the server before the store is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(serverUser("dan!@example.com"));
        assertNull(serverUser("dan@example.com"));
        assertNull(account());
    }

    /** A signed-in user who opens the dialog is told so and sent home instead. */
    @Test
    public void loginDialogWhenSignedInSendsHome() throws Exception {
        // Signing in as user 2 first means the dialog finds an existing session.
        signIn("2");
        final HomeActivity activity = home();
        AuthFragment.display(activity);
        // The fragment removes itself instead of staying open; a toast and a started HomeActivity
        // follow.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("AuthFragment") == null);
        assertEquals(context().getString(R.string.You_are_already_logged_in), ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** J8: after sign-up, the name form and the instrument levels are saved on the server. */
    @Test
    public void onboardingSavesNameAndInstrumentLevels() throws Exception {
        HomeActivity activity = home();
        AuthFragment.display(activity);
        submitLogin(activity, "eve@example.com", "secret1");
        // The onboarding dialog opens with the first name prefilled, Eve for this address.
        AlertDialog info = dialog(activity, "InfoUserDialogFragment");
        assertEquals("Eve", ((EditText) info.findViewById(R.id.editTextFirstName)).getText().toString());
        EditText first = (EditText) info.findViewById(R.id.editTextFirstName);
        // An empty first name must be refused inside the dialog with an error on its layout, and
        // the field must stay editable.
        first.setText("");
        info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(context().getString(R.string.Your_name_can_not_be_empty),
                ((TextInputLayout) info.findViewById(R.id.textInputLayoutFirstName)).getError().toString());
        assertTrue(first.isEnabled());
        first.setText("Eve");
        ((EditText) info.findViewById(R.id.editTextLastName)).setText("Stone");
        info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // First and last name reach the server joined by one space, and the header then shows the
        // same full name.
        waitFor(() -> "Eve Stone".equals(serverUser("eve@example.com").get("name").getAsString()));
        waitFor(() -> "Eve Stone".equals(((TextView) header(activity, R.id.textViewUsername)).getText().toString()));

        AlertDialog levels = dialog(activity, "InstrumentUserDialogFragment");
        // The level picker is an ExpandableListView. The first group is expanded and the flat
        // position of its first child is computed, because getChildAt counts only the rows on
        // screen. Its index is therefore taken relative to getFirstVisiblePosition.
        final ExpandableListView list = (ExpandableListView) levels.findViewById(android.R.id.list);
        list.expandGroup(0);
        final int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        waitFor(() -> list.getChildAt(flat - list.getFirstVisiblePosition()) != null);
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0);
        // Clicking the child opens a popup list of levels. Row 1 reads Medium, and choosing it
        // should store level 2 for guitar on the server, as the asserts below check.
        final ListView popup = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> popup.getChildAt(1) != null);
        assertEquals(context().getString(R.string.Medium), ((TextView) popup.getChildAt(1)).getText().toString());
        popup.performItemClick(popup.getChildAt(1), 1, 0);
        levels.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The save is asynchronous, so the test waits for exactly one entry in instrumentLevels
        // before reading it.
        waitFor(() -> serverUser("eve@example.com").getAsJsonArray("instrumentLevels").size() == 1);
        JsonObject level = serverUser("eve@example.com").getAsJsonArray("instrumentLevels").get(0).getAsJsonObject();
        assertEquals("guitar", level.get("name").getAsString());
        assertEquals(2, level.get("level").getAsInt());
    }

    /** Logout from the profile menu removes the account and the saved user. */
    @Test
    public void logoutRemovesAccount() throws Exception {
        signIn("2");
        // The profile is opened for user 2, the same user that is signed in.
        final ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(context(), ProfileActivity.class).putExtra("userId", "2")).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_logout);
        ((android.app.Dialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.button1).performClick();
        // Once the account is gone, AccountHelper's user id must be cleared too and the profile
        // screen must be finishing.
        waitFor(() -> account() == null);
        assertNull(AccountHelper.getUserId(context()));
        assertTrue(activity.isFinishing());
    }

    /**
     * Holds the last answer the authenticator sent through `response`. Tests set it to null before
     * an action whose answer they wait for, because the waits check only that it is non-null.
     */
    private final Bundle[] result = new Bundle[1];
    private final IAccountAuthenticatorResponse response = new IAccountAuthenticatorResponse.Stub() {
        @Override public void onResult(Bundle bundle) { result[0] = bundle; }
        @Override public void onRequestContinued() { }
        // An error becomes a bundle carrying only the error code, so cancellations are read back
        // through KEY_ERROR_CODE like any other answer.
        @Override public void onError(int code, String message) { result[0] = new Bundle(); result[0].putInt(AccountManager.KEY_ERROR_CODE, code); }
    };

    private IAccountAuthenticator authenticator() {
        // The ACCOUNT_MANAGER permission is granted before binding, so the calls below are made
        // with it held. The service is created and its binder wrapped as an IAccountAuthenticator.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
        return IAccountAuthenticator.Stub.asInterface(
                Robolectric.buildService(AuthenticatorService.class).create().get().onBind(new Intent()));
    }

    /** Settings → Accounts → add, as the system goes: it starts the activity the authenticator names. */
    private ActivityController<LoginActivity> addAccount(IAccountAuthenticator authenticator) throws Exception {
        // Asks the way the system would, with no required features and empty options. The answer
        // is read right after the call, without waiting, and must carry a KEY_INTENT naming
        // LoginActivity.
        authenticator.addAccount(response, context().getString(R.string.config_accountType), "x_token", null, new Bundle());
        Intent intent = result[0].getParcelable(AccountManager.KEY_INTENT);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Cleared so the next awaited answer is the one LoginActivity sends, not this intent
        // bundle.
        result[0] = null;
        // LoginActivity is built from the authenticator's own intent, so it receives whatever the
        // authenticator put there.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup();
    }

    /** J23: the authenticator's addAccount opens LoginActivity, whose sign-in answers the system; getAuthToken gives the stored token. */
    @Test
    public void authenticatorAddsAccountThroughLoginAndReturnsToken() throws Exception {
        IAccountAuthenticator authenticator = authenticator();
        LoginActivity login = addAccount(authenticator).get();
        submitLogin(login, "bruno@example.com", "bruno-pass");
        // Signing in to a known address answers the system with the account's name and type. The
        // activity then finishes without any onboarding.
        waitFor(() -> result[0] != null);
        assertEquals("Bruno Keller", result[0].getString(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals(context().getString(R.string.config_accountType), result[0].getString(AccountManager.KEY_ACCOUNT_TYPE));
        assertTrue(login.isFinishing());
        assertNull(login.getSupportFragmentManager().findFragmentByTag("InfoUserDialogFragment"));

        // getAuthToken's answer is read as soon as the call returns. It must equal both the
        // server's token for user 2 and the one AccountHelper holds.
        result[0] = null;
        authenticator.getAuthToken(response, account(), "x_token", new Bundle());
        assertEquals(serverToken("2"), result[0].getString(AccountManager.KEY_AUTHTOKEN));
        assertEquals(AccountHelper.getAuthToken(context()), result[0].getString(AccountManager.KEY_AUTHTOKEN));
    }

    /** Sign-up there with a new e-mail: LoginActivity stays for the onboarding and answers the system once it is skipped. */
    @Test
    public void authenticatorSignUpStaysUntilOnboardingEnds() throws Exception {
        LoginActivity login = addAccount(authenticator()).get();
        submitLogin(login, "dana@example.com", "secret1");
        // The name form is accepted as prefilled. Until the level picker is dismissed, no answer
        // has been sent and the activity stays open.
        dialog(login, "InfoUserDialogFragment").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog levels = dialog(login, "InstrumentUserDialogFragment");
        assertFalse(login.isFinishing());
        assertNull(result[0]);
        // Skipping the level picker is what lets LoginActivity send its answer and finish.
        levels.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> result[0] != null);
        assertTrue(login.isFinishing());
        assertEquals("Dana", result[0].getString(AccountManager.KEY_ACCOUNT_NAME));
    }

    /** The device turns while the system's sign-in shows: Cancel still closes it and answers the system as cancelled. */
    @Test
    public void authenticatorLoginCancelledAfterRotationAnswersCancelled() throws Exception {
        ActivityController<LoginActivity> login = addAccount(authenticator());
        dialog(login.get(), "AuthFragment");
        // recreate builds a new LoginActivity instance, as on rotation. The dialog is looked up
        // again because the old reference belongs to the destroyed activity.
        login.recreate();
        dialog(login.get(), "AuthFragment").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Queued main-looper work runs before the activity's state and the cancelled answer are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.get().isFinishing());
        assertEquals(AccountManager.ERROR_CODE_CANCELED, result[0].getInt(AccountManager.KEY_ERROR_CODE));
    }

    /** Add account while signed in: LoginActivity sends the user home and answers the system as cancelled, leaving no blank screen. */
    @Test
    public void authenticatorAddWhileSignedInGoesHomeAndCancels() throws Exception {
        signIn("2");
        LoginActivity login = addAccount(authenticator()).get();
        // No form is filled in: the activity answers ERROR_CODE_CANCELED by itself, starts
        // HomeActivity and finishes.
        waitFor(() -> result[0] != null);
        assertTrue(login.isFinishing());
        assertEquals(AccountManager.ERROR_CODE_CANCELED, result[0].getInt(AccountManager.KEY_ERROR_CODE));
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Facebook's service cannot be reached: the button leaves the form usable and stores nothing. */
    @Test
    public void facebookLoginFailsCleanly() throws Exception {
        HomeActivity activity = home();
        AuthFragment.display(activity);
        AlertDialog d = dialog(activity, "AuthFragment");
        // No Google Play services here: the SDK's advertising-id service cannot be bound.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // The button starts the SDK's own activity, and only that launch is checked. The dialog
        // must stay open with the button enabled and no account stored.
        d.findViewById(R.id.facebookButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.facebook.FacebookActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(d.isShowing());
        assertTrue(d.findViewById(R.id.facebookButton).isEnabled());
        assertNull(account());
    }
}
