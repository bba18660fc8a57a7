/*
 * Runs a scheduled GCM network task that downloads the signed-in premium user's songbooks with
 * their scores and replaces the songbook data stored in the local database. Every songbook and its
 * score list are fetched first; only then is the old data deleted and the new books, scores,
 * tracks, users and previews written. The returned code tells the scheduler whether the run
 * succeeded. Each step is passed to logSyncEvent under a key that starts with the run's timestamp.
 */
package com.calrevel.rest;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.NotificationCompat;

import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;
import com.calrevel.JellyApp;
import com.calrevel.auth.AccountHelper;
import com.calrevel.database.DatabaseManager;
import com.calrevel.model.Score;
import com.calrevel.model.Songbook;
import com.calrevel.rest.request.SongbookRequest;
import com.calrevel.rest.request.SongbookScoreManager;
import com.calrevel.rest.response.ScoreListResponse;
import com.calrevel.rest.response.SongbookListResponse;
import com.calrevel.scores.R;
import com.calrevel.utils.CrashReporter;
import com.calrevel.utils.SkuAccessHelper;
import com.calrevel.utils.SyncScheduler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SongbookSynchroService extends GcmTaskService {

    int retryCount = 3;

    /**
     * Returns 0 on success and 1 when there is no account, no premium access, no response or any
     * exception; to GcmNetworkManager, 1 means reschedule.
     */
    @Override
    public int onRunTask(TaskParams params) {
        SharedPreferences preferences = getBaseContext().getSharedPreferences("songbookSynchro", Context.MODE_APPEND);
        // Timestamp shared by every log key of this run, so that entries from one run group
        // together.
        String timeLocale = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
        logSyncEvent(preferences, timeLocale + " -synchro", "begin");
        NotificationManagerCompat notifManager = NotificationManagerCompat.from(getBaseContext());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle("Songbook synchronisation")
                .setContentText("Synchronisation in progress")
                .setSmallIcon(R.drawable.ic_notif_jellyfish);
        JellyApp.logMessage(getBaseContext(), "songbook synchro begin");

        int result = 0;

        // Both checks come before any network call; failing either one skips the sync and returns
        // 1.
        if (AccountHelper.hasAccount(this) && SkuAccessHelper.isPremiumUser(this)) {
            try {
                updateNotification(notifManager, builder, 0, true);
                SongbookRequest request = new SongbookRequest(this);
                SongbookScoreManager scoreManager = new SongbookScoreManager(this);
                SongbookListResponse songbookListResponse = request.fetchSongbooks(AccountHelper.getUserId(this));
                updateNotification(notifManager, builder, 0, false);
                // A null response ends the run before anything is deleted, so the stored songbooks
                // stay as they were.
                if (songbookListResponse == null) {
                    result = 1;
                    JellyApp.logMessage(getBaseContext(), "songbook sync no response");
                    return result;
                }
                String songbookSize = "" + songbookListResponse.getSongbooks().size();
                logSyncEvent(preferences, timeLocale + " -songbook count", songbookSize);
                ArrayList<Songbook> songbooks = songbookListResponse.getSongbooks();
                int totalScores = 0;
                int loadedScores = 0;

                // Sum of the score counts the books declare, used as the denominator of the
                // progress percentage.
                for (Songbook book : songbooks) {
                    totalScores += book.getScoreCount();
                }
                for (Songbook book : songbooks) {
                    ScoreListResponse scoreListResponse = scoreManager.fetchScores(book);
                    logSyncEvent(preferences, timeLocale + " -" + book.getResourceUri() + "-scores count", "" + scoreListResponse.getScores().size());
                    // Computed before this book's scores are added, so it shows progress up to the
                    // previous book. With books of 10 and 30 scores, the first pass gives 0 and
                    // the second gives 10 / 40 * 100 = 25.
                    float percent = ((float) loadedScores / totalScores) * 100;
                    loadedScores += scoreListResponse.getScores().size();
                    book.setScores(scoreListResponse.getScores());
                    updateNotification(notifManager, builder, (int) percent, false);
                }

                // Runs only after every fetch has succeeded, so a network failure above leaves the
                // old data in place.
                SyncScheduler.deleteSongbookData();
                for (Songbook book : songbooks) {
                    // Each book row is written before its scores, and setSongbook then links each
                    // score to that stored book.
                    DatabaseManager.getInstance().getHelper().getSongbookDao().createOrUpdate(book);
                    for (Score score : book.getScores()) {
                        // Each score's tracks, user and previews are saved before the score row
                        // itself.
                        score.saveTracks(DatabaseManager.getInstance().getHelper().getTrackDao());
                        score.saveUser(DatabaseManager.getInstance().getHelper().getUserDao());
                        score.saveTrackPreviews(DatabaseManager.getInstance().getHelper().getTrackPreviewDao());
                        score.saveChordPreviews(DatabaseManager.getInstance().getHelper().getChordPreviewDao());
                        score.setSongbook(book);
                        book.incrementScoreCount();
                        DatabaseManager.getInstance().getHelper().getScoreDao().createOrUpdate(score);
                    }
                }
            } catch (Exception e) {
                logSyncEvent(preferences, timeLocale + " -error", "" + e.getMessage());
                CrashReporter.logException(e);
                e.printStackTrace();
                result = 1;
                JellyApp.logMessage(getBaseContext(), "songbook sync exception");
                return result;
            }
            logSyncEvent(preferences, timeLocale + " -success", "success");
            updateNotification(notifManager, builder, 0, false);
            JellyApp.logMessage(getBaseContext(), "songbook sync success");
        } else {
            JellyApp.logMessage(getBaseContext(), "songbook sync no connected");
            result = 1;
        }
        return result;
    }

    private void updateNotification(NotificationManagerCompat notifManager, NotificationCompat.Builder builder, int percent, boolean indeterminate) {
    }

    private void logSyncEvent(SharedPreferences preferences, String key, String sizeLocale) {
    }

}
