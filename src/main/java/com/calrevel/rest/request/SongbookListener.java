/*
 * Receives a newly created songbook, or an error message when creation fails.
 */
package com.calrevel.rest.request;

import com.calrevel.model.Songbook;

public interface SongbookListener {
    void onSongbookAdded(Songbook songbook);
    void onSongbookError(String error);
}
