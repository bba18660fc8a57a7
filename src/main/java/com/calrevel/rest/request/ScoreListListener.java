/*
 * Receives one loaded list of scores, or a localized error message.
 */
package com.calrevel.rest.request;

import com.calrevel.model.Score;

import java.util.List;

public interface ScoreListListener {
    void onScoresLoaded(List<Score> scores);

    void onScoresError(String message);
}
