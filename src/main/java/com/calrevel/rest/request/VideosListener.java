/*
 * Receives a loaded page of videos, or an error message when fetching fails.
 */
package com.calrevel.rest.request;

import com.calrevel.model.Video;

import java.util.ArrayList;

public interface VideosListener {
    public void onVideosLoaded(ArrayList<Video> videos);

    public void onError(String message);
}
