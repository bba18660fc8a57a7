/*
 * Tests the premium offline sync that copies a user's server songbooks and scores into the local
 * database. periodicSync uses reflection to take the Runnable registered in GcmNetworkManager's
 * static "scheduled" map under the periodic sync key, and running it does one sync period.
 * storedScoreIds reads the local scores of one songbook by its API path. The tests start sync in
 * three ways: app start-up, a one-off schedule and a purchase. Before they read the database, they
 * wait for the "songbook sync success" log line.
 */
package com.calrevel;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.Purchase;
import com.calrevel.auth.AccountHelper;
import com.calrevel.database.DatabaseManager;
import com.calrevel.model.Score;
import com.calrevel.rest.SongbookSynchroService;
import com.calrevel.scores.R;
import com.calrevel.utils.SyncScheduler;
import com.google.android.gms.gcm.GcmNetworkManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Issue 7, J9: a premium user's offline sync, in a JVM of its own (other tests' background work would reach its database). */
public class SongbookSyncJobTest extends AppTestCase {

    /**
     * Gives a set, so order and duplicates disappear; the last test counts rows to catch
     * duplicates.
     */
    private static Set<String> storedScoreIds(String songbookId) throws Exception {
        Set<String> ids = new HashSet<>();
        for (Score score : DatabaseManager.getInstance().getHelper().getScoreDao().queryForEq("songbook_id", "/api/v1.2/songbook/" + songbookId))
            ids.add(score.getResourceId());
        return ids;
    }

    /** The periodic sync start-up scheduled on the task stand-in, or null; running it is what each 6 h period does. */
    private static Runnable periodicSync() throws Exception {
        // Reads the private static field through reflection; get(null) works because the field is
        // static, and the result is null when nothing was scheduled under the key.
        Field scheduled = GcmNetworkManager.class.getDeclaredField("scheduled");
        scheduled.setAccessible(true);
        return (Runnable) ((Map<?, ?>) scheduled.get(null)).get(SongbookSynchroService.class.getName() + "/SongbookSynchroServicePeriodic");
    }

    @Test
    public void startUpOfPremiumUserSchedulesPeriodicSyncThatFollowsTheServer() throws Exception {
        signIn("1");
        // The app starts again, the account on the device: only a premium user gets the periodic sync.
        ((JellyApp) context()).onCreate();
        // Without premium, start-up schedules no periodic sync.
        assertNull(periodicSync());
        AccountHelper.setPremium(context(), true);
        ((JellyApp) context()).onCreate();
        periodicSync().run();
        // One run stores songbook 201's scores, 101 and 104.
        assertEquals(new HashSet<>(Arrays.asList("101", "104")), storedScoreIds("201"));
        synchronized (server.store()) {
            server.store().songbooks.remove("202");
        }
        periodicSync().run();
        // After the server drops 202, the next run removes the stored copy, so two local songbooks
        // become one.
        assertEquals(1, DatabaseManager.getInstance().getHelper().getSongbookDao().countOf());
    }

    @Test
    public void premiumSyncStoresSongbooksAndScreenReadsThem() throws Exception {
        signInPremium();
        SyncScheduler.scheduleOneOffSync(context());
        // The sync says when it is done; the database is read only then, not while the sync writes it.
        waitFor(() -> ShadowLog.getLogsForTag("JellyApp").stream().anyMatch(log -> log.msg.equals("songbook sync success")));
        // Both of user 1's songbooks are stored: 201 with 101 and 104, and 202 with 103.
        assertEquals(2, DatabaseManager.getInstance().getHelper().getSongbookDao().countOf());
        assertEquals(new HashSet<>(Arrays.asList("101", "104")), storedScoreIds("201"));
        assertEquals(new HashSet<>(Arrays.asList("103")), storedScoreIds("202"));
        // The server drops a songbook: the screen still shows the stored copy.
        synchronized (server.store()) {
            server.store().songbooks.remove("202");
        }
        openSection(2);
        waitFor(() -> tabs().equals(Arrays.asList("Campfire", "Practice")));
        RecyclerView list = shownSongbookList();
        // The tabs and the first songbook's rows come from the stored copy, so they stay after the
        // server no longer has 202.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void songbookUsedBeforeBuyingPremiumIsStoredOnceBySync() throws Exception {
        signIn("2");
        openSection(2);
        // Unpaid: the offline header, Sunday's two scores loaded from the server, the songbook's own row.
        RecyclerView list = shownSongbookList();
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.buttonWant).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("PricingFragment") != null && home.getBillingHelper().isSetupDone());
        IabHelper.setTestPurchases(new Purchase("premium_one_month", "GPA.1", "tok-month"));
        ScoreExtrasJobsTest.tap(((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("PricingFragment")).getDialog()
                .findViewById(R.id.buttonPremiumOneMonth));
        // The purchase starts the first sync: each score of the songbook is stored once.
        waitFor(() -> ShadowLog.getLogsForTag("JellyApp").stream().anyMatch(log -> log.msg.equals("songbook sync success")));
        // Counting rows, not a set, shows that Sunday's two scores were each stored once.
        assertEquals(2, DatabaseManager.getInstance().getHelper().getScoreDao().queryForEq("songbook_id", "/api/v1.2/songbook/203").size());
    }
}
