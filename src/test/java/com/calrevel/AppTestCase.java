/*
 * Base for the app's Robolectric tests. Before each test it points the app's endpoints at a local
 * StubServer, clears static state the app keeps between tests and gives ORMLite a fresh database.
 * After each test it waits up to ten seconds for background threads, so their callbacks land in
 * that test. Subclasses drive the app through helpers that launch the home screen, pick drawer
 * entries, sign users in by writing both the server's token table and the device's AccountManager,
 * and pump the main looper with waitFor until a condition holds.
 */
package com.calrevel;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.Purchase;
import com.calrevel.auth.AccountHelper;
import com.calrevel.auth.AuthenticatorService;
import com.calrevel.bus.BusProvider;
import com.calrevel.database.DatabaseManager;
import com.calrevel.scores.R;
import com.calrevel.ui.activity.HomeActivity;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the stand-in servers, started once and reset before every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Static, so one server serves every test in the run; it is started on first use and reset
     * before every test rather than restarted.
     */
    protected static StubServer server;
    protected HomeActivity home;
    protected ActivityController<HomeActivity> homeController;

    @Before
    public void pointAtStandIns() throws Exception {
        if (server == null) {
            server = StubServer.start(0, 0);
        }
        server.reset();
        // State the app keeps in static fields lives on from test to test: start each test without it.
        clearStatic(BusProvider.class, "bus", null);
        clearStatic(AuthenticatorService.class, "authenticator", null);
        // enabled is put back to true so this test's first tap is not dropped because an earlier
        // test's re-enable never ran.
        clearStatic(DebouncingOnClickListener.class, "enabled", true);
        // Called with no arguments, so no purchase is owned; tests that need one set it
        // themselves.
        IabHelper.setTestPurchases();
        // ORMLite keeps its helper in a static field: give each test the fresh database of its application.
        OpenHelperManager.setHelper(null);
        // Runs after the helper is cleared, so the database opens for this test's application.
        DatabaseManager.init(context());
        // From here on, the app's REST calls and search hosts go to the local server for the whole
        // test.
        AppConfig.endpoint = server.apiUrl();
        AppConfig.searchHosts = Collections.singletonList(server.searchHost());
    }

    /**
     * Lets the app's background work of this test end within it: its own writers (plain "Thread-N" threads) and the
     * requests and scheduled tasks still in flight (Retrofit's, the search client's and the task scheduler's workers),
     * whose callbacks then run on this test's main looper and database rather than on the next test's.
     */
    @After
    public void settleBackgroundWork() throws InterruptedException {
        // One ten-second budget covers both the wait for requests and the joins below.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && requestsInFlight()) {
            Thread.sleep(20);
        }
        // Idling after the wait delivers the callbacks those requests posted to the main looper
        // while this test is still running.
        shadowOf(Looper.getMainLooper()).idle();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().matches("Thread-\\d+") && !thread.isDaemon()) {
                // Joins each matching thread with the time left, and at least 1 ms, since join(0)
                // would wait without limit.
                thread.join(Math.max(1, end - System.currentTimeMillis()));
            }
        }
    }

    private static boolean requestsInFlight() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only RUNNABLE threads count, so pool workers parked waiting for work do not hold up
            // the test.
            if ((thread.getName().startsWith("JellyRetrofit") || thread.getName().startsWith("AsyncTask")
                    || thread.getName().equals("GcmNetworkManager"))
                    && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    protected static void clearStatic(Class<?> owner, String name, Object value) throws Exception {
        // Finds the field by name and makes it accessible so private statics can be set; an
        // unknown name throws NoSuchFieldException and fails the test's setup.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, as the device would while requests complete (with room for a busy build machine). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        // The looper is idled before the first check and after every sleep, so posted work runs
        // between checks. The assertion fails the test once 60 seconds pass with the condition
        // still false. waitFor(() -> true) just idles once.
        for (shadowOf(Looper.getMainLooper()).idle(); !condition.call(); shadowOf(Looper.getMainLooper()).idle()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The first view of the type in the view's tree, or null. */
    protected static <T> T find(View view, Class<T> type) {
        // Depth-first, checking each view before its children in index order, so the first match
        // found that way wins.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /** Launches the home screen and picks a drawer entry (0 is the drawer header). */
    protected void openSection(int position) throws Exception {
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        home = homeController.get();
        // The drawer's list takes the id of its <fragment> tag.
        ((ListView) home.findViewById(R.id.menu_fragment)).performItemClick(null, position, 0);
        // Lets the fragment change that the click started finish on the main looper.
        waitFor(() -> true);
    }

    /** The songbook screen's tab names. */
    protected List<String> tabs() {
        // The sliding tabs hold a single strip whose children are the tab labels; each must be a
        // TextView, or the cast fails.
        ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.slidingTabs)).getChildAt(0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) names.add(((TextView) strip.getChildAt(i)).getText().toString());
        return names;
    }

    /** The songbook screen's list page of the tab shown, once its rows are laid out. */
    protected RecyclerView shownSongbookList() throws Exception {
        // A one-element array, because the lambda can only capture effectively final locals.
        final RecyclerView[] found = new RecyclerView[1];
        waitFor(() -> {
            List<Fragment> pages = home.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager().getFragments();
            for (Fragment f : pages == null ? new ArrayList<Fragment>() : pages) {
                RecyclerView list = f == null || f.getView() == null ? null : (RecyclerView) f.getView().findViewById(R.id.recyclerView);
                // A page counts once it is the visible one and has laid out at least one row; if
                // several match, the last one wins.
                if (list != null && f.getUserVisibleHint() && list.getChildCount() > 0) found[0] = list;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Fires the pending reminder alarm as the system would: its broadcast reaches the receiver the manifest declares. */
    protected Notification fireReminder() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(context().getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The next alarm must be more than six days ahead of now.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 6 * AlarmManager.INTERVAL_DAY);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // Throws if the manifest declares no receiver for the intent's component, so the
        // declaration is checked before the receiver is called directly.
        context().getPackageManager().getReceiverInfo(fired.getComponent(), 0);
        ((BroadcastReceiver) Class.forName(fired.getComponent().getClassName()).newInstance()).onReceive(context(), fired);
        // The notification the receiver posted under id 1.
        return shadowOf(context().getSystemService(NotificationManager.class)).getNotification(1);
    }

    /** Signs Alice in with an owned subscription, which the app's own start reports, making her premium on the server. */
    protected void signInPremium() throws Exception {
        signIn("1");
        IabHelper.setTestPurchases(new Purchase("premium_one_month", "GPA.1", "tok-month"));
        // A second home screen is started after the purchase is set, so its start sends the
        // purchase; the wait then lasts until the account is marked premium.
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> AccountHelper.isPremium(context()));
    }

    /** Signs a seeded user in, storing the account and tokens as the app's login does. */
    protected void signIn(String userId) {
        String token = "token-" + userId;
        // The server's store is also used from its own threads, so writes to it hold its lock.
        synchronized (server.store()) {
            server.store().tokens.put(token, userId);
        }
        Context context = context();
        AccountManager manager = AccountManager.get(context);
        // The account uses the app's account type from resources; the token is stored under
        // x_token and the user id under user_id.
        Account account = new Account("user " + userId, context.getString(R.string.config_accountType));
        manager.addAccountExplicitly(account, null, null);
        manager.setAuthToken(account, "x_token", token);
        manager.setAuthToken(account, "user_id", userId);
    }
}
