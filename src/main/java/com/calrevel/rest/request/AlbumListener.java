/*
 * Callback pair for album loads: a loaded list or an error message.
 */
package com.calrevel.rest.request;

import com.calrevel.model.Album;

import java.util.ArrayList;

public interface AlbumListener {
    public void onAlbumsLoaded(ArrayList<Album> albums);

    public void onError(String error);
}
