/*
 * Drives the chords screen, the chord dictionary, the pricing dialog and in-app purchases against
 * the server the base class starts. Every activity a test opens goes through open, which records
 * its controller so closeScreens can take it down. JUnit runs this @After before the base class's,
 * so screens are destroyed before background work is settled. Diagrams are read back from
 * ChordView instances and checked note by note against a tuning, so a wrong fingering fails as
 * well as a wrong name.
 */
package com.calrevel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.Purchase;
import com.calrevel.auth.AccountHelper;
import com.calrevel.model.Chord;
import com.calrevel.rest.request.FreeWeek;
import com.calrevel.scores.R;
import com.calrevel.ui.activity.ChordsActivity;
import com.calrevel.ui.activity.DicoChordsActivity;
import com.calrevel.ui.activity.HomeActivity;
import com.calrevel.ui.activity.WebIntentReceiverActivity;
import com.calrevel.ui.score.ChordView;
import com.calrevel.ui.view.ChordPopupView;
import com.calrevel.utils.SkuAccessHelper;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.calrevel.ScoreExtrasJobsTest.tap;
import static com.calrevel.ScoreExtrasJobsTest.text;
import static org.robolectric.Shadows.shadowOf;

/** Issue 13: the chords screen, the chord dictionary, the pricing dialog and purchases. */
public class ChordsPricingJobsTest extends AppTestCase {

    /**
     * Each tuning gives one pitch class per string for assertPlays to add frets to; MAJOR gives
     * the chord tones as steps above the root.
     */
    private static final int[] GUITAR = {4, 9, 2, 7, 11, 4}, UKULELE = {7, 0, 4, 9}, MAJOR = {0, 4, 7};
    /**
     * Controllers of every screen opened with open, torn down in closeScreens.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        // Clears any purchases a test set, then pauses, stops and destroys each screen it opened,
        // in opening order.
        IabHelper.setTestPurchases();
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity all the way to resumed and visible before it is handed back.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Opens the chord dictionary from the home screen's drawer. */
    private DicoChordsActivity openDico() {
        // Drawer position 5 starts the chord dictionary; the intent it starts is captured and
        // opened as its own recorded activity.
        HomeActivity home = open(HomeActivity.class, null);
        ((ListView) home.findViewById(R.id.menu_fragment)).performItemClick(null, 5, 0);
        return open(DicoChordsActivity.class, shadowOf(home).getNextStartedActivity());
    }

    /** Opens a chords score from its web link, as the link handler hands it on. */
    private ChordsActivity openChords(String id) throws Exception {
        // The link handler finishes once it has started the chords screen, so the test waits for
        // that before reading the started intent.
        WebIntentReceiverActivity receiver = Robolectric.buildActivity(WebIntentReceiverActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.calrevel.com/chords-lyrics/a/b/" + id))).setup().get();
        waitFor(receiver::isFinishing);
        Intent intent = shadowOf(receiver).getNextStartedActivity();
        assertEquals(ChordsActivity.class.getName(), intent.getComponent().getClassName());
        ChordsActivity chords = open(ChordsActivity.class, intent);
        // The score loads in the background; the screen counts as ready once at least one diagram
        // is drawn.
        waitFor(() -> !shown(chords).isEmpty());
        return chords;
    }

    /** The chords whose diagrams are drawn under the view. */
    private static List<Chord> diagrams(View root) throws Exception {
        List<Chord> out = new ArrayList<>();
        if (root instanceof ChordView) {
            // ChordView keeps its chord in a private field, which is read here by reflection.
            Field f = ChordView.class.getDeclaredField("chord");
            f.setAccessible(true);
            out.add((Chord) f.get(root));
        } else if (root instanceof ViewGroup) {
            // Children are visited in index order, so the list follows the layout.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(diagrams(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    private static List<Chord> shown(Activity chords) throws Exception {
        return diagrams(chords.findViewById(R.id.chordsContainer));
    }

    private static List<String> names(List<Chord> chords) {
        List<String> out = new ArrayList<>();
        for (Chord c : chords) out.add(c.getName());
        return out;
    }

    /** Every sounding string of the diagram plays a note of the chord (pitch classes above the root). */
    private static void assertPlays(Chord chord, int root, int[] tones, int[] tuning) {
        String frets = chord.getFrets();
        // The diagram has one fret character per string, so its length must equal the tuning's
        // string count.
        assertEquals(chord.getDiagram(), tuning.length, frets.length());
        for (int i = 0; i < frets.length(); i++) {
            // x marks a string that is not played.
            if (frets.charAt(i) == 'x') continue;
            // Adding 12 before the remainder keeps it from going negative. On the string tuned to
            // 4, a fret of 3 for a G rooted at 7 would give (4 + 3 - 7 + 12) % 12 = 0, the root.
            int pc = (tuning[i] + Chord.parseFret(frets.substring(i, i + 1)) - root + 12) % 12;
            assertTrue(chord.getDiagram(), Arrays.stream(tones).anyMatch(t -> t == pc));
        }
    }

    private View pricing(FragmentActivity a) throws Exception {
        // The dialog fragment arrives through a transaction, so the test waits for its tag; the
        // dialog window's root view is returned so every view in it can be searched.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("PricingFragment") != null);
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("PricingFragment")).getDialog()
                .findViewById(R.id.viewPager).getRootView();
    }

    private JsonObject subscription(String userId) {
        // Read under the store's lock, because the server's threads share it.
        synchronized (server.store()) {
            return server.store().subscriptions.get(userId);
        }
    }

    @Test
    public void chordsScoreShowsEngineChordsOverLyricsAndTappedChordPopsItsDiagram() throws Exception {
        ChordsActivity chords = openChords("104");
        List<Chord> shown = shown(chords);
        assertEquals(Arrays.asList("Em", "G", "D", "C"), names(shown));
        assertPlays(shown.get(1), 7, MAJOR, GUITAR);
        TextView lyrics = (TextView) chords.findViewById(R.id.textViewLyrics);
        String[] lines = lyrics.getText().toString().split("\n");
        assertEquals("Light the lantern by the door", lines[1]);
        // G must start at column 10, the length of "Light the ", so it stands over the word it
        // belongs to in the lyric line below.
        assertTrue(lines[0].startsWith("Em") && lines[0].indexOf("G ") == "Light the ".length());
        ClickableSpan[] taps = ((Spanned) lyrics.getText()).getSpans(0, lyrics.length(), ClickableSpan.class);
        assertEquals(5, taps.length);

        // Tapping the second span must pop up G, the second chord drawn, with the same diagram.
        taps[1].onClick(lyrics);
        // Lets delayed main-looper work, up to 400 ms of it, run before the popup is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ViewGroup container = (ViewGroup) chords.findViewById(R.id.container);
        // The popup is added as the container's last child.
        ChordPopupView popup = (ChordPopupView) container.getChildAt(container.getChildCount() - 1);
        assertTrue(popup.isShowing());
        assertEquals("G", text(popup, R.id.chordTextView));
        assertEquals(shown.get(1).getDiagram(), diagrams(popup).get(0).getDiagram());
    }

    /** The chords screen's drawer: a print the server refuses shows its error; the tracks tab, with no tracks, empties the list. */
    @Test
    public void chordsDrawerShowsARefusedPrintAndSwitchesToItsEmptyTracks() throws Exception {
        signIn("2");
        // Marked premium on the device only, so tapping print makes the request instead of opening
        // the pricing dialog that pricingDialogPagesAndShowsStorePrices gets.
        AccountHelper.setPremium(context(), true);
        ChordsActivity chords = openChords("104");
        tap(chords.findViewById(R.id.buttonPrint));
        String error = chords.getString(R.string.An_error_occured_during_print_request);
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, chords.findViewById(R.id.buttonPrint).getVisibility());
        tap(chords.findViewById(R.id.buttonTracks));
        // Gives the switch to the tracks tab a second of main-looper time before the list is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, ((RecyclerView) chords.findViewById(R.id.menu_score_fragment)).getChildCount());
    }

    @Test
    public void chordsScoreFromHistoryListLoadsItsLyricsFirstThenHandsItToTheDrawer() throws Exception {
        signIn("1");
        HomeActivity home = open(HomeActivity.class, null);
        ((ListView) home.findViewById(R.id.menu_fragment)).performItemClick(null, 3, 0);
        // Drawer position 3 opens user 1's history list, which must show two entries.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.container).getView() != null);
        ListView history = (ListView) home.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(android.R.id.list);
        waitFor(() -> history.getChildCount() == 2);
        // Newest first: the chords of "Lantern Light", which lists give without their lyrics.
        history.performItemClick(history.getChildAt(0), 0, 0);
        ChordsActivity chords = open(ChordsActivity.class, shadowOf(home).getNextStartedActivity());
        waitFor(() -> names(shown(chords)).equals(Arrays.asList("Em", "G", "D", "C")));
        // The drawer's header (transpose, like, comments, print) comes with the loaded score.
        waitFor(() -> chords.findViewById(R.id.buttonPitchPlus) != null);
        // Each tap transposes up one semitone, so every chord name moves by one: Em to Fm, G to
        // G#.
        tap(chords.findViewById(R.id.buttonPitchPlus));
        waitFor(() -> names(shown(chords)).equals(Arrays.asList("Fm", "G#", "D#", "C#")));
    }

    @Test
    public void ukuleleChoiceRedrawsDiagramsForFourStrings() throws Exception {
        ChordsActivity chords = openChords("105");
        tap(chords.findViewById(R.id.buttonTabChoice));
        // The tab choice opens a popup window, and its ukulele button is tapped there.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.buttonUkulele));
        assertEquals(Arrays.asList("D", "A", "G"), names(shown(chords)));
        assertPlays(shown(chords).get(0), 2, MAJOR, UKULELE);
    }

    @Test
    public void duringFreeWeekTranspositionIsKeptAndPricingOpensOnTimeLeft() throws Exception {
        signIn("2");
        // The free week ends two days and 90 minutes from now (2 x 86400000 ms + 5400000 ms), so
        // the remaining-time text must contain 2.
        context().getSharedPreferences("freeweek", Context.MODE_PRIVATE).edit()
                .putLong("expirationDate", System.currentTimeMillis() + 2 * 86400000L + 5400000L).commit();
        ChordsActivity chords = openChords("104");
        tap(chords.findViewById(R.id.buttonPitchPlus));
        List<String> up = Arrays.asList("Fm", "G#", "D#", "C#");
        waitFor(() -> names(shown(chords)).equals(up));
        // No button is tapped: the dialog is expected to appear by itself while the free week
        // runs.
        View dialog = pricing(chords);
        ViewPager pager = (ViewPager) dialog.findViewById(R.id.viewPager);
        // During the free week the pager has 3 pages and opens on the first, which shows the time
        // left; pricingDialogPagesAndShowsStorePrices expects 2 pages without it.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        String left = FreeWeek.getRemainingTimeText(chords);
        assertTrue(left, left.contains("2"));
        assertEquals(left, text(pager, R.id.remaining));
        // Reopening the same score must show it still transposed.
        assertEquals(up, names(shown(openChords("104"))));
    }

    @Test
    public void dictionaryShowsDiagramsOfChosenRootAndQuality() throws Exception {
        DicoChordsActivity dico = openDico();
        RecyclerView list = (RecyclerView) dico.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() > 0);
        // The dictionary starts on A before any root is chosen.
        assertEquals("A", text(dico.getWindow().getDecorView(), R.id.tv_name_chord));
        tap(dico.findViewById(R.id.bt_root_c));
        tap(dico.findViewById(R.id.bt_qual_m7));
        assertEquals("Cm7", text(dico.getWindow().getDecorView(), R.id.tv_name_chord));
        waitFor(() -> list.getChildCount() > 0 && names(diagrams(list)).get(0).equals("Cm7"));
        // Every listed diagram must sound only steps 0, 3, 7 and 10 above C.
        for (Chord c : diagrams(list)) assertPlays(c, 0, new int[]{0, 3, 7, 10}, GUITAR);
        assertTrue(list.getAdapter().getItemCount() > 1);
        assertEquals(View.GONE, dico.findViewById(R.id.stubMaskPremium).getVisibility());
    }

    @Test
    public void dictionaryIsMaskedOnceFreeWeekIsOverUntilAPaidPurchase() throws Exception {
        // An expiry one second in the past ends the free week.
        context().getSharedPreferences("freeweek", Context.MODE_PRIVATE).edit()
                .putLong("expirationDate", System.currentTimeMillis() - 1000).commit();
        DicoChordsActivity dico = openDico();
        View mask = dico.findViewById(R.id.stubMaskPremium);
        assertEquals(View.VISIBLE, mask.getVisibility());
        // Purchases are only tried once billing setup has finished.
        waitFor(() -> dico.getBillingHelper().isSetupDone());
        tap(dico.findViewById(R.id.buttonPremiumOneMonth));
        // With no test purchase set, the monthly offer buys nothing and the mask stays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertFalse(SkuAccessHelper.hasGoldenPackPurchase(dico));

        // Now a golden pack purchase is owned: the full-app button hides the mask as INVISIBLE,
        // and the access level read from preferences becomes 1.
        IabHelper.setTestPurchases(new Purchase("golden_pack", "GPA.7", "tok-golden"));
        tap(dico.findViewById(R.id.buttonGetFullApp));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.INVISIBLE, mask.getVisibility());
        assertEquals(1, SkuAccessHelper.getAccessLevelByPrefs(dico));
    }

    @Test
    public void pricingDialogPagesAndShowsStorePrices() throws Exception {
        signIn("2");
        ChordsActivity chords = openChords("104");
        tap(chords.findViewById(R.id.buttonPrint));
        View dialog = pricing(chords);
        ViewPager pager = (ViewPager) dialog.findViewById(R.id.viewPager);
        // Store prices arrive after the dialog opens, so the test waits for the monthly button's
        // text.
        waitFor(() -> text(dialog, R.id.buttonPremiumOneMonth).contains("4.99"));
        // A year costs 39.99 instead of 12 x 4.99: 33 % off.
        assertTrue(text(dialog, R.id.buttonPremiumOneYear).contains("39.99"));
        assertTrue(text(dialog, R.id.buttonPremiumOneYear).contains("33"));
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.viewPagerIndicator).getVisibility());
        // With two pages, next, next, previous give pages 1, 0, 1: next on the last page goes back
        // to the first, and previous on the first goes to the last.
        int[] ids = {R.id.buttonNext, R.id.buttonNext, R.id.buttonPrevious}, pages = {1, 0, 1};
        for (int i = 0; i < 3; i++) {
            tap(dialog.findViewById(ids[i]));
            assertEquals(pages[i], pager.getCurrentItem());
        }
        // Turning the device rebuilds the pages for the new layout; the prices stay.
        PagerAdapter before = pager.getAdapter();
        RuntimeEnvironment.setQualifiers("+land");
        // The last recorded controller is the chords screen's, since openChords does not record
        // the link handler.
        opened.get(opened.size() - 1).configurationChange();
        // A new adapter replaces the old one once the pages are rebuilt.
        waitFor(() -> pager.getAdapter() != before);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(text(dialog, R.id.buttonPremiumOneMonth).contains("4.99"));
    }

    @Test
    public void unpaidPurchaseChangesNothingAndPaidOneUnlocksPremiumOnServer() throws Exception {
        signIn("2");
        ChordsActivity chords = openChords("104");
        tap(chords.findViewById(R.id.buttonPrint));
        View dialog = pricing(chords);
        // With no test purchase set, the tap changes nothing: the dialog stays, the server holds
        // no subscription and the access level stays 4.
        tap(dialog.findViewById(R.id.buttonPremiumOneMonth));
        assertTrue(dialog.isShown());
        assertNull(subscription("2"));
        assertFalse(AccountHelper.isPremium(chords));
        assertEquals(4, SkuAccessHelper.getAccessLevel(chords));

        IabHelper.setTestPurchases(new Purchase("premium_one_month", "GPA.1", "tok-month"));
        // With a monthly purchase owned, the same tap sends its token and product id to the
        // server, makes the user premium, closes the dialog and sets the access level to 1.
        tap(dialog.findViewById(R.id.buttonPremiumOneMonth));
        waitFor(() -> subscription("2") != null && AccountHelper.isPremium(chords));
        assertEquals("tok-month", subscription("2").get("play_token").getAsString());
        assertEquals("premium_one_month", subscription("2").get("play_subscription_id").getAsString());
        assertNull(chords.getSupportFragmentManager().findFragmentByTag("PricingFragment"));
        assertEquals(1, SkuAccessHelper.getAccessLevel(chords));
    }

    @Test
    public void ownedSubscriptionIsSentToServerAtStart() throws Exception {
        signIn("3");
        // User 3 already owns the yearly subscription when the app starts; opening the home screen
        // is enough to send it to the server.
        IabHelper.setTestPurchases(new Purchase("premium_one_year", "GPA.2", "tok-year"));
        open(HomeActivity.class, null);
        waitFor(() -> subscription("3") != null && AccountHelper.isPremium(context()));
        assertEquals("premium_one_year", subscription("3").get("play_subscription_id").getAsString());
        assertTrue(SkuAccessHelper.hasPremium(context()));
    }
}
