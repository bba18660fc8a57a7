// Stand-in for the YouTube Android Player API (not served; a video player can't be had here), written
// from the app's callers (ui/activity/ScoreActivity). Its player plays nothing: a loaded video "plays"
// on the wall clock, so that what follows the player's position keeps running.
package com.google.android.youtube.player;

import android.os.SystemClock;
import android.support.v4.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    /**
     * The key is ignored and the listener is called before this returns; the real fragment reports
     * asynchronously once it has reached the YouTube service.
     */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new ClockPlayer(), false);
    }

    static class ClockPlayer implements YouTubePlayer {
        private long startedAt = -1;

        @Override
        public void loadVideo(String videoId) {
            startedAt = SystemClock.elapsedRealtime();
        }

        @Override
        public boolean isPlaying() {
            return startedAt >= 0;
        }

        @Override
        public int getCurrentTimeMillis() {
            return startedAt < 0 ? 0 : (int) (SystemClock.elapsedRealtime() - startedAt);
        }
    }
}
