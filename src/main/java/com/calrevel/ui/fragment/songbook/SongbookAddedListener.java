/*
 * Callback that hands a newly created songbook to its listener.
 */
package com.calrevel.ui.fragment.songbook;

import com.calrevel.model.Songbook;

public interface SongbookAddedListener {
    public void onSongbookAdded(Songbook songbook);
}
