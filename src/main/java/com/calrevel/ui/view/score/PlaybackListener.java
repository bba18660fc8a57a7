package com.calrevel.ui.view.score;

/**
 * Host callbacks of ScoreDragView: cursor selection mode shown or hidden, video swiped away.
 */
public interface PlaybackListener {
    void onCursorsShown();
    void onCursorsHidden();
    void onYoutubeDismissed();
}
