/*
 * Callbacks for a score deletion, giving back the songbook and score on success, or an error text.
 */
package com.calrevel.rest.request;

import com.calrevel.model.Score;
import com.calrevel.model.Songbook;

public interface DeleteScoreListener {
    void onScoreDeleted(Songbook songbook, Score score);

    void onError(String message);
}
