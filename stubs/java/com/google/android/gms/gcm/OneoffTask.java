// Stand-in for play-services-gcm (not served), written from the app's callers (utils/SyncScheduler).
package com.google.android.gms.gcm;

public class OneoffTask extends Task {
    final long windowStart;
    final long windowEnd;

    OneoffTask(Builder builder) {
        super(builder);
        windowStart = builder.windowStart;
        windowEnd = builder.windowEnd;
    }

    public static class Builder extends Task.Builder<Builder> {
        long windowStart;
        long windowEnd = -1;

        public Builder setExecutionWindow(long windowStartSeconds, long windowEndSeconds) {
            windowStart = windowStartSeconds;
            windowEnd = windowEndSeconds;
            return this;
        }

        @Override
        public OneoffTask build() {
            if (serviceName == null || windowEnd < windowStart)
                throw new IllegalArgumentException("OneoffTask needs a service and an execution window");
            return new OneoffTask(this);
        }
    }
}
