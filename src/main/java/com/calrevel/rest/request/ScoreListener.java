/*
 * Callback interface that hands a caller either a loaded Score or a message string.
 */
package com.calrevel.rest.request;

import com.calrevel.model.Score;

public interface ScoreListener {
    void onScore(Score score);
    void onMessage(String message);
}
