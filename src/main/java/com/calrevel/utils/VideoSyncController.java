package com.calrevel.utils;

import com.google.android.youtube.player.YouTubePlayer;
import com.calrevel.ui.score.JniScoreManager;

import java.util.Timer;

public class VideoSyncController {


    JniScoreManager scoreManager;
    YouTubePlayer player;
    Timer timer;
    public SyncTask syncTask;

    public VideoSyncController(JniScoreManager scoreManager) {
        this.scoreManager = scoreManager;
    }

    public void setPlayer(YouTubePlayer player) {
        this.player = player;
    }

    public void release() {
        player = null;
        if ( syncTask != null )
            syncTask.cancel();
        if ( timer != null )
            timer.cancel();
    }

    /**
     * True also before start() and after stop(), when there is no task.
     */
    public boolean isStopped() {
        return syncTask == null || syncTask.stopped;
    }

    /**
     * Calls the task every 20 ms on the Timer's thread, starting at once. A timer already running
     * is stopped first.
     */
    public void start() {
        stop();
        timer = new Timer();
        syncTask = new SyncTask(this);
        timer.schedule(syncTask, 0L, 20L);
    }

    /**
     * Each step checks for null first, so it can be called again after stopping. A cancelled Timer
     * cannot be reused, so start() builds a new one.
     */
    public void stop() {
        if ( syncTask != null ) {
            syncTask.stopped = true;
            syncTask.cancel();
            syncTask = null;
        }
        if ( timer != null ) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    public void resume() {
        if ( syncTask != null )
            syncTask.stopped = false;
        start();
    }
}
