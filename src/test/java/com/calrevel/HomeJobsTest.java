/*
 * Robolectric tests of the app's start-up: the launcher entry, the drawer and its sections, the
 * Popular screen filled from the test server, and the jobs run at launch such as the free week
 * registration, the rate panel, reminders, billing, push registration and the score card menu.
 * launch resolves the launcher activity from the manifest and idles the main looper, popular waits
 * until the Popular list has an adapter, and texts flattens a view tree into pipe-separated text
 * so tests can check what is on screen. The server store, signIn, find, fireReminder and waitFor
 * come from AppTestCase, and store access holds the store's monitor.
 */
package com.calrevel;

import android.app.Activity;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.calrevel.scores.R;
import com.calrevel.ui.activity.DicoChordsActivity;
import com.calrevel.ui.activity.HomeActivity;
import com.calrevel.ui.activity.ProfileActivity;
import com.calrevel.ui.activity.SearchActivity;
import com.calrevel.ui.fragment.AuthFragment;
import com.calrevel.ui.fragment.HistoryFragment;
import com.calrevel.ui.fragment.PrintsFragment;
import com.calrevel.ui.fragment.ShareDialogFragment;
import com.calrevel.ui.fragment.score.ScoreTopFragment;
import com.calrevel.ui.fragment.songbook.SongbookFragment;
import com.calrevel.ui.view.RatePanel;
import com.calrevel.ui.view.adapterItem.ArtistGridItemView;
import com.calrevel.ui.view.adapterItem.ScoreGridItemView;
import com.calrevel.utils.SkuAccessHelper;
import com.calrevel.utils.notification.NotificationScheduler;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.vending.billing.util.IabHelper;
import com.calrevel.auth.AccountHelper;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;
import java.time.Duration;
import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: the start (launcher, drawer, Popular) and what runs at start. */
public class HomeJobsTest extends AppTestCase {

    /** Starts the activity the manifest's launcher entry names, as the home screen does. */
    @SuppressWarnings("unchecked")
    private HomeActivity launch() throws Exception {
        // Resolving the intent from the package manager checks the manifest's launcher entry
        // rather than naming HomeActivity; the cast at the end throws if the launcher starts
        // another activity.
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs work the activity posted during setup, such as fragment transactions.
        shadowOf(Looper.getMainLooper()).idle();
        return (HomeActivity) activity;
    }

    private Fragment content(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private ListView popular(HomeActivity activity) throws Exception {
        // Waits until the container holds the Popular fragment, its view exists and its list has
        // received an adapter, which happens after the server answer.
        waitFor(() -> content(activity) instanceof ScoreTopFragment && content(activity).getView() != null
                && ((ListView) content(activity).getView().findViewById(android.R.id.list)).getAdapter() != null);
        return (ListView) content(activity).getView().findViewById(android.R.id.list);
    }

    /**
     * Depth-first walk that appends every TextView's text followed by '|', buttons included since
     * they are TextViews; a check for "name|" therefore matches a whole text, not a prefix of a
     * longer one.
     */
    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
    }

    @Test
    public void launcherStartsHomeShowingPopularFromServer() throws Exception {
        HomeActivity activity = launch();
        assertTrue(activity.getApplication() instanceof JellyApp);
        ListView list = popular(activity);
        StringBuilder screen = new StringBuilder();
        ArtistGridItemView card = null;
        // Each row is built afresh with getView and no recycled view, so all rows are read, even
        // those off screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            texts(row, screen);
            // Keeps the first artist card for the layout check; if no row holds one, card stays
            // null and the measure below throws.
            if (card == null) card = find(row, ArtistGridItemView.class);
        }
        String shown = screen.toString();
        for (String expected : new String[]{context().getString(R.string.Most_popular_sheet_music), "Lantern Light", "Paper Boats",
                context().getString(R.string.Most_popular_artists), "The Paper Lanterns", "Northbound Static",
                context().getString(R.string.Sheet_music), context().getString(R.string.Songs), context().getString(R.string.Followers),
                context().getString(R.string.Most_popular_users), "Chloe Diaz", "Bruno Keller"})
            assertTrue(expected + " in " + shown, shown.contains(expected + "|"));
        // An artist's name is a caption on the artist's image.
        card.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        card.layout(0, 0, card.getMeasuredWidth(), card.getMeasuredHeight());
        Rect image = new Rect(), name = new Rect();
        card.findViewById(R.id.image).getDrawingRect(image);
        card.offsetDescendantRectToMyCoords(card.findViewById(R.id.image), image);
        card.findViewById(R.id.text).getDrawingRect(name);
        card.offsetDescendantRectToMyCoords(card.findViewById(R.id.text), name);
        assertTrue(name + " on " + image, image.contains(name));
    }

    /** A Popular answer without its users list shows the scores and the artists. */
    @Test
    public void popularWithoutUsersShowsScoresAndArtists() throws Exception {
        synchronized (server.store()) {
            // Drops the users key from the stored Popular answer, so the response omits the users
            // list.
            server.store().top.remove("users");
        }
        ListView list = popular(launch());
        StringBuilder screen = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) texts(list.getAdapter().getView(i, null, list), screen);
        // The pipes on both sides make each name match only as a complete text.
        assertTrue(screen.toString().contains("|Lantern Light|") && screen.toString().contains("|The Paper Lanterns|"));
        assertFalse(screen.toString().contains(context().getString(R.string.Most_popular_users)));
    }

    @Test
    public void popularShowsErrorWhenServerCannotBeReached() throws Exception {
        // Port 1 on the loopback address refuses connections, so every request fails; it is set
        // before launch so the Popular request goes there.
        AppConfig.endpoint = "http://127.0.0.1:1";
        HomeActivity activity = launch();
        waitFor(() -> content(activity) instanceof ScoreTopFragment && content(activity).getView() != null);
        TextView info = (TextView) content(activity).getView().findViewById(R.id.textViewInfo);
        waitFor(() -> info.getText().toString().equals(context().getString(R.string.Oops_enable_to_retrieve_popular_stuff_of_Calrevel)));
    }

    @Test
    public void drawerListsSectionsAndEachOpensItsFragment() throws Exception {
        HomeActivity activity = launch();
        ListView menu = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.menu_fragment).getView();
        String[] sections = context().getResources().getStringArray(R.array.menu_home_array);
        // The adapter has one more item than the section array: item 0 is not a section, so
        // section i sits at position i + 1.
        assertEquals(sections.length + 1, menu.getAdapter().getCount());
        for (int i = 0; i < sections.length; i++) assertEquals(sections[i], menu.getAdapter().getItem(i + 1));
        // Indexed by position - 1: position 1 opens Popular, 2 the songbook, 3 the history and 4
        // the prints.
        Class<?>[] opened = {ScoreTopFragment.class, SongbookFragment.class, HistoryFragment.class, PrintsFragment.class};
        // Visits 2, 3 and 4 and then 1, so the loop also proves that returning to Popular works
        // and leaves it in place for the last assertion.
        for (int position : new int[]{2, 3, 4, 1}) {
            // getChildAt needs a child index, so the adapter position is offset by the first
            // visible position.
            menu.performItemClick(menu.getChildAt(position - menu.getFirstVisiblePosition()), position, menu.getItemIdAtPosition(position));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(opened[position - 1], content(activity).getClass());
        }
        // The chord dictionary is a screen of its own, started again at each tap.
        for (int tap = 0; tap < 2; tap++) {
            // Position 5 with no view: the dictionary is started as an activity and the container
            // keeps its fragment, checked below.
            menu.performItemClick(null, 5, 0);
            assertEquals(DicoChordsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(ScoreTopFragment.class, content(activity).getClass());
    }

    @Test
    public void startRegistersFreeWeekOnServerAndStoresExpiry() throws Exception {
        // Sets a fixed device id so the server's free week entry can be found under it.
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        launch();
        SharedPreferences freeWeek = context().getSharedPreferences("freeweek", 0);
        // Waits for the stored expiry; -1 is the default, so any positive value means the server
        // answered.
        waitFor(() -> freeWeek.getLong("expirationDate", -1) > 0);
        long onServer;
        synchronized (server.store()) {
            onServer = server.store().demoDevices.get("device-42");
        }
        // Compares in whole seconds: for example 1000123 ms and 1000999 ms both give 1000, so a
        // difference under a second in how each side stores it is ignored.
        assertEquals(onServer / 1000, freeWeek.getLong("expirationDate", -1) / 1000);
    }

    @Test
    public void ratePanelAppearsFromTheTenthLaunch() throws Exception {
        // The panel's heart pulses for as long as it shows: frames run only when the clock is advanced.
        ShadowChoreographer.setPaused(true);
        // The stored count is 8, so the next launch is the ninth, without the panel, and the one
        // after is the tenth, with it.
        context().getSharedPreferences("RatePanel", 0).edit().putInt("appLaunchCount", 8).commit();
        assertNull(find(launch().getWindow().getDecorView(), RatePanel.class));
        HomeActivity tenth = launch();
        // Frames run only as the clock advances: this draws the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RatePanel panel = find(tenth.getWindow().getDecorView(), RatePanel.class);
        // Yes opens a MaterialDialog; its positive action starts the store page for the app's own
        // package.
        panel.findViewById(R.id.buttonYes).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("market://details?id=" + context().getPackageName(), shadowOf(tenth).getNextStartedActivity().getDataString());
        // Drawing again lets the click's debounce reset (a post queued behind the next frame) run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once rated, later launches show it no more.
        assertNull(find(launch().getWindow().getDecorView(), RatePanel.class));
    }

    @Test
    public void reminderScheduledAtStartPostsNotificationWhenAlarmFires() throws Exception {
        launch();
        Notification notification = fireReminder();
        // The reminder scheduled by launch is the long-time-no-see one, and its content intent
        // reopens HomeActivity with NT 0; -1 is only the default that marks a missing extra.
        assertEquals(context().getString(R.string.long_time_no_see), notification.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(0, open.getIntExtra("NT", -1));
    }

    @Test
    public void startKeepsAHigherPriorityReminderPending() throws Exception {
        // A search reminder with a query is scheduled before launch; launch must leave it in place
        // instead of replacing it with the default reminder.
        NotificationScheduler.scheduleNotification(context(), NotificationScheduler.NT_SEARCHING, "jazz waltz", "");
        launch();
        Notification notification = fireReminder();
        assertEquals(context().getString(R.string.come_get_some_new_ideas), notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("jazz waltz"));
        assertEquals(NotificationScheduler.NT_SEARCHING, shadowOf(notification.contentIntent).getSavedIntent().getIntExtra("NT", -1));
    }

    @Test
    public void artistReminderOpensSearchForThatArtist() throws Exception {
        // Opening an artist's profile schedules an artist reminder; the toolbar title is awaited
        // so the artist has loaded before the alarm is fired.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(context(), ProfileActivity.class).putExtra("artistId", "12")).setup().get();
        waitFor(() -> "The Paper Lanterns".equals(String.valueOf(((Toolbar) profile.findViewById(R.id.toolbar)).getTitle())));
        Intent open = shadowOf(fireReminder().contentIntent).getSavedIntent();
        assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());
        // The reminder's intent opens search, which must prefill its field with the artist's name.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        assertEquals("The Paper Lanterns", ((TextView) search.findViewById(R.id.editTextSearch)).getText().toString());
    }

    @Test
    public void billingAtStartAnswersUnpaidAndClearsStaleSkus() throws Exception {
        // Signed in as user "2" with an empty purchase list but a locally saved premium SKU, so
        // the user is locally premium before launch.
        signIn("2");
        IabHelper.setTestPurchases();
        SkuAccessHelper.saveSku(context(), "premium_one_month");
        assertTrue(SkuAccessHelper.isPremiumUser(context()));
        launch();
        // The billing check at launch finds no purchase and clears the saved SKU; the account's
        // premium flag stays off and no subscription is sent to the server.
        waitFor(() -> !SkuAccessHelper.isPremiumUser(context()));
        assertFalse(AccountHelper.isPremium(context()));
        synchronized (server.store()) {
            assertTrue(server.store().subscriptions.isEmpty());
        }
    }

    @Test
    public void startRegistersForPushAndStoresTheId() throws Exception {
        // A device with Play services: the store and services packages signed as the library expects.
        Field table = Class.forName("com.google.android.gms.common.zzd$zzd").getDeclaredField("zzafK");
        table.setAccessible(true);
        Method bytes = Class.forName("com.google.android.gms.common.zzd$zza").getDeclaredMethod("getBytes");
        bytes.setAccessible(true);
        Signature signature = new Signature((byte[]) bytes.invoke(((Object[]) table.get(null))[0]));
        // Installs both the services and the store package, enabled, at the library's required
        // version code, so the app sees Play services as available.
        for (String name : new String[]{"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new Signature[]{signature};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            shadowOf(context().getPackageManager()).installPackage(info);
        }
        launch();
        SharedPreferences gcm = context().getSharedPreferences("gcm", 0);
        // An empty default means the wait ends only once a registration id has been stored.
        waitFor(() -> !gcm.getString("registerId", "").isEmpty());
        // The stored appVersion must equal the app's current versionCode from its package info.
        assertEquals(context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionCode,
                gcm.getInt("appVersion", -1));
    }

    @Test
    public void scoreCardMenuAsksLoginToAddAndSharesToChosenApp() throws Exception {
        // Registers an activity that accepts ACTION_SEND of text/plain, so the share dialog has
        // exactly this one app to offer.
        ComponentName chat = new ComponentName("org.example.chat", "org.example.chat.ShareActivity");
        PackageManager pm = context().getPackageManager();
        shadowOf(pm).addActivityIfNotPresent(chat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(pm).addIntentFilterForActivity(chat, filter);

        // Built directly rather than through launch so the controller stays available for recreate
        // below.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        ListView list = popular(activity);
        waitFor(() -> find(list, ScoreGridItemView.class) != null);
        find(list, ScoreGridItemView.class).findViewById(R.id.buttonMenuMore).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Adding to a songbook while signed out must open the login dialog instead.
        popup.getMenu().performIdentifierAction(R.id.action_add_to_songbook, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("AuthFragment") instanceof AuthFragment);

        popup.getMenu().performIdentifierAction(R.id.action_share, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("shareScore") instanceof ShareDialogFragment);
        // The device turns while the share dialog is open: it comes back with its score.
        controller.recreate();
        DialogFragment share = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("shareScore");
        RecyclerView apps = find(share.getDialog().getWindow().getDecorView(), RecyclerView.class);
        // The app list fills asynchronously; the first and only entry is the chat activity
        // registered above.
        waitFor(() -> apps.getChildCount() > 0);
        apps.getChildAt(0).performClick();
        Intent sent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(chat, sent.getComponent());
        // The shared text must start with the check-out string followed by the public scores site,
        // so both the score and the chosen app survived the recreation.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(context().getString(R.string.check_out_this_sheet_music) + " https://www.scores.example/"));
    }
}
