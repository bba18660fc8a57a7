/*
 * Robolectric tests that drive the search, artist-browsing and web-link screens against the shared
 * test server, whose data sits in server.store() and is locked whenever a test changes it. Most
 * tests go through openSearch, which reaches SearchActivity the way a user does and waits for its
 * first search to end. They then use type to run a query and songs to read the grid's song names,
 * each step settled by waitFor. Any score a test adds to the store must be added before
 * openSearch, because that first search runs as soon as the screen opens.
 */
package com.calrevel;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.support.v7.widget.Toolbar;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrevel.model.AlgoliaResultScore;
import com.calrevel.model.Artist;
import com.calrevel.model.Score;
import com.calrevel.scores.R;
import com.calrevel.ui.activity.HomeActivity;
import com.calrevel.ui.activity.ProfileActivity;
import com.calrevel.ui.activity.ScoreActivity;
import com.calrevel.ui.activity.SearchActivity;
import com.calrevel.ui.activity.WebIntentReceiverActivity;
import com.calrevel.ui.adapter.AutocompleteAdapter;
import com.calrevel.ui.fragment.artist.BrowseArtistFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchJobsTest extends AppTestCase {

    /** HomeActivity's action-bar search opens SearchActivity, which runs its first search. */
    private SearchActivity openSearch() throws Exception {
        // setup() takes the activity through create, start and resume, so its menu and views exist
        // before the click.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_search);
        // Building SearchActivity from the intent the menu click started keeps whatever extras
        // HomeActivity put on it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        GridView grid = (GridView) search.findViewById(R.id.grid);
        // Either outcome ends the first search: an adapter on the grid when there are results, or
        // the empty view shown when there are none.
        waitFor(() -> grid.getAdapter() != null || grid.getEmptyView().getVisibility() == View.VISIBLE);
        return search;
    }

    /**
     * Sets the text, then sends the keyboard's search action, so the query runs as if the user
     * pressed the search key.
     */
    private static void type(SearchActivity activity, String word) {
        AutoCompleteTextView field = (AutoCompleteTextView) activity.findViewById(R.id.editTextSearch);
        field.setText(word);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Gives an empty list while the grid has no adapter; the adapter is checked again on every
     * step, and each item is cast to Score.
     */
    private static List<String> songs(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            names.add(((Score) grid.getAdapter().getItem(i)).getSongName());
        }
        return names;
    }

    @Test
    public void typedQueryShowsMatchesAndLoadsNextPageOnScroll() throws Exception {
        // Twenty-five deep copies of score 101 get ids "90" to "924"; each is parsed again from
        // JSON, so changing a copy's id leaves the original untouched.
        synchronized (server.store()) {
            JsonObject original = server.store().scores.get("101");
            for (int i = 0; i < 25; i++) {
                JsonObject copy = new JsonParser().parse(original.toString()).getAsJsonObject();
                copy.addProperty("id", "9" + i);
                server.store().scores.put("9" + i, copy);
            }
        }
        SearchActivity activity = openSearch();
        GridView grid = (GridView) activity.findViewById(R.id.grid);
        type(activity, "lantern");
        // The first page holds 20 results. Leaving out "Quiet Harbor" shows that the grid holds
        // the typed query's results and not the list from the first search.
        waitFor(() -> songs(grid).size() == 20 && !songs(grid).contains("Quiet Harbor"));
        assertTrue(songs(grid).contains("Lantern Light"));
        // Selecting position 19, the last row of the first page, makes the grid ask for the next
        // page: 27 matches in all, so 7 more rows.
        grid.setSelection(19);
        waitFor(() -> songs(grid).size() == 27);
        assertTrue(songs(grid).contains("Paper Boats"));
    }

    @Test
    public void queryWithoutMatchShowsNotFound() throws Exception {
        SearchActivity activity = openSearch();
        GridView grid = (GridView) activity.findViewById(R.id.grid);
        type(activity, "zzyzx");
        TextView empty = (TextView) activity.findViewById(android.R.id.empty);
        waitFor(() -> songs(grid).isEmpty() && empty.getVisibility() == View.VISIBLE);
        // When nothing matches, the empty view shows the no-score message.
        assertEquals(activity.getString(R.string.No_score_to_display), empty.getText().toString());
    }

    @Test
    public void facetFilterNarrowsResults() throws Exception {
        SearchActivity activity = openSearch();
        GridView grid = (GridView) activity.findViewById(R.id.grid);
        // The first, unfiltered search lists the five seeded scores, and the Hard button cuts them
        // down to one.
        waitFor(() -> songs(grid).size() == 5);
        activity.findViewById(R.id.buttonHard).performClick();
        waitFor(() -> songs(grid).size() == 1);
        assertEquals("Static Hearts", songs(grid).get(0));
    }

    /** A sixth score, on the accordion, another instrument of the Keyboards group. */
    private static void addAccordionScore() {
        synchronized (server.store()) {
            // The copy keeps score 101's song name but gets the accordion as its only instrument,
            // so a filter can tell it apart from 101 only by instrument.
            JsonObject copy = new JsonParser().parse(server.store().scores.get("101").toString()).getAsJsonObject();
            copy.addProperty("id", "90");
            copy.add("_instruments", new JsonParser().parse("[\"accordion\"]"));
            server.store().scores.put("90", copy);
        }
    }

    /** Search → the filters' instruments list, once its group rows are shown. */
    private ListView openInstruments(SearchActivity activity) throws Exception {
        GridView grid = (GridView) activity.findViewById(R.id.grid);
        // Six is the five seeded scores plus the accordion copy, so addAccordionScore has to run
        // before openSearch.
        waitFor(() -> songs(grid).size() == 6);
        activity.findViewById(R.id.buttonInstrumentContainer).performClick();
        // The container's first child is the list of instrument groups; waiting for more than one
        // row makes sure row 1 exists before a test taps it.
        ListView groups = (ListView) ((ViewGroup) activity.findViewById(R.id.listViewsContainer)).getChildAt(0);
        waitFor(() -> groups.getChildCount() > 1);
        return groups;
    }

    /** Filters → instruments → Keyboards → Piano → OK lists only the piano scores. */
    @Test
    public void instrumentPickerFiltersResults() throws Exception {
        addAccordionScore();
        SearchActivity activity = openSearch();
        ListView groups = openInstruments(activity);
        // Row 1 is the Keyboards group; tapping it adds that group's instruments as the
        // container's second list.
        groups.performItemClick(groups.getChildAt(1), 1, 0);
        ListView keyboards = (ListView) ((ViewGroup) activity.findViewById(R.id.listViewsContainer)).getChildAt(1);
        waitFor(() -> keyboards.getChildCount() > 1);
        // Row 0 of the Keyboards list is Piano, and OK applies the filter.
        keyboards.performItemClick(keyboards.getChildAt(0), 0, 0);
        activity.findViewById(R.id.buttonOk).performClick();
        GridView grid = (GridView) activity.findViewById(R.id.grid);
        // Only the piano score is left; the accordion copy goes even though it is in the same
        // group.
        waitFor(() -> songs(grid).equals(Arrays.asList("Quiet Harbor")));
    }

    /** Filters → instruments → tick the whole Keyboards group → OK lists the scores of any of its instruments. */
    @Test
    public void tickedInstrumentGroupListsTheScoresOfItsInstruments() throws Exception {
        addAccordionScore();
        SearchActivity activity = openSearch();
        // Ticking the group row's valid box selects every instrument in the group at once.
        openInstruments(activity).getChildAt(1).findViewById(R.id.valid).performClick();
        activity.findViewById(R.id.buttonOk).performClick();
        GridView grid = (GridView) activity.findViewById(R.id.grid);
        // The copy has 101's name, "Lantern Light", so the set check alone can't tell the copy
        // from 101. The size of 2 shows that the original 101, which is not on a keyboard, stays
        // out.
        waitFor(() -> new HashSet<>(songs(grid)).equals(new HashSet<>(Arrays.asList("Quiet Harbor", "Lantern Light"))) && songs(grid).size() == 2);
    }

    @Test
    public void typingShowsSuggestionsFromSearchService() throws Exception {
        SearchActivity activity = openSearch();
        AutoCompleteTextView field = (AutoCompleteTextView) activity.findViewById(R.id.editTextSearch);
        // The field gets focus before the text, as a user's typing would.
        field.requestFocus();
        field.setText("quiet");
        AutocompleteAdapter adapter = (AutocompleteAdapter) field.getAdapter();
        // "quiet" gives exactly one suggestion from the search service.
        waitFor(() -> adapter.getCount() == 1);
        AlgoliaResultScore hit = adapter.getResult(0);
        assertEquals("Quiet Harbor", hit.getTrackName());
        assertEquals("Mira Solenne", hit.getArtistName());
    }

    @Test
    public void browsingALetterListsItsArtists() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ListView) home.findViewById(R.id.menu_fragment)).performItemClick(null, 6, 0);
        // Running the pending transactions commits the fragment that the menu row opened, so
        // findFragmentById can find it straight away.
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof BrowseArtistFragment);
        assertEquals(home.getString(R.string.Artists), home.getSupportActionBar().getTitle().toString());
        ListView letters = (ListView) home.findViewById(android.R.id.list);
        GridView grid = (GridView) home.findViewById(R.id.grid);
        // Before any letter is picked, the grid lists five artists.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 5);
        assertEquals("The Paper Lanterns", ((Artist) grid.getAdapter().getItem(0)).getName());
        int n = 0;
        while (!"N".equals(letters.getAdapter().getItem(n))) n++;
        // n is the position of "N" in the letter list; picking it leaves one artist.
        shadowOf(letters).performItemClick(n);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals("Northbound Static", ((Artist) grid.getAdapter().getItem(0)).getName());
        // Tapping the artist starts ProfileActivity, with the Artist passed as the "profile"
        // extra.
        shadowOf(grid).performItemClick(0);
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("Northbound Static", ((Artist) profile.getParcelableExtra("profile")).getName());
    }

    /**
     * Makes the intent a browser would send for the link, checks that the manifest sends it to
     * WebIntentReceiverActivity, and runs that activity until it finishes. It returns the activity
     * the receiver started, or null when it started none.
     */
    private Intent openLink(String url) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(WebIntentReceiverActivity.class.getName(),
                context().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        WebIntentReceiverActivity receiver = Robolectric.buildActivity(WebIntentReceiverActivity.class, link).setup().get();
        waitFor(() -> receiver.isFinishing());
        return shadowOf(receiver).getNextStartedActivity();
    }

    @Test
    public void webLinksOpenScoreProfileAndSearch() throws Exception {
        // Clearing the current score first means the next check shows that the link set it.
        JellyApp.currentScore = null;
        Intent score = openLink("https://www.calrevel.com/sheet-music-tabs/the-paper-lanterns/lantern-light/101");
        assertEquals(ScoreActivity.class.getName(), score.getComponent().getClassName());
        assertEquals("Lantern Light", JellyApp.currentScore.getSongName());
        // A path whose section segment is percent-encoded and whose middle segments don't name the
        // song still opens score 102, taken from the last segment.
        openLink("https://www.calrevel.com/%D0%BD%D0%BE%D1%82%D1%8B-%D0%BC%D1%83%D0%B7%D1%8B%D0%BA%D0%B0-%D1%82%D0%B0%D0%B1%D1%83%D0%BB%D0%B0%D1%82%D1%83%D1%80%D1%8B/a/b/102");
        assertEquals("Quiet Harbor", JellyApp.currentScore.getSongName());

        Intent profile = openLink("https://www.calrevel.com/profile/2");
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        ProfileActivity shown = Robolectric.buildActivity(ProfileActivity.class, profile).setup().get();
        // The profile screen loads user 2 and then puts the user's name in the toolbar title.
        waitFor(() -> "Bruno Keller".equals(((Toolbar) shown.findViewById(R.id.toolbar)).getTitle().toString()));

        Intent search = openLink("https://www.calrevel.com/search?q=harbor");
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The q parameter reaches SearchActivity as the "search_word" extra, and the search runs
        // when the screen opens.
        assertEquals("harbor", search.getStringExtra("search_word"));
        SearchActivity results = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        GridView grid = (GridView) results.findViewById(R.id.grid);
        waitFor(() -> songs(grid).equals(Arrays.asList("Quiet Harbor", "Salt and Cedar")));

        // An unknown user id starts nothing and shows the user-retrieve error toast.
        assertNull(openLink("https://www.calrevel.com/profile/999"));
        assertEquals(context().getString(R.string.Oops_error_occured_during_user_retrieve), ShadowToast.getTextOfLatestToast());
        // The site's home page names no section: nothing to show, and the screen closes.
        assertNull(openLink("https://www.calrevel.com/"));
        assertEquals(context().getString(R.string.Nothing_to_show), ShadowToast.getTextOfLatestToast());
    }
}
