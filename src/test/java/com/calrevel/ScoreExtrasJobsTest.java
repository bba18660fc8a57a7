/*
 * Drives the score screen's extra features from end to end under Robolectric, against the server
 * that AppTestCase provides: rating, comments and their login prompts, instrument choice, the hero
 * result, video sync and the share banner. Each test opens a score through the web-link receiver
 * with openScore, then presses views with tap so that ButterKnife's click gate never swallows a
 * press. Every controller a test builds is collected in opened and torn down after the test. The
 * probe subscriber fills ticks only between its register and unregister calls on the bus. Server
 * state is read and written while holding the store's monitor.
 */
package com.calrevel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrevel.auth.AccountHelper;
import com.calrevel.bus.BusProvider;
import com.calrevel.bus.event.HighlightTickEvent;
import com.calrevel.scores.R;
import com.calrevel.ui.activity.CommentsActivity;
import com.calrevel.ui.activity.ScoreActivity;
import com.calrevel.ui.activity.WebIntentReceiverActivity;
import com.calrevel.ui.fragment.PricingFragment;
import com.calrevel.ui.fragment.score.ChangeSoundfontFragment;
import com.calrevel.ui.view.HardShareLayout;
import com.squareup.otto.Subscribe;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: like, comments, soundfont, hero result, videos and the share banner of an open score. */
public class ScoreExtrasJobsTest extends AppTestCase {

    /**
     * The resource URI that the server files score 101's ratings and comments under; it has to
     * match the id "101" that the tests open.
     */
    private static final String URI = "/api/v1.2/score/101";

    /**
     * Controllers built during one test; closeScreens destroys them so that no screen lives on
     * into the next test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Stays empty unless probe is registered; the tests that register it read it only inside
     * waitFor.
     */
    private final List<HighlightTickEvent> ticks = new ArrayList<>();
    /** Records the engine's cursor moves once registered. */
    private final Object probe = new Object() {
        // Otto finds this handler by the annotation and the parameter type, so it receives every
        // posted HighlightTickEvent.
        @Subscribe
        public void onTick(HighlightTickEvent e) {
            ticks.add(e);
        }
    };

    @After
    public void closeScreens() {
        // Each lifecycle call returns the controller, so the chain pauses, stops and destroys each
        // screen in the order Android would.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    /** Opens a score from its web link, as the link handler hands it to the score screen. */
    private ScoreActivity openScore(String id) throws Exception {
        // The receiver gets a VIEW intent for a score link ending in the id and works out which
        // screen to start.
        WebIntentReceiverActivity receiver = Robolectric.buildActivity(WebIntentReceiverActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.calrevel.com/sheet-music-tabs/a/b/" + id))).setup().get();
        // The receiver finishes only after it has started the next screen, so waiting on
        // isFinishing makes the next started intent available.
        waitFor(receiver::isFinishing);
        // Robolectric records started intents instead of launching them, so the receiver's intent
        // is replayed into a real ScoreActivity controller.
        ActivityController<ScoreActivity> c = Robolectric.buildActivity(ScoreActivity.class,
                shadowOf(receiver).getNextStartedActivity()).setup();
        opened.add(c);
        ScoreActivity activity = c.get();
        // The like button turns up after setup, so the wait needs both the engine's readiness and
        // that view before tests tap anything.
        waitFor(() -> activity.getScoreView().isReady() && activity.findViewById(R.id.buttonLike) != null);
        return activity;
    }

    /**
     * Waits for a fragment with the tag and casts it; a tag that belongs to a plain Fragment would
     * throw ClassCastException here.
     */
    private DialogFragment shown(ScoreActivity a, String tag) throws Exception {
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The last screen of that type started from the activity for a result, if any. */
    private static Intent started(Activity a, Class<?> type) {
        // Each getNextStartedActivityForResult call removes one entry from the queue, so this
        // drains it and keeps the last match. A second call returns null unless new starts have
        // happened.
        Intent found = null;
        for (ShadowActivity.IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; )
            if (r.intent.getComponent().getClassName().equals(type.getName())) found = r.intent;
        return found;
    }

    /**
     * Counts PricingFragment instances now attached, so each pricing prompt shown adds one to the
     * total.
     */
    private long pricingPopups(ScoreActivity a) {
        return a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PricingFragment).count();
    }

    /**
     * Searches from the decor view so that any view in the window can be found.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Also used on list rows and popup roots; the cast fails if the id does not belong to a
     * TextView.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int position(HighlightTickEvent e) {
        return e.getLineIndex() * 100000 + e.getLeft();
    }

    /**
     * Counts comments whose "_on" field is URI, under the same lock the tests use when changing
     * the store.
     */
    private int serverComments() {
        synchronized (server.store()) {
            return (int) server.store().comments.stream().filter(c -> c.get("_on").getAsString().equals(URI)).count();
        }
    }

    private Map<String, Integer> ratings() {
        // Returns the ratings for URI keyed by user id, creating an empty map the first time. The
        // tests store 1 for a like and -1 for a dislike.
        return server.store().ratings.computeIfAbsent(URI, k -> new HashMap<>());
    }

    /** A tap; ButterKnife's clicks are let through one at a time, so its gate is opened first. */
    static void tap(View v) throws Exception {
        // The gate is a static field, which is why set takes null as its target. Setting it to
        // true reopens the gate that an earlier click closed.
        Field f = DebouncingOnClickListener.class.getDeclaredField("enabled");
        f.setAccessible(true);
        f.set(null, true);
        v.performClick();
        // Running the main looper's queue lets work posted by the click finish before tap returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks, from the guitar track's row in the drawer, the instrument the search finds. */
    private void pickSoundfont(ScoreActivity score, String search) throws Exception {
        // Opens the picker from the button on the guitar track's row.
        tap(score.findViewById(R.id.changeSoundFontButton));
        DialogFragment picker = shown(score, ChangeSoundfontFragment.class.getName());
        RecyclerView list = (RecyclerView) picker.getDialog().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        ((EditText) picker.getDialog().findViewById(R.id.editTexSearch)).setText(search);
        // The search must narrow the list to exactly one row; a search that matches several rows
        // never passes this wait.
        waitFor(() -> list.getChildCount() == 1);
        tap(list.getChildAt(0));
        // The picker removes itself once the choice is handled, so the test waits for that before
        // returning.
        waitFor(() -> !picker.isAdded());
    }

    @Test
    public void likeThenDislikeChangesServerAndHeaderCounts() throws Exception {
        signIn("2");
        ScoreActivity score = openScore("101");
        // The seeded like count for score 101.
        assertEquals("33", text(score, R.id.buttonLike));
        // Chloe rates too meanwhile: the header shows the server's counts, not the device's.
        synchronized (server.store()) {
            // Another user's like is added straight to the server before this user taps. The 35
            // that follows is 33 seeded, plus that like, plus this user's own.
            ratings().put("3", 1);
        }
        tap(score.findViewById(R.id.buttonLike));
        waitFor(() -> text(score, R.id.buttonLike).equals("35"));
        assertTrue(score.findViewById(R.id.buttonLike).isSelected());
        synchronized (server.store()) {
            // The other user switches to a dislike. Together with this user's switch, both likes
            // leave, so the like count falls back to 33.
            ratings().put("3", -1);
        }
        tap(score.findViewById(R.id.buttonDislike));
        waitFor(() -> text(score, R.id.buttonDislike).equals("3") && text(score, R.id.buttonLike).equals("33"));
        synchronized (server.store()) {
            // The server now holds -1 for user 2, the signed-in user.
            assertEquals(Integer.valueOf(-1), ratings().get("2"));
        }
        assertTrue(score.findViewById(R.id.buttonDislike).isSelected());
        assertFalse(score.findViewById(R.id.buttonLike).isSelected());
    }

    /** Signed out, taps the button and logs in from the prompt it shows. */
    private void logInFrom(ScoreActivity score, int button) throws Exception {
        // While signed out, the tap must not start the comments screen at once.
        tap(score.findViewById(button));
        assertNull(started(score, CommentsActivity.class));
        // "AuthFragment" is the login dialog's tag.
        AlertDialog login = (AlertDialog) shown(score, "AuthFragment").getDialog();
        ((EditText) login.findViewById(R.id.editTextEmail)).setText("chloe@example.com");
        ((EditText) login.findViewById(R.id.editTextPassword)).setText("chloe-pass");
        // The positive button submits the credentials typed in.
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void withoutAccountCommentsAskToLogInThenOpen() throws Exception {
        ScoreActivity score = openScore("101");
        logInFrom(score, R.id.buttonComment);
        Intent[] comments = new Intent[1];
        // A one-slot array lets the lambda hand the intent out; the comments screen starts only
        // after login completes.
        waitFor(() -> (comments[0] = started(score, CommentsActivity.class)) != null);
        // The extra "scoreResUri" carries the score's resource URI to the comments screen.
        assertEquals("/api/v1.2/score/101", comments[0].getStringExtra("scoreResUri"));
    }

    @Test
    public void loginAskedByDislikeOpensNoComments() throws Exception {
        ScoreActivity score = openScore("101");
        logInFrom(score, R.id.buttonDislike);
        // The login dialog goes away when login completes; even after that, a login asked for by
        // dislike opens no comments.
        waitFor(() -> score.getSupportFragmentManager().findFragmentByTag("AuthFragment") == null);
        assertNull(started(score, CommentsActivity.class));
    }

    @Test
    public void postedCommentShowsInListAndOnServerAndEmptyOneIsNotSent() throws Exception {
        signIn("2");
        ScoreActivity score = openScore("101");
        tap(score.findViewById(R.id.buttonComment));
        // This intent is kept so the comments screen's result can be delivered for the same
        // request later.
        Intent intent = started(score, CommentsActivity.class);
        ActivityController<CommentsActivity> c = Robolectric.buildActivity(CommentsActivity.class, intent).setup();
        CommentsActivity comments = c.get();
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.rvComments);
        // The server is seeded with two comments on this score.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        // Sending with an empty field must post nothing, so the next send brings the count from 2
        // to 3 and not to 4.
        tap(comments.findViewById(R.id.buttonSend));
        ((EditText) comments.findViewById(R.id.editText)).setText("Lovely chords");
        tap(comments.findViewById(R.id.buttonSend));
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(3, serverComments());
        assertNull(ShadowToast.getLatestToast());
        // A successful post clears the input field.
        assertEquals("", text(comments, R.id.editText));
        // The new comment is appended at position 2. findViewByPosition returns null if that row
        // has not been laid out.
        View row = list.getLayoutManager().findViewByPosition(2);
        assertEquals("Lovely chords", text(row, R.id.text));
        assertEquals("Bruno Keller", text(row, R.id.textViewUsername));
        // Blank text goes out and the server refuses it: the error is shown, the list stays.
        ((EditText) comments.findViewById(R.id.editText)).setText("   ");
        tap(comments.findViewById(R.id.buttonSend));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(comments.getString(R.string.Oops_error_occured), ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getAdapter().getItemCount());
        // The refusal came before the send button had slid away: it comes back, with no spinner left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, comments.findViewById(R.id.buttonSend).getTranslationX(), 0f);
        assertEquals(View.INVISIBLE, comments.findViewById(R.id.progress).getVisibility());

        // Leaving gives the new count back to the score's header.
        comments.finish();
        c.pause().stop().destroy();
        // Delivers the comments screen's result code and data to the score, as onActivityResult
        // would, so that the header picks up the new count.
        shadowOf(score).receiveResult(intent, shadowOf(comments).getResultCode(), shadowOf(comments).getResultIntent());
        assertEquals("3", text(score, R.id.buttonComment));
        // The reminder the post leaves opens the score again.
        WebIntentReceiverActivity receiver = Robolectric.buildActivity(WebIntentReceiverActivity.class,
                shadowOf(fireReminder().contentIntent).getSavedIntent()).setup().get();
        waitFor(receiver::isFinishing);
        assertEquals(ScoreActivity.class.getName(), shadowOf(receiver).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chosenSoundfontReachesEngineAndIsSavedForTrack() throws Exception {
        signIn("1");
        // As a premium user, picking an instrument must not bring up pricing.
        AccountHelper.setPremium(context(), true);
        ScoreActivity score = openScore("101");
        pickSoundfont(score, "Church");
        assertNull(score.getSupportFragmentManager().findFragmentByTag("PricingFragment"));
        // The next opening of the score plays the guitar track with the chosen instrument.
        openScore("101");
        // 19 is the program stored for the first track after the "Church" pick; getTrackMidis
        // reads it from the "ScoreManager" preferences.
        assertEquals(19, JellyApp.currentScore.getTrackMidis(context().getSharedPreferences("ScoreManager", Context.MODE_PRIVATE))[0]);
    }

    @Test
    public void soundfontFollowsFreeWeekRules() throws Exception {
        signIn("2");
        SharedPreferences freeWeek = context().getSharedPreferences("freeweek", Context.MODE_PRIVATE);
        SharedPreferences engine = context().getSharedPreferences("ScoreManager", Context.MODE_PRIVATE);
        // The free week ends 86400000 ms, 24 hours, from now.
        freeWeek.edit().putLong("expirationDate", System.currentTimeMillis() + 86400000L).commit();
        ScoreActivity score = openScore("101");
        pickSoundfont(score, "Accordion");
        // Free week running: applied, with the free week's pricing reminder.
        waitFor(() -> engine.getInt("101-trackP1-midi", -1) == 21 && pricingPopups(score) == 1L);

        // The free week ended one second ago.
        freeWeek.edit().putLong("expirationDate", System.currentTimeMillis() - 1000).commit();
        pickSoundfont(score, "Church");
        // Picking twice checks that every refused pick shows its own dialog.
        pickSoundfont(score, "Church");
        // Free week over: the pricing dialog each time, nothing applied.
        waitFor(() -> pricingPopups(score) == 3L);
        // The value stays at 21 from the free-week pick, so neither refused pick was stored.
        assertEquals(21, engine.getInt("101-trackP1-midi", -1));
    }

    @Test
    public void heroResultFromEngineShowsItsPopup() throws Exception {
        signIn("1");
        AccountHelper.setPremium(context(), true);
        ScoreActivity score = openScore("101");
        // Registered before play starts, so that the first tick is recorded.
        BusProvider.getBus().register(probe);
        tap(score.findViewById(R.id.btn_hero_mode));
        tap(score.findViewById(R.id.buttonPlay));
        waitFor(() -> ticks.size() > 0);
        // The second tap stops playback, and that is what brings up the result popup.
        tap(score.findViewById(R.id.buttonPlay));
        PopupWindow[] popup = new PopupWindow[1];
        // Other popups can be the latest one first, so the wait also requires the view that only
        // the result popup has.
        waitFor(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && popup[0].getContentView().findViewById(R.id.tv_hero_score) != null);
        // Each test instance has its own probe, and unregistering keeps the bus from holding this
        // one after the test.
        BusProvider.getBus().unregister(probe);
        assertTrue(popup[0].isShowing());
        View result = popup[0].getContentView();
        // The tip differs from the hero-mode error text, so the engine produced a real result.
        assertFalse(text(result, R.id.tv_hero_tip).equals(score.getString(R.string.bug_hero_mode)));
        // The score text starts with digits and a space.
        assertTrue(text(result, R.id.tv_hero_score).matches("\\d+ .*"));
    }

    @Test
    public void chosenVideoStartsItsSync() throws Exception {
        signIn("2");
        ScoreActivity score = openScore("101");
        tap(score.findViewById(R.id.buttonVideos));
        // The drawer's list takes the id of its <fragment> tag.
        RecyclerView menu = (RecyclerView) score.findViewById(R.id.menu_score_fragment);
        View[] row = new View[1];
        // The video rows come last in the drawer's list, so the last child is polled until its
        // title is the expected lesson.
        waitFor(() -> (row[0] = menu.getChildAt(menu.getChildCount() - 1).findViewById(R.id.textViewTitle)) != null
                && text(row[0], R.id.textViewTitle).equals("Lantern Light - guitar lesson"));
        BusProvider.getBus().register(probe);
        // The click listener sits on the row, the title's parent, not on the title itself.
        tap((View) row[0].getParent());
        // Choosing a video puts a player fragment into the YouTube container.
        assertTrue(score.getSupportFragmentManager().findFragmentById(R.id.fragment_youtube_container) != null);
        // The score's cursor follows the video's clock.
        waitFor(() -> ticks.size() > 2 && position(ticks.get(ticks.size() - 1)) > position(ticks.get(0)));
        BusProvider.getBus().unregister(probe);
    }

    @Test
    public void shareBannerShowsFromThirdViewUntilNever() throws Exception {
        signIn("2");
        // The first two openings of score 102 leave the stub id unresolved to a HardShareLayout;
        // the banner appears only from the third view.
        assertFalse(openScore("102").findViewById(R.id.stubHardShare) instanceof HardShareLayout);
        assertFalse(openScore("102").findViewById(R.id.stubHardShare) instanceof HardShareLayout);
        ScoreActivity third = openScore("102");
        assertTrue(third.findViewById(R.id.stubHardShare) instanceof HardShareLayout);
        // "Later", then "never" within one frame, before the banner has slid away: it goes once.
        View never = third.findViewById(R.id.buttonNever);
        // performClick is called directly here, not tap, so the looper does not run between the
        // two clicks and both land in the same frame.
        third.findViewById(R.id.buttonLater).performClick();
        // clearStatic from AppTestCase reopens the click gate without idling the looper.
        clearStatic(DebouncingOnClickListener.class, "enabled", true);
        never.performClick();
        // Two seconds of looper time let the banner's exit animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(third.findViewById(R.id.stubHardShare) instanceof HardShareLayout);
        // After "never", a fourth view shows no banner.
        assertFalse(openScore("102").findViewById(R.id.stubHardShare) instanceof HardShareLayout);
    }
}
