/*
 * Callback receiving a songbook the user has asked to remove.
 */
package com.calrevel.ui.fragment.songbook;

import com.calrevel.model.Songbook;

public interface SongbookRemovedListener {
    public void onSongbookRemoved(Songbook songbook);
}
