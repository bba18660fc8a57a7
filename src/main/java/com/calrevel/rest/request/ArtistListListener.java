/*
 * Receives a loaded page of artists, or an error message when loading fails.
 */
package com.calrevel.rest.request;

import com.calrevel.model.Artist;

import java.util.ArrayList;

public interface ArtistListListener {
    public void onError(String string);

    public void onArtistsLoaded(ArrayList<Artist> artists);
}
