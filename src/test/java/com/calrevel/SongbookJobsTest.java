/*
 * Robolectric tests of the songbook screens: songbooks shown as tabs, creating one, adding and
 * removing scores, deleting, and the offline header that depends on premium. Each test signs in a
 * user from the test server and opens the songbook section. It then checks both the screen and the
 * server's songbooks, which are read under the store's lock through serverSongbooks and
 * serverScores. dialog waits for a DialogFragment by the tag it was shown with. The @Before step
 * empties the local Songbook and Score tables, because the database helper lives on from one test
 * to the next.
 */
package com.calrevel;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.Purchase;
import com.calrevel.auth.AccountHelper;
import com.calrevel.database.DatabaseManager;
import com.calrevel.model.Score;
import com.calrevel.model.Songbook;
import com.calrevel.scores.R;
import com.calrevel.ui.adapter.SongbookAdapter;
import com.calrevel.ui.fragment.songbook.AddScoreToSongbookDialogFragment;
import com.calrevel.ui.fragment.songbook.AddSongbookDialogFragment;
import com.calrevel.ui.view.adapterItem.ScoreGridItemView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.j256.ormlite.table.TableUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: songbooks as tabs, create, add and remove scores, delete, premium offline sync. */
public class SongbookJobsTest extends AppTestCase {

    /**
     * Names come in the order the store's values yield them, and the assertions compare that order
     * with the tabs.
     */
    private List<String> serverSongbooks(String userId) {
        List<String> names = new ArrayList<>();
        synchronized (server.store()) {
            for (JsonObject sb : server.store().songbooks.values())
                if (sb.get("_user").getAsString().equals(userId)) names.add(sb.get("name").getAsString());
        }
        return names;
    }

    /**
     * Gives an empty list, not null, when no songbook has that id.
     */
    private List<String> serverScores(String songbookId) {
        List<String> ids = new ArrayList<>();
        synchronized (server.store()) {
            JsonObject sb = server.store().songbooks.get(songbookId);
            if (sb != null) for (JsonElement e : sb.getAsJsonArray("_scores")) ids.add(e.getAsString());
        }
        return ids;
    }

    /**
     * The tag is the name of a class that the code showing the dialog used. That class is not
     * always the fragment's own: the picker's new-songbook dialog uses SongbookAdapter.
     */
    private MaterialDialog dialog(Class<?> tag) throws Exception {
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(tag.getName()) != null);
        return (MaterialDialog) ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag.getName())).getDialog();
    }

    /** The scores of the user's songbook of that name on the server, or null when there is none. */
    private List<String> serverScores(String userId, String name) {
        // The first songbook with a matching user and name wins; null means no such songbook
        // exists, and an empty list means it exists but holds no scores.
        synchronized (server.store()) {
            for (JsonObject sb : server.store().songbooks.values())
                if (sb.get("_user").getAsString().equals(userId) && sb.get("name").getAsString().equals(name))
                    return serverScores(sb.get("id").getAsString());
        }
        return null;
    }

    /** The device turns: the home screen is made again from its saved state. */
    private void rotate() {
        // recreate destroys the old activity, so home has to point at the new instance, or later
        // lookups would read the dead screen.
        homeController.recreate();
        home = homeController.get();
    }

    /** The database helper outlives each test's application: start from empty tables. */
    @Before
    public void clearStoredSongbooks() throws Exception {
        // Scores are cleared as well as songbooks, so a premium test doesn't start with local
        // copies left by an earlier test.
        TableUtils.clearTable(DatabaseManager.getInstance().getHelper().getConnectionSource(), Songbook.class);
        TableUtils.clearTable(DatabaseManager.getInstance().getHelper().getConnectionSource(), Score.class);
    }

    @Test
    public void signedInUserSeesServerSongbooksAsTabs() throws Exception {
        // User 1 owns two songbooks on the server.
        signIn("1");
        openSection(2);
        waitFor(() -> tabs().equals(Arrays.asList("Campfire", "Practice")));
    }

    @Test
    public void createdSongbookReachesServerAndShowsAsTab() throws Exception {
        // User 2 starts with the single songbook "Sunday".
        signIn("2");
        openSection(2);
        waitFor(() -> tabs().equals(Arrays.asList("Sunday")));
        home.findViewById(R.id.addButton).performClick();
        MaterialDialog dialog = dialog(AddSongbookDialogFragment.class);
        ((EditText) dialog.findViewById(R.id.editTextSongbook)).setText("Road trip");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The new songbook is added after the existing tab, and the dialog closes only after the
        // server has it.
        waitFor(() -> tabs().equals(Arrays.asList("Sunday", "Road trip")));
        assertEquals(Arrays.asList("Sunday", "Road trip"), serverSongbooks("2"));
        assertFalse(dialog.isShowing());

        // The device turns during the next create: the answer reaches neither the old dialog nor the old screen.
        home.findViewById(R.id.addButton).performClick();
        MaterialDialog next = dialog(AddSongbookDialogFragment.class);
        ((EditText) next.findViewById(R.id.editTextSongbook)).setText("Picnic");
        // While this block holds the store's lock, the server can't handle the create until the
        // screen has been rebuilt. So the answer comes back to a destroyed dialog and screen.
        synchronized (server.store()) {
            next.getActionButton(DialogAction.POSITIVE).performClick();
            rotate();
        }
        // The songbook still reaches the server, which makes three for user 2.
        waitFor(() -> serverSongbooks("2").size() == 3);
        // The answer, on its way once the server has the songbook, reaches the main thread.
        settleBackgroundWork();
    }

    @Test
    public void emptySongbookNameIsRefused() throws Exception {
        signIn("2");
        openSection(2);
        home.findViewById(R.id.addButton).performClick();
        MaterialDialog dialog = dialog(AddSongbookDialogFragment.class);
        // OK with no name is refused inside the dialog: the info line shows the error, the dialog
        // stays open and the server is unchanged.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals(home.getString(R.string.Songbook_name_cannot_be_empty),
                ((TextView) dialog.findViewById(R.id.textViewInfo)).getText().toString());
        assertTrue(dialog.isShowing());
        assertEquals(Arrays.asList("Sunday"), serverSongbooks("2"));
    }

    /** "New songbook" from a score card, through a turn of the device: a failed add is retried on OK, and no second songbook is made. */
    @Test
    public void newSongbookForAScoreKeepsItThroughRotationAndRetriesAFailedAdd() throws Exception {
        signIn("2");
        // Row 0 of the picker starts a new songbook for the card's score.
        openAddToSongbookFromFirstCard(3).performItemClick(null, 0, 0);
        dialog(SongbookAdapter.class);
        rotate();
        MaterialDialog dialog = dialog(SongbookAdapter.class);
        ((EditText) dialog.findViewById(R.id.editTextSongbook)).setText("Road trip");
        ConnectivityManager network = context().getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> home.getString(R.string.no_internet_connexion).equals(((TextView) dialog.findViewById(R.id.textViewInfo)).getText().toString()));
        // An empty list, not null, means the songbook was made but score 101 was not added to it.
        assertEquals(Arrays.asList(), serverScores("2", "Road trip"));
        shadowOf(network).setActiveNetworkInfo(online);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        // The second OK retries only the add: one "Road trip" on the server, now holding 101.
        assertEquals(Arrays.asList("Sunday", "Road trip"), serverSongbooks("2"));
        assertEquals(Arrays.asList("101"), serverScores("2", "Road trip"));
    }

    @Test
    public void scoreCardMenuAddsScoreToSongbook() throws Exception {
        signIn("2");
        ListView rows = openAddToSongbookFromFirstCard(3);
        // For user 2 the picker has three rows, and row 2 is "Sunday" (songbook 203).
        assertEquals("Sunday", ((Songbook) rows.getAdapter().getItem(2)).getName());
        rows.performItemClick(null, 2, 0);
        waitFor(() -> serverScores("203").size() == 3);
        // The score is added after 203's existing scores 102 and 105.
        assertEquals(Arrays.asList("102", "105", "101"), serverScores("203"));
    }

    /** Popular's first card is score 101; its menu opens the songbook picker with the given row count. */
    private ListView openAddToSongbookFromFirstCard(final int rowCount) throws Exception {
        // Section 1's first card is score 101. Its more button opens a popup, and calling the
        // popup's listener with the add-to-songbook item has the same effect as tapping that
        // entry.
        openSection(1);
        final List<ScoreGridItemView> cards = new ArrayList<>();
        // collectCards is only called again while nothing has been found, so the list never holds
        // a card twice.
        waitFor(() -> collectCards(home.getWindow().getDecorView(), cards));
        cards.get(0).findViewById(R.id.buttonMenuMore).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener()
                .onMenuItemClick(popup.getMenu().findItem(R.id.action_add_to_songbook));
        final ListView rows = (ListView) dialog(AddScoreToSongbookDialogFragment.class).findViewById(android.R.id.list);
        // rowCount depends on the user: 3 for user 2, who has one songbook, and 4 for user 1, who
        // has two.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == rowCount);
        return rows;
    }

    @Test
    public void premiumAddKeepsLocalCopyAndSongbookHoldingScoreIsDisabled() throws Exception {
        // Alice's owned subscription, reported by the app's own start, makes her premium.
        signIn("1");
        // The billing helper reports this subscription as owned, and the app's start-up turns that
        // into premium.
        IabHelper.setTestPurchases(new Purchase("premium_one_month", "GPA.1", "tok-month"));
        ListView rows = openAddToSongbookFromFirstCard(4);
        waitFor(() -> AccountHelper.isPremium(context()));
        // Campfire already holds score 101.
        assertFalse(rows.getAdapter().isEnabled(2));
        assertTrue(rows.getAdapter().isEnabled(3));
        rows.performItemClick(null, 3, 0);
        // A premium add also saves the score locally, under songbook 202's API path.
        waitFor(() -> DatabaseManager.getInstance().getHelper().getScoreDao()
                .queryForEq("songbook_id", "/api/v1.2/songbook/202").size() == 1);
        // Row 3 is "Practice" (202), so 101 is added after its existing 103.
        assertEquals(Arrays.asList("103", "101"), serverScores("202"));
    }

    /**
     * Walks the view tree depth first, gathers every score card, and returns whether any were
     * found, so it can serve as a waitFor condition.
     */
    private static boolean collectCards(View v, List<ScoreGridItemView> out) {
        if (v instanceof ScoreGridItemView) out.add((ScoreGridItemView) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectCards(((ViewGroup) v).getChildAt(i), out);
        return !out.isEmpty();
    }

    @Test
    public void removingScoreRowRemovesItOnServer() throws Exception {
        signIn("2");
        openSection(2);
        RecyclerView list = shownSongbookList();
        // Bruno is not premium: row 0 is the offline header, row 1 the first score.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.buttonDelete).performClick();
        // Deleting the first score row takes 102 off songbook 203 on the server and leaves 105.
        waitFor(() -> serverScores("203").equals(Arrays.asList("105")));
        // Three rows are left: the offline header, the remaining score and the songbook's own row.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void offlineHeaderOffersPremiumToNonPremiumUser() throws Exception {
        signIn("2");
        openSection(2);
        // The header's button opens the pricing dialog, found by its tag.
        shownSongbookList().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.buttonWant).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("PricingFragment") != null);
    }

    /** Deleting the first of three songbooks: each page left shows the songbook its tab names. */
    @Test
    public void deletingTheFirstOfThreeSongbooksShowsTheNextOnItsPage() throws Exception {
        signIn("1");
        synchronized (server.store()) {
            // Gson's lenient parsing takes the single quotes and unquoted keys, and adds a third,
            // empty songbook for user 1.
            server.store().songbooks.put("204", new Gson().fromJson("{id: '204', name: 'Road trip', _user: '1', _scores: []}", JsonObject.class));
        }
        openSection(2);
        waitFor(() -> tabs().equals(Arrays.asList("Campfire", "Practice", "Road trip")));
        RecyclerView list = shownSongbookList();
        // The last row is the songbook's own row, with a delete button that needs a confirm tap.
        View row = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
        row.findViewById(R.id.buttonDeleteSongbook).performClick();
        waitFor(() -> true);
        row.findViewById(R.id.buttonConfirm).performClick();
        waitFor(() -> tabs().equals(Arrays.asList("Practice", "Road trip")));
        Fragment songbooks = home.getSupportFragmentManager().findFragmentById(R.id.container);
        // Only a page that is added, attached and marked visible to the user counts; after the
        // first tab goes, that page has to show "Practice", now the first tab.
        for (Fragment page : songbooks.getChildFragmentManager().getFragments())
            if (page != null && page.isAdded() && !page.isDetached() && page.getUserVisibleHint())
                assertEquals("Practice", ((Songbook) page.getArguments().getParcelable("songbook")).getName());
        assertEquals(0, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void confirmedDeleteRowDeletesSongbook() throws Exception {
        signIn("2");
        openSection(2);
        RecyclerView list = shownSongbookList();
        View row = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
        row.findViewById(R.id.buttonDeleteSongbook).performClick();
        waitFor(() -> true);
        row.findViewById(R.id.buttonConfirm).performClick();
        // Deleting user 2's only songbook empties the server and the tabs, and the empty view then
        // offers to add one.
        waitFor(() -> serverSongbooks("2").isEmpty());
        waitFor(() -> tabs().isEmpty());
        assertEquals(View.VISIBLE, home.findViewById(R.id.addNewSongbookInEmptyView).getVisibility());
    }
}
