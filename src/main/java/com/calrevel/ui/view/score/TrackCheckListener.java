/*
 * Callback contract for a track's check box being toggled and for a track being chosen.
 */
package com.calrevel.ui.view.score;

import com.calrevel.model.Track;

/**
 * Listener for track selection and check state changes.
 */
public interface TrackCheckListener {
    void onTrackChecked(Track track, boolean checked);
    void onTrackSelected(Track track);
}
