/*
 * Robolectric tests that drive the app's history and prints sections against the test server
 * inherited from AppTestCase, together with that class's home activity, signIn, openSection and
 * waitFor. The server's store is shared state: every seed or read of it holds the store's own
 * monitor. Most tests sign in, open a drawer section or a score screen, poll with waitFor until
 * the asynchronous load has shown up in a list or in the store, and then assert on the adapter
 * rows, the started intents, the recorded download requests or files in the public prints folder.
 */
package com.calrevel;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.Purchase;
import com.calrevel.auth.AccountHelper;
import com.calrevel.model.History;
import com.calrevel.model.Score;
import com.calrevel.rest.request.ScoreDetailLoader;
import com.calrevel.rest.request.ScoreListener;
import com.calrevel.scores.R;
import com.calrevel.ui.activity.ProfileActivity;
import com.calrevel.ui.activity.ScoreActivity;
import com.calrevel.ui.adapter.HistoryAdapter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: history of viewed scores, print a score, my prints. */
public class HistoryPrintJobsTest extends AppTestCase {

    /**
     * Finds the list of whatever fragment is in the home container, whose root is either the
     * ListView itself or holds one under android.R.id.list; it assumes the fragment and its view
     * exist, otherwise the call throws.
     */
    private ListView sectionList() {
        Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.container);
        return (ListView) (f.getView() instanceof ListView ? f.getView() : f.getView().findViewById(android.R.id.list));
    }

    /** Opens a score the way a deep link does: its detail is loaded, then the score screen starts. */
    private ScoreActivity openScore(String id) throws Exception {
        // One-element array so the anonymous listener can hand the loaded score back to this
        // method; a message callback leaves the slot null, so the wait below never succeeds.
        final Score[] loaded = new Score[1];
        ScoreDetailLoader loader = new ScoreDetailLoader(context());
        loader.setListener(new ScoreListener() {
            @Override
            public void onScore(Score score) {
                loaded[0] = score;
            }

            @Override
            public void onMessage(String message) {
            }
        });
        loader.loadDetail("/api/v1.2/score/" + id);
        waitFor(() -> loaded[0] != null);
        // openInApp starts the score screen through the application, so the intent is taken from
        // the application's shadow, not from the home activity, and then built through the full
        // create, start and resume cycle by setup.
        loaded[0].openInApp(context());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(ScoreActivity.class, intent).setup().get();
    }

    private static File printsDir() {
        // The folder the prints section lists and where print downloads must land: a calrevel
        // subfolder of the public Downloads directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "calrevel");
    }

    /**
     * Counts the view records on the server that belong to the given user id, so a test can wait
     * for a new view to be recorded.
     */
    private int serverViews(String userId) {
        int n = 0;
        synchronized (server.store()) {
            for (JsonObject v : server.store().views) if (v.get("_user").getAsString().equals(userId)) n++;
        }
        return n;
    }

    /**
     * User "1" gets 20 extra views of score 103 with day-of-month 10 + i, so i = 19 (day 29) is
     * the newest and must head the list; together with the account's two older fixture views that
     * makes 22.
     */
    @Test
    public void historyListsViewsNewestFirstAndPagesOnScroll() throws Exception {
        synchronized (server.store()) {
            for (int i = 0; i < 20; i++) {
                JsonObject v = new JsonObject();
                v.addProperty("id", "9" + i);
                v.addProperty("_user", "1");
                v.addProperty("_score", "103");
                v.addProperty("date", "2016-04-" + (10 + i) + "T10:00:00.000000");
                server.store().views.add(v);
            }
        }
        signIn("1");
        openSection(3);
        waitFor(() -> sectionList().getAdapter() != null);
        final ListView list = sectionList();
        // The first page holds exactly the 20 seeded views; the older fixture views are not yet
        // loaded.
        assertEquals(20, list.getAdapter().getCount());
        // Selecting the last row scrolls to the end of the list, which has to fetch the next page
        // and append the two older views.
        list.setSelection(19);
        waitFor(() -> list.getAdapter().getCount() == 22);
        List<History> rows = ((HistoryAdapter) list.getAdapter()).getHistories();
        assertEquals("Static Hearts", rows.get(0).getScore().getSongName());
        // The seeded views: 104 (Lantern Light chords) on 03-04 before 102 (Quiet Harbor) on 03-03.
        assertEquals("Lantern Light", rows.get(20).getScore().getSongName());
        assertEquals("Quiet Harbor", rows.get(21).getScore().getSongName());

        // Alice signs out from her profile and Bruno in from the history's button: his list starts at its first page.
        synchronized (server.store()) {
            JsonObject v = new JsonObject();
            // A view for user "2" only; after the account switch the list must show this single
            // row rather than the 22 rows of user "1".
            v.addProperty("id", "99");
            v.addProperty("_user", "2");
            v.addProperty("_score", "101");
            v.addProperty("date", "2016-05-01T10:00:00.000000");
            server.store().views.add(v);
        }
        home.findViewById(R.id.imageAvatar).performClick();
        // The avatar starts the profile screen, which is built by hand from that intent, and
        // logging out asks for confirmation in an AlertDialog.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(profile).clickMenuItem(R.id.action_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View[] login = new View[1];
        // The history fragment swaps to its login stub once signed out; the lambda stores the
        // button it finds into the array so it can be clicked afterwards.
        waitFor(() -> (login[0] = home.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.buttonLogin)) != null);
        login[0].performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("AuthFragment") != null);
        AlertDialog auth = (AlertDialog) ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("AuthFragment")).getDialog();
        ((EditText) auth.findViewById(R.id.editTextEmail)).setText("bruno@example.com");
        ((EditText) auth.findViewById(R.id.editTextPassword)).setText("bruno-pass");
        auth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A count of exactly 1 shows the list was reloaded from the first page for the new account
        // instead of keeping or extending the old rows.
        waitFor(() -> sectionList().getAdapter() != null && sectionList().getAdapter().getCount() == 1);
        assertEquals("Lantern Light", ((HistoryAdapter) sectionList().getAdapter()).getHistories().get(0).getScore().getSongName());
    }

    /**
     * Without sign-in the history section shows only a visible login button and never sets an
     * adapter on its list.
     */
    @Test
    public void historyWithoutAccountShowsLoginStub() throws Exception {
        openSection(3);
        View login = home.findViewById(R.id.buttonLogin);
        assertNotNull(login);
        assertTrue(login.isShown());
        assertEquals(null, sectionList().getAdapter());
    }

    /**
     * User "1" has two fixture views, so two rows are shown; opening one of them must make the
     * score screen record a third view on the server.
     */
    @Test
    public void historyRowOpensScoreScreenWhichRecordsView() throws Exception {
        signIn("1");
        openSection(3);
        waitFor(() -> sectionList().getChildCount() == 2);
        // performItemClick takes the child view, its adapter position and an id; row 1 is clicked,
        // so the click goes through the list's item click listener.
        sectionList().performItemClick(sectionList().getChildAt(1), 1, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ScoreActivity.class.getName(), intent.getComponent().getClassName());
        // Building the score screen from the row's intent is what makes it post the view; no
        // further action is taken before waiting for the server count.
        Robolectric.buildActivity(ScoreActivity.class, intent).setup();
        waitFor(() -> serverViews("1") == 3);
    }

    /**
     * A test purchase plus the score screen's start must make user "1" premium, after which the
     * print button queues exactly one DownloadManager request for the server's PDF.
     */
    @Test
    public void premiumPrintDownloadsServerPdfIntoMyPrints() throws Exception {
        // Alice's owned subscription, reported by the score screen's own start, makes her premium on the server.
        signIn("1");
        IabHelper.setTestPurchases(new Purchase("premium_one_month", "GPA.1", "tok-month"));
        ScoreActivity scoreScreen = openScore("101");
        waitFor(() -> AccountHelper.isPremium(context()));
        scoreScreen.findViewById(R.id.buttonPrint).performClick();
        DownloadManager manager = (DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE);
        final ShadowDownloadManager downloads = shadowOf(manager);
        // The shadow only records requests; exactly one request proves the click led to one print
        // on the server and one download.
        waitFor(() -> downloads.getRequestCount() == 1);
        String printId;
        byte[] pdf;
        synchronized (server.store()) {
            // Takes the first print id in the store; with a fresh store the request above created
            // the only one.
            printId = server.store().prints.keySet().iterator().next();
            pdf = server.store().prints.get(printId).pdf();
        }
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(server.apiUrl() + "/print/" + printId + ".pdf", shadowOf(request).getUri().toString());
        // The request carries user "1"'s session token in the X_TOKEN header, so the server can
        // tell whose print it serves.
        assertTrue(shadowOf(request).getRequestHeaders().contains(Pair.create("X_TOKEN", "token-1")));
        // The download service is not run here: put the server's PDF where the request points.
        File file = new File(shadowOf(request).getDestination().getPath());
        // The request's destination must be inside the prints folder, or the prints section below
        // would not list it.
        assertEquals(printsDir(), file.getParentFile());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pdf);
        }
        // Section 4 is the prints list; its one row shows the song name for the file just written.
        openSection(4);
        waitFor(() -> sectionList().getAdapter() != null && sectionList().getChildCount() == 1);
        assertEquals("Lantern Light", ((TextView) sectionList().getChildAt(0).findViewById(R.id.text)).getText().toString());
    }

    /**
     * User "2" has no purchase and no premium flag, so the print button must open the pricing
     * screen and neither download nor create a print.
     */
    @Test
    public void nonPremiumPrintShowsPricingInstead() throws Exception {
        signIn("2");
        ScoreActivity scoreScreen = openScore("101");
        scoreScreen.findViewById(R.id.buttonPrint).performClick();
        waitFor(() -> scoreScreen.getSupportFragmentManager().findFragmentByTag("PricingFragment") != null);
        DownloadManager manager = (DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(manager).getRequestCount());
        synchronized (server.store()) {
            assertTrue(server.store().prints.isEmpty());
        }
    }

    /**
     * The local premium flag lets the click reach the server; its refusal has to surface as the
     * print error toast and leave the button visible again.
     */
    @Test
    public void refusedPrintShowsErrorAndRestoresButton() throws Exception {
        // Bruno's device holds the premium flag but the server refuses him the print.
        signIn("2");
        AccountHelper.setPremium(context(), true);
        ScoreActivity scoreScreen = openScore("101");
        View button = scoreScreen.findViewById(R.id.buttonPrint);
        button.performClick();
        // The message is read from resources so the test follows the app's own text rather than a
        // copy of it.
        String error = scoreScreen.getString(R.string.An_error_occured_during_print_request);
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void printRowOpensPdfAndDeleteRemovesFile() throws Exception {
        // A prints file named as song name, dash, a number and .pdf; createNewFile returning true
        // requires that it did not exist before the test.
        File file = new File(printsDir(), "Quiet Harbor-1461000000000.pdf");
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        openSection(4);
        waitFor(() -> sectionList().getChildCount() == 1);
        View row = sectionList().getChildAt(0);
        row.findViewById(R.id.buttonPrint).performClick();
        // The row's print button starts a chooser whose EXTRA_INTENT wraps an ACTION_VIEW of the
        // PDF file.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(file.getAbsolutePath(), view.getData().getPath());
        waitFor(() -> true);
        // Delete must remove both the list row and the file on disk.
        row.findViewById(R.id.buttonDelete).performClick();
        waitFor(() -> sectionList().getAdapter().getCount() == 0);
        assertFalse(file.exists());
    }
}
