/*
 * Receives one loaded artist, or an error message when loading fails.
 */
package com.calrevel.rest.request;

import com.calrevel.model.Artist;

public interface ArtistDetailListener {
    public void onLoaded(Artist artist);

    public void onError(String string);
}
