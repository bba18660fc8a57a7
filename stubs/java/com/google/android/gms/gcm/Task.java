// Stand-in for play-services-gcm (not served), written from the app's callers (utils/SyncScheduler).
package com.google.android.gms.gcm;

public abstract class Task {
    final String serviceName;
    final String tag;
    final int requiredNetwork;
    final boolean requiresCharging;
    final boolean persisted;
    final boolean updateCurrent;

    Task(Builder<?> builder) {
        serviceName = builder.serviceName;
        tag = builder.tag;
        requiredNetwork = builder.requiredNetwork;
        requiresCharging = builder.requiresCharging;
        persisted = builder.persisted;
        updateCurrent = builder.updateCurrent;
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B>> {
        String serviceName;
        String tag;
        int requiredNetwork;
        boolean requiresCharging;
        boolean persisted;
        boolean updateCurrent;

        public B setService(Class<? extends GcmTaskService> service) {
            serviceName = service.getName();
            return (B) this;
        }

        public B setTag(String tag) {
            this.tag = tag;
            return (B) this;
        }

        public B setRequiredNetwork(int requiredNetwork) {
            this.requiredNetwork = requiredNetwork;
            return (B) this;
        }

        public B setRequiresCharging(boolean requiresCharging) {
            this.requiresCharging = requiresCharging;
            return (B) this;
        }

        public B setPersisted(boolean persisted) {
            this.persisted = persisted;
            return (B) this;
        }

        public B setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return (B) this;
        }

        public abstract Task build();
    }
}
