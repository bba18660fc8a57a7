/*
 * Timer task that, while EventTimer.mStillRunning is true, hops to the main thread and calls the
 * owning timer's native onTimeout.
 */
package com.calrevel.utils;

import java.util.TimerTask;

class EventTimerTask extends TimerTask {
    final EventTimer timer;

    EventTimerTask(EventTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        if (EventTimer.mStillRunning) {
            timer.uiHandler.post(new Runnable() {
                public void run() {
                    // mPointer is read when this runnable runs, so the pointer set last before
                    // then is the one passed.
                    timer.onTimeout(timer.mPointer);
                }
            });
        }
    }
}
