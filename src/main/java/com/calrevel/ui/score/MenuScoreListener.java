package com.calrevel.ui.score;

/**
 * Host callbacks. onTrackSelectionChanged is called whenever the track selection changes.
 */
public interface MenuScoreListener {
    void onDrawerSlide();

    void onTrackSelectionChanged();
}
