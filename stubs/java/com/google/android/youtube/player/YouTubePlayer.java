// Stand-in for the YouTube Android Player API (not served; a player can't be had here), written from the
// app's callers (utils/SyncTask, ui/activity/ScoreActivity): as in the real API the player is an interface.
package com.google.android.youtube.player;

public interface YouTubePlayer {
    boolean isPlaying();

    int getCurrentTimeMillis();

    void loadVideo(String videoId);

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
