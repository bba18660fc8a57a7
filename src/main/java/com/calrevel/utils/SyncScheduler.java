/*
 * Schedules background songbook synchronization through GcmNetworkManager and wipes locally stored
 * songbook data. Both scheduling methods return without doing anything unless the user is premium
 * and has an account, and each persists its task across reboots. deleteSongbookData walks
 * songbooks to their scores, removing each score's tracks and users, then the scores, then the
 * songbooks. cleanupInBackground runs it on a new thread.
 */
package com.calrevel.utils;

import android.content.Context;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.PeriodicTask;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.calrevel.auth.AccountHelper;
import com.calrevel.database.DatabaseManager;
import com.calrevel.model.Score;
import com.calrevel.model.Songbook;
import com.calrevel.model.Track;
import com.calrevel.model.User;
import com.calrevel.rest.SongbookSynchroService;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class SyncScheduler {



    public static void cleanupInBackground() {

        // Returns at once; nothing reports when the deletion on this thread ends.
        Thread cleanup = new Thread(new Runnable() {

            @Override
            public void run() {
                deleteSongbookData();
            }
        });
        cleanup.start();
    }

    public static void scheduleOneOffSync(Context context) {

        if (!SkuAccessHelper.isPremiumUser(context) || !AccountHelper.hasAccount(context))
            return;

        // The execution window is in seconds, so the task may run any time within the first four
        // seconds.
        long windowStart = 0;
		long windowEnd =  4 + windowStart;
		// The tag embeds the current date text, so calls made in different seconds schedule
		// separate tasks instead of replacing one.
		OneoffTask task = new OneoffTask.Builder()
		    .setService(SongbookSynchroService.class)
		    .setExecutionWindow(windowStart, windowEnd)
		    .setPersisted(true)
		    .setUpdateCurrent(true)
		    .setRequiresCharging(false)
		    .setRequiredNetwork(0)
		    .setTag("SongbookSynchroService"+new Date().toString())
		    .build();
		GcmNetworkManager.getInstance(context)
		    .schedule(task);
    }

    public static void deleteSongbookData() {
        //clean
        try {
            List<Songbook> data = DatabaseManager.getInstance().getHelper().getSongbookDao().queryForAll();
            for (Songbook songbook : data) {

                // Scores link to a songbook through the songbook's resource URI stored in
                // songbook_id.
                PreparedQuery<Score> prepare = DatabaseManager.getInstance().getHelper().getScoreDao().queryBuilder().where().eq("songbook_id", songbook.getResourceUri()).prepare();
                List<Score> scores = DatabaseManager.getInstance().getHelper().getScoreDao().query(prepare);

                for (Score score : scores) {
                    DeleteBuilder<Track, String> trackStringDeleteBuilder = DatabaseManager.getInstance().getHelper().getTrackDao().deleteBuilder();
                    // Tracks and users are matched on the score's ormid and removed before the
                    // score itself.
                    trackStringDeleteBuilder.where().eq("score_id", score.getOrmid());
                    DatabaseManager.getInstance().getHelper().getTrackDao().delete(trackStringDeleteBuilder.prepare());

                    DeleteBuilder<User, String> userStringDeleteBuilder = DatabaseManager.getInstance().getHelper().getUserDao().deleteBuilder();
                    userStringDeleteBuilder.where().eq("ormid", score.getOrmid());
                    DatabaseManager.getInstance().getHelper().getUserDao().delete(userStringDeleteBuilder.prepare());
                }
                DatabaseManager.getInstance().getHelper().getScoreDao().delete(scores);
            }

            DatabaseManager.getInstance().getHelper().getSongbookDao().delete(data);

        } catch (SQLException e) {
            // On a SQL error the trace is printed and the remaining deletes are skipped.
            e.printStackTrace();
        }
    }

    public static void schedulePeriodicSync(Context context) {
        if (!SkuAccessHelper.isPremiumUser(context) || !AccountHelper.hasAccount(context))
            return;
		// A fixed tag with setUpdateCurrent makes repeated calls replace one periodic task; the
		// period of 60*60*6 seconds is six hours.
		PeriodicTask periodicTask = new PeriodicTask.Builder()
		    .setService(SongbookSynchroService.class)
		    .setUpdateCurrent(true)
		    .setPeriod(60*60*6l)
		    .setPersisted(true)
		    .setRequiresCharging(false)
		    .setRequiredNetwork(0)
		    .setTag("SongbookSynchroServicePeriodic")
		    .build();
		
        GcmNetworkManager.getInstance(context)
		    .schedule(periodicTask);
    }
}
