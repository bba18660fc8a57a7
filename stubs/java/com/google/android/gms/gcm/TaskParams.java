// Stand-in for play-services-gcm (not served), written from the app's callers (rest/SongbookSynchroService).
package com.google.android.gms.gcm;

public class TaskParams {
    private final String tag;

    public TaskParams(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
