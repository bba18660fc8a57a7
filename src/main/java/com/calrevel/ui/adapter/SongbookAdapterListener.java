package com.calrevel.ui.adapter;

import com.calrevel.model.Score;

/**
 * Callbacks from the songbook list: delete confirmed, offline header clicked, and a score removed
 * from the list.
 */
public interface SongbookAdapterListener {

    void onDeleteConfirmed();

    void onOfflineClicked();

    void onScoreDeleted(Score score);
}
