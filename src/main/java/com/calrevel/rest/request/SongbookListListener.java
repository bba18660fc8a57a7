/*
 * Receives a loaded songbook list, or an error message when loading fails.
 */
package com.calrevel.rest.request;

import com.calrevel.model.Songbook;

import java.util.List;

public interface SongbookListListener {
    void onSongbooksLoaded(List<Songbook> songbooks);
    void onSongbooksError(String error);
}
