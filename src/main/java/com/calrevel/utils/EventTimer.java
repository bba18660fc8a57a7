/*
 * Schedules one-shot delays for native code. Each scheduleTask call queues an EventTimerTask on a
 * java.util.Timer background thread. When the task fires, it posts to the main looper, which calls
 * the native onTimeout with the stored pointer. The static mStillRunning flag, shared by all
 * instances, lets tasks that fire be suppressed, and emptyQueue drops every pending task.
 */
package com.calrevel.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;

@SuppressWarnings("ALL")
public class EventTimer {
    public static boolean mStillRunning = true;
    int mPointer;
    Timer mTimer = null;
    Handler uiHandler;

    EventTimer() {
        mTimer = new Timer();
        uiHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * To be implemented in JNI
     *
     * @param pointer pointer to structure
     */
    public native int onTimeout(int pointer);

    public void emptyQueue() {
        // A cancelled Timer rejects new tasks, so a fresh one is created to keep scheduleTask
        // working after the queue is emptied.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = new Timer();
        }
    }

    public int getPointer() {
        return mPointer;
    }

    public void scheduleTask(int miliseconds) {
        // Negative delays are ignored, and a zero delay fires as soon as the timer thread can run
        // it. If schedule throws IllegalStateException, the task is dropped without notice.
        if (miliseconds >= 0) {
            EventTimerTask task = new EventTimerTask(this);
            if (mTimer != null) {
                try {
                    mTimer.schedule(task, miliseconds);
                } catch (IllegalStateException e) {
                    return;
                }
            }
        }
    }


    public void setPointer(int pointer) {
        mPointer = pointer;
    }
}
