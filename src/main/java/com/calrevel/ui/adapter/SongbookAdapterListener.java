package com.calrevel.ui.adapter;

import com.calrevel.model.Score;

/**
 * Callbacks from the songbook list: bottom reached, offline header clicked, and a score removed
 * from the list.
 */
public interface SongbookAdapterListener {

    void onBottomReached();

    void onOfflineClicked();

    void onScoreDeleted(Score score);
}
