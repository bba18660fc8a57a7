// Stand-in for play-services-gcm (not served), written from the app's callers (utils/SyncScheduler).
// It really runs the tasks, on one background thread: a one-off task at the start of its execution window, a
// periodic task once every period. Each run creates the GcmTaskService from its class with the application
// context as its base and calls onRunTask. A RESULT_RESCHEDULE answer is logged; the task is not run again.
package com.google.android.gms.gcm;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class GcmNetworkManager {
    private static final Map<String, ScheduledFuture<?>> scheduled = new HashMap<>();
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GcmNetworkManager");
        thread.setDaemon(true);
        return thread;
    });

    private final Context context;

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    public static GcmNetworkManager getInstance(Context context) {
        return new GcmNetworkManager(context.getApplicationContext());
    }

    /**
     * requiredNetwork, requiresCharging and persisted are never read here, so a task runs with or
     * without network or charging and is lost when the process ends; Play services'
     * GcmNetworkManager waits for those conditions and keeps persisted tasks across reboots.
     */
    public void schedule(final Task task) {
        String key = task.serviceName + "/" + task.tag;
        synchronized (scheduled) {
            ScheduledFuture<?> current = scheduled.get(key);
            if (current != null && !current.isDone()) {
                if (!task.updateCurrent)
                    return;
                current.cancel(false);
            }
            if (task instanceof PeriodicTask) {
                long period = ((PeriodicTask) task).period;
                scheduled.put(key, executor.scheduleAtFixedRate(() -> run(task), period, period, TimeUnit.SECONDS));
            } else {
                scheduled.put(key, executor.schedule(() -> run(task), ((OneoffTask) task).windowStart, TimeUnit.SECONDS));
            }
        }
    }

    private void run(Task task) {
        try {
            GcmTaskService service = (GcmTaskService) Class.forName(task.serviceName).getDeclaredConstructor().newInstance();
            Log.d("GcmNetworkManager", task.tag + " ran with result " + service.run(context, new TaskParams(task.tag)));
        } catch (Exception e) {
            Log.e("GcmNetworkManager", "task " + task.tag + " failed", e);
        }
    }
}
