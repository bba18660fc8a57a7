// Stand-in for play-services-gcm (not served), written from the app's callers (rest/SongbookSynchroService).
// GcmNetworkManager creates the service from its class, attaches the application context and calls onRunTask
// on its own background thread.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;
    public static final int RESULT_FAILURE = 2;

    public abstract int onRunTask(TaskParams params);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    final int run(Context context, TaskParams params) {
        attachBaseContext(context);
        onCreate();
        try {
            return onRunTask(params);
        } finally {
            onDestroy();
        }
    }
}
