/*
 * Drives the score screen itself under Robolectric: opening a score from the Popular grid, playing
 * and pausing, tempo, track mute and solo, transposing and bar mode behind the pay gate, cursor
 * taps, settings round trips, repeat handles, the demo score and a removed score. Most tests start
 * through openFromPopular, which builds HomeActivity, clicks the first score card and replays the
 * started intent into ScoreActivity. open waits until the line adapter has lines before returning.
 * Engine state is checked through JniScoreManager getters, a private native-playing flag read by
 * reflection, and the "ScoreManager" preferences that the screen writes per score. Controllers are
 * collected in opened and destroyed after each test.
 */
package com.calrevel;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.Purchase;
import com.calrevel.auth.AccountHelper;
import com.calrevel.bus.BusProvider;
import com.calrevel.bus.event.HighlightTickEvent;
import com.calrevel.model.Score;
import com.calrevel.scores.R;
import com.calrevel.ui.activity.HomeActivity;
import com.calrevel.ui.activity.PrefActivity;
import com.calrevel.ui.activity.ScoreActivity;
import com.calrevel.ui.activity.ScoreDemoActivity;
import com.calrevel.ui.fragment.PricingFragment;
import com.calrevel.ui.fragment.score.ScoreTopFragment;
import com.calrevel.ui.score.JniScoreManager;
import com.calrevel.ui.score.LineViewAdapter;
import com.calrevel.ui.view.adapterItem.ScoreGridItemView;
import com.calrevel.ui.view.score.TrackListItem;
import com.calrevel.utils.SkuAccessHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.calrevel.ScoreExtrasJobsTest.tap;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: the score screen, opened and played on the native engine stand-in. */
public class ScoreJobsTest extends AppTestCase {

    /**
     * Controllers built during one test, destroyed in closeScreens so no screen carries over into
     * the next test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
    }

    /**
     * Generic so that ScoreDemoActivity can be opened the same way. Lines in the adapter show the
     * engine has laid out the score.
     */
    private <T extends ScoreActivity> T open(Class<T> type, Intent intent) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        T activity = controller.get();
        waitFor(() -> lines(activity) != null && lines(activity).getCount() > 0);
        return activity;
    }

    /** Opens a Popular score card as a user does, and the screen it starts. */
    private ScoreActivity openFromPopular() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        opened.add(home);
        // Waits until the container holds ScoreTopFragment and its grid shows at least one score
        // card.
        waitFor(() -> {
            Fragment top = home.get().getSupportFragmentManager().findFragmentById(R.id.container);
            return top instanceof ScoreTopFragment && top.getView() != null
                    && find(top.getView().findViewById(android.R.id.list), ScoreGridItemView.class) != null;
        });
        find(home.get().findViewById(android.R.id.list), ScoreGridItemView.class).performClick();
        // The card's click only records the intent, so it is read back and checked before the
        // score screen is built.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(ScoreActivity.class.getName(), intent.getComponent().getClassName());
        return open(ScoreActivity.class, intent);
    }

    /**
     * Returns null until the list has an adapter; open's wait checks for that first.
     */
    private static LineViewAdapter lines(ScoreActivity activity) {
        return (LineViewAdapter) ((ListView) activity.findViewById(android.R.id.list)).getAdapter();
    }

    /**
     * isPlayingNative is private and takes the engine's instanceId. Reading it by reflection gives
     * the native flag, which can differ from isPlaying.
     */
    private static boolean playingNative(JniScoreManager manager) throws Exception {
        Method method = JniScoreManager.class.getDeclaredMethod("isPlayingNative", int.class);
        method.setAccessible(true);
        return (Boolean) method.invoke(manager, manager.instanceId);
    }

    private SharedPreferences scorePrefs() {
        // Mode 0 is MODE_PRIVATE, the same file the screen writes per-score keys into.
        return context().getSharedPreferences("ScoreManager", 0);
    }

    /**
     * Builds an event at x, halfway down the view. It is recycled after dispatch because obtain
     * takes it from a pool.
     */
    private static void touch(View view, int action, float x) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void popularCardOpensScoreWhoseLinesTheEnginePreparesAndRecordsTheView() throws Exception {
        signIn("2");
        ScoreActivity activity = openFromPopular();
        // JellyApp.currentScore is set when the score screen opens.
        Score score = JellyApp.currentScore;
        assertEquals("Lantern Light", activity.getTitle().toString());
        assertEquals(score, activity.getScoreView().getScore());
        // 2 tracks of the seed's size: the stand-in makes 5 measures, 2 a line at this width.
        assertEquals(3, lines(activity).getCount());
        assertTrue(activity.getScoreView().isReady());
        // The view is reported to the server in the background, so the test polls the store for a
        // record with user 2 and score 101.
        waitFor(() -> {
            synchronized (server.store()) {
                for (JsonObject view : server.store().views)
                    if ("2".equals(view.get("_user").getAsString()) && "101".equals(view.get("_score").getAsString())) return true;
            }
            return false;
        });
    }

    @Test
    public void playThenPauseTogglesTheEngine() throws Exception {
        ScoreActivity activity = openFromPopular();
        JniScoreManager engine = activity.getScoreView();
        View play = activity.findViewById(R.id.buttonPlay);
        play.performClick();
        assertTrue(play.isSelected());
        // The native flag becomes true only once the player thread is running.
        waitFor(() -> playingNative(engine));
        play.performClick();
        // Pausing clears the native flag at once, checked without waiting, while isPlaying turns
        // false later.
        assertFalse(playingNative(engine));
        waitFor(() -> !engine.isPlaying());
        assertFalse(play.isSelected());
        // A quick second tap, before the player thread has started, pauses too instead of hanging.
        play.performClick();
        play.performClick();
        // Two taps in a row must still end with both flags false.
        waitFor(() -> !playingNative(engine) && !engine.isPlaying());
    }

    @Test
    public void tempoPopupSavesTheTempoForThatScore() throws Exception {
        ScoreActivity activity = openFromPopular();
        activity.findViewById(R.id.buttonTempo).performClick();
        PopupWindow popup = shadowOf((android.app.Application) context()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TextView text = (TextView) popup.getContentView().findViewById(R.id.textview_tempo);
        // The score's default tempo is 120.
        assertEquals("Tempo : 120", text.getText().toString());
        SeekBar bar = (SeekBar) popup.getContentView().findViewById(R.id.seekbar_tempo);
        // Pressing at 20% of the bar's width sets a tempo below the default.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * 0.2f);
        // The shown tempo is the progress plus 10; a progress of 50 shows tempo 60.
        int tempo = bar.getProgress() + 10;
        assertTrue(tempo < 120);
        assertEquals("Tempo : " + tempo, text.getText().toString());
        assertEquals(tempo, scorePrefs().getInt("101-tempo", -1));
        // The saved ratio is tempo over 120, so tempo 60 stores 0.5.
        assertEquals(tempo / 120f, scorePrefs().getFloat("101-tempoRatio", -1), 1e-4);
    }

    @Test
    public void muteAndSoloOfATrackReachTheEngineAndAreSaved() throws Exception {
        ScoreActivity activity = openFromPopular();
        RecyclerView menu = find(activity.findViewById(R.id.menu_score_fragment), RecyclerView.class);
        // The drawer list must have its three items before any row can be found.
        waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getItemCount() == 3);
        // Scrolling to position 1 makes sure the first track row is bound.
        menu.scrollToPosition(1);
        waitFor(() -> find(menu, TrackListItem.class) != null);
        TrackListItem row = find(menu, TrackListItem.class);
        // The key follows the pattern score id, "-trackP1-", setting, and is written as soon as
        // the click happens.
        row.findViewById(R.id.muteButton).performClick();
        assertTrue(scorePrefs().getBoolean("101-trackP1-mute", false));
        // Running the looper between the clicks lets the mute's posted work finish before solo is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        row.findViewById(R.id.buttonSolo).performClick();
        assertTrue(scorePrefs().getBoolean("101-trackP1-solo", false));
        // Soloing a muted track unmutes it.
        assertFalse(scorePrefs().getBoolean("101-trackP1-mute", true));
    }

    private TextView pitchAfterTap(ScoreActivity activity) throws Exception {
        View header = activity.findViewById(R.id.menu_score_fragment);
        // The pitch buttons belong to the drawer's header and show up only once it is bound.
        waitFor(() -> header.findViewById(R.id.buttonPitchPlus) != null);
        header.findViewById(R.id.buttonPitchPlus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (TextView) header.findViewById(R.id.textViewPitchLevel);
    }

    @Test
    public void transposeIsRefusedOnceFreeWeekIsOverAndAppliedForPremium() throws Exception {
        // The free week is set to have ended a second ago, so an account without a purchase is
        // refused.
        context().getSharedPreferences("freeweek", 0).edit().putLong("expirationDate", System.currentTimeMillis() - 1000).commit();
        signIn("2");
        ScoreActivity activity = openFromPopular();
        TextView pitch = pitchAfterTap(activity);
        // A refused transpose leaves the level at "0" and shows the pricing fragment.
        assertEquals("0", pitch.getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("PricingFragment") instanceof PricingFragment);
        assertEquals(0, activity.getScoreView().getCurrentPitch());

        // Alice owns a subscription: the start reports it to the server and stores premium with her account.
        AccountManager accounts = AccountManager.get(context());
        // Removing every account makes the next signIn the only account on the device.
        for (Account account : accounts.getAccounts()) accounts.removeAccountExplicitly(account);
        signIn("1");
        // This purchase is reported when the next screen starts; isPremium turns true once that
        // report has been handled.
        IabHelper.setTestPurchases(new Purchase("premium_one_month", "GPA.1", "tok-month"));
        ScoreActivity premium = openFromPopular();
        waitFor(() -> AccountHelper.isPremium(context()));
        pitch = pitchAfterTap(premium);
        assertEquals("1", pitch.getText().toString());
        assertNull(premium.getSupportFragmentManager().findFragmentByTag("PricingFragment"));
        assertEquals(1, premium.getScoreView().getCurrentPitch());
        // The transposition is saved under "101-pitch".
        assertEquals(1, scorePrefs().getInt("101-pitch", 0));
        // Changing the pitch makes the engine prepare again, so the test waits for it to be ready
        // before teardown.
        waitFor(() -> premium.getScoreView().isReady());
    }

    private static void pickBarMode(ScoreActivity activity, int mode) throws Exception {
        // Opens the mode popup, then taps the chosen mode's button in the latest popup window.
        activity.findViewById(R.id.buttonHeroMode).performClick();
        tap(shadowOf((android.app.Application) activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(mode));
    }

    @Test
    public void barModeIsRefusedOnceFreeWeekIsOverAndStartsForAPayingUser() throws Exception {
        context().getSharedPreferences("freeweek", 0).edit().putLong("expirationDate", System.currentTimeMillis() - 1000).commit();
        signIn("2");
        ScoreActivity unpaid = openFromPopular();
        // 5 is the level the helper reports with the free week over and no purchase.
        assertEquals(5, SkuAccessHelper.getAccessLevelDirect(unpaid));
        pickBarMode(unpaid, R.id.bt_practise);
        // The refused mode leaves the hero mode at 0 and shows pricing instead.
        assertEquals(0, unpaid.getScoreView().getHeroMode());
        assertTrue(unpaid.getSupportFragmentManager().findFragmentByTag("PricingFragment") instanceof PricingFragment);

        IabHelper.setTestPurchases(new Purchase("premium_one_month", "GPA.1", "tok-month"));
        ScoreActivity paying = openFromPopular();
        // After the purchase is reported, the helper reports level 1.
        waitFor(() -> SkuAccessHelper.getAccessLevelDirect(context()) == 1);
        pickBarMode(paying, R.id.bt_practise);
        // The practise button sets hero mode 2 for a paying user.
        assertEquals(2, paying.getScoreView().getHeroMode());
        assertNull(paying.getSupportFragmentManager().findFragmentByTag("PricingFragment"));
    }

    /**
     * Runs at 320 by 480 dp; every bottom-bar button must have a width and lie fully within the
     * screen's pixel width.
     */
    @Test
    @Config(qualifiers = "w320dp-h480dp")
    public void everyBottomBarButtonShowsOnANarrowScreen() throws Exception {
        ScoreActivity activity = openFromPopular();
        int[] at = new int[2];
        for (int id : new int[]{R.id.buttonBack, R.id.buttonPlay, R.id.buttonTempo, R.id.buttonZoom, R.id.buttonInstrument,
                R.id.buttonHeroMode, R.id.buttonRepeat, R.id.buttonMetronome, R.id.buttonCountdown}) {
            View button = activity.findViewById(id);
            button.getLocationOnScreen(at);
            assertTrue(button.getWidth() > 0 && at[0] >= 0 && at[0] + button.getWidth() <= activity.getResources().getDisplayMetrics().widthPixels);
        }
    }

    @Test
    public void tapOnTheScoreMovesTheCursorThereAndPlayGoesOnFromIt() throws Exception {
        ScoreActivity activity = openFromPopular();
        List<HighlightTickEvent> ticks = new ArrayList<>();
        Object probe = new Object() {
            @Subscribe
            public void onTick(HighlightTickEvent e) {
                ticks.add(e);
            }
        };
        BusProvider.getBus().register(probe);
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // x is three quarters of the way across the list, and y is 10 px below the top of its
        // second row, so the tap should land on line index 1.
        int x = at[0] + list.getWidth() * 3 / 4, y = at[1] + list.getChildAt(1).getTop() + 10;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
            // Dispatching through the activity sends the touch along the screen's normal route.
            activity.dispatchTouchEvent(event);
            event.recycle();
        }
        waitFor(() -> !ticks.isEmpty());
        HighlightTickEvent tapped = ticks.get(ticks.size() - 1);
        assertEquals(1, tapped.getLineIndex());
        // The cursor lands in the right half of the line and never past the tapped x measured from
        // the list's left edge.
        assertTrue(tapped.getLeft() > list.getWidth() / 2 && tapped.getLeft() <= x - at[0]);
        // Clearing here makes the first tick after play the position that playback starts from.
        ticks.clear();
        activity.findViewById(R.id.buttonPlay).performClick();
        waitFor(() -> ticks.size() > 1);
        activity.findViewById(R.id.buttonPlay).performClick();
        BusProvider.getBus().unregister(probe);
        assertEquals(1, ticks.get(0).getLineIndex());
        // Playback starts exactly where the tap left the cursor.
        assertEquals(tapped.getLeft(), ticks.get(0).getLeft());
    }

    /** Action bar → Settings: the change is made on the settings' list, then the result goes back to the score. */
    private void changeSettings(ScoreActivity activity, java.util.function.Consumer<ListView> change) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        // Settings are started for a result, and the same request is used when replaying the
        // result.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<PrefActivity> settings = Robolectric.buildActivity(PrefActivity.class, request).setup();
        opened.add(settings);
        change.accept((ListView) settings.get().findViewById(android.R.id.list));
        settings.get().finish();
        // Only the result code is handed back; the score reads the changed preferences itself.
        shadowOf(activity).receiveResult(request, shadowOf(settings.get()).getResultCode(), null);
    }

    /**
     * Clicks every CheckBoxPreference whose key is listed; performItemClick flips each one once.
     */
    private static void toggle(ListView list, String... keys) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof CheckBoxPreference && Arrays.asList(keys).contains(((CheckBoxPreference) item).getKey())) list.performItemClick(null, i, 0);
        }
    }

    @Test
    public void settingsItemOpensScoreSettingsWhoseChoicesApplyToTheOpenScore() throws Exception {
        ScoreActivity activity = openFromPopular();
        activity.findViewById(R.id.buttonInstrument).performClick();
        // Choosing guitar in the instrument popup sets view type 1.
        ScoreExtrasJobsTest.tap(shadowOf((android.app.Application) context()).getLatestPopupWindow().getContentView().findViewById(R.id.buttonGuitar));
        assertEquals(1, activity.getScoreView().getViewInstrumentType());
        changeSettings(activity, list -> toggle(list, "countdownPref", "leftHandledPref"));
        // Left-handed guitar, and the count-in before playing.
        assertEquals(4, activity.getScoreView().getViewInstrumentType());
        assertTrue(activity.getScoreView().isCountdownActive());
        assertTrue(activity.findViewById(R.id.buttonCountdown).isSelected());
        // The drawer's buttons still answer, and a second change applies too: reversed strings alone.
        assertEquals("1", pitchAfterTap(activity).getText().toString());
        // Turning left-handed off and reversed strings on gives type 5.
        changeSettings(activity, list -> toggle(list, "leftHandledPref", "guitarReversePref"));
        assertEquals(5, activity.getScoreView().getViewInstrumentType());
    }

    @Test
    public void generalVolumeSetInSettingsIsStoredForTheEngine() throws Exception {
        ScoreActivity activity = openFromPopular();
        int[] set = new int[1];
        changeSettings(activity, list -> {
            SeekBar bar = find(list, SeekBar.class);
            // Never set, the bar shows 50 of the engine's 0..1000; its right end is 1000.
            assertEquals(50, bar.getProgress());
            // Pressing at 80% and releasing at the right edge drags the bar to its end.
            touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.8f);
            touch(bar, MotionEvent.ACTION_UP, bar.getWidth());
            set[0] = bar.getProgress();
        });
        assertEquals(1000, set[0]);
        // The value is stored in the default preferences under "gainGeneral", which falls back to
        // 50 when unset.
        assertEquals(1000, PreferenceManager.getDefaultSharedPreferences(context()).getInt("gainGeneral", 50));
    }

    @Test
    public void repeatShowsTheLoopHandlesOnlyWhileOn() throws Exception {
        ScoreActivity activity = openFromPopular();
        View begin = activity.findViewById(R.id.cursorBeginView), end = activity.findViewById(R.id.cursorEndView);
        assertEquals(View.GONE, begin.getVisibility());
        assertEquals(View.GONE, end.getVisibility());
        // The repeat handles answer only once the engine is ready.
        waitFor(() -> activity.getScoreView().isReady());
        tap(activity.findViewById(R.id.buttonRepeat));
        assertEquals(View.VISIBLE, begin.getVisibility());
        assertEquals(View.VISIBLE, end.getVisibility());
        tap(activity.findViewById(R.id.buttonRepeat));
        assertEquals(View.GONE, begin.getVisibility());
    }

    @Test
    public void demoScreenOpensItsBuiltInScore() throws Exception {
        // With a null intent, the demo screen loads its built-in score.
        ScoreActivity demo = open(ScoreDemoActivity.class, null);
        assertEquals("Someone Like You", demo.getTitle().toString());
        assertEquals("50a36b320be587655186eb08", demo.getScoreView().getScore().getResourceId());
    }

    @Test
    public void removedScoreOnlyToasts() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A score marked dmca, with one track, stands for music that has been taken down.
        Score removed = new Gson().fromJson("{\"id\":\"107\",\"dmca\":true,\"tracks\":[{\"id\":\"P1\"}]}", Score.class);
        // openInApp only shows the removal toast and starts no screen.
        removed.openInApp(home);
        assertEquals(context().getString(R.string.sheet_music_removed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
