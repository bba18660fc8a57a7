/*
 * Receives a loaded list of history entries, or a localized error message.
 */
package com.calrevel.rest.request;

import com.calrevel.model.History;

import java.util.List;

public interface HistoryListener {
    void onHistoryLoaded(List<History> histories);

    void onError(String error);
}
