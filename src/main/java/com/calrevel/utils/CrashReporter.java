/*
 * Static pass-throughs to Crashlytics. logException records a non-fatal exception. The setters
 * attach a user identity and named string or boolean values that go with later crash reports. No
 * state is held here.
 */
package com.calrevel.utils;

import com.crashlytics.android.Crashlytics;

public class CrashReporter {

    public static void logException(Exception e) {
        Crashlytics.logException(e);
    }

    public static void setUserIdentifier(String id) {
        Crashlytics.setUserIdentifier(id);
    }

    public static void setCrashlyticsString(String name, String value) {
        Crashlytics.setString(name, value);

    }

    public static void setCrashlyticsBool(String name, boolean value) {
        Crashlytics.setBool(name, value);
    }

    public static void setUserName(String username) {
        Crashlytics.setUserName(username);
    }
}
