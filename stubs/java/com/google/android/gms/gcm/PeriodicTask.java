// Stand-in for play-services-gcm (not served), written from the app's callers (utils/SyncScheduler).
package com.google.android.gms.gcm;

public class PeriodicTask extends Task {
    final long period;

    PeriodicTask(Builder builder) {
        super(builder);
        period = builder.period;
    }

    public static class Builder extends Task.Builder<Builder> {
        long period = -1;

        public Builder setPeriod(long periodSeconds) {
            period = periodSeconds;
            return this;
        }

        @Override
        public PeriodicTask build() {
            if (serviceName == null || period <= 0)
                throw new IllegalArgumentException("PeriodicTask needs a service and a period");
            return new PeriodicTask(this);
        }
    }
}
