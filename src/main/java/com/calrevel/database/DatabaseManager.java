/*
 * Process-wide holder of one DatabaseHelper: init gets the helper from OpenHelperManager with the
 * application context, and getInstance returns the holder until release hands the helper back and
 * clears it, leaving null until init runs again.
 */
package com.calrevel.database;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

public class DatabaseManager {

    static private DatabaseManager instance;

    static public void init(Context ctx) {
        instance = new DatabaseManager(ctx);
    }

    static public synchronized DatabaseManager getInstance() {
        return instance;
    }

    static public void release() {
        OpenHelperManager.releaseHelper();
        instance = null;
    }

    private DatabaseHelper helper;

    private DatabaseManager(Context ctx) {
        helper = OpenHelperManager.getHelper(ctx.getApplicationContext(), DatabaseHelper.class);
    }

    public DatabaseHelper getHelper() {
        return helper;
    }
}
