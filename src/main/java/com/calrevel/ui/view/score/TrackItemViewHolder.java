/*
 * Wraps one TrackListItem view for the score adapter's list and keeps a reference to both. At
 * construction it hands the item the adapter's checkCallback.
 */
package com.calrevel.ui.view.score;

import android.support.v7.widget.RecyclerView;

/**
 * Used to manage a view
 */
class TrackItemViewHolder extends RecyclerView.ViewHolder {
    final ScoreTrackAndVideoAdapter adapter;
    TrackListItem trackItem;

    public TrackItemViewHolder(final ScoreTrackAndVideoAdapter adapter, TrackListItem trackItem) {
        super(trackItem);
        this.adapter = adapter;
        this.trackItem = trackItem;
        // Set once at construction, so every item built for this adapter holds the same
        // checkCallback reference.
        this.trackItem.setCheckCallback(adapter.checkCallback);
    }


    public TrackListItem getTrackItem() {
        return trackItem;
    }
}
