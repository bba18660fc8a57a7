package com.calrevel.utils.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.calrevel.JellyApp;

import java.io.IOException;

/**
 * Registers this device with GCM once per app versionCode and caches the ID in the "gcm"
 * preferences, so later starts can reuse it.
 */
public class GcmRegistration {

    String registrationId; // your push notification ID
    GoogleCloudMessaging gcmClient;
    Context context;

    /**
     * Returns this app's own versionCode. Looking up our own package is expected to succeed, so
     * the checked exception is rethrown unchecked.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Saves the versionCode next to the ID so getRegistrationId can drop the ID after an app
     * update. apply() writes the values asynchronously.
     */
    final void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = context.getSharedPreferences("gcm", Context.MODE_APPEND);
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registerId", regId);
        editor.putInt("appVersion", appVersion);
        editor.apply();
    }

    public GcmRegistration(Context applicationContext) {
        this.context = applicationContext;
    }

    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        // Any other code, including a recoverable one, counts as unavailable and no registration
        // is attempted.
        return resultCode == ConnectionResult.SUCCESS;
    }

    /**
     * register() does network I/O, so it runs off the calling thread. On IOException nothing is
     * stored, so the next start() tries again.
     */
    private void registerInBackground() {

        // Register on a background thread
        Thread backgroundThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // start() normally sets the client before this runs; this covers the case
                    // where it has not.
                    if (gcmClient == null) {
                        gcmClient = GoogleCloudMessaging.getInstance(context);
                    }
                    String regId = gcmClient.register("YOUR_GCM_SENDER_ID"); // GCM sender ID
                    storeRegistrationId(context, regId); // update the device registration ID
                } catch (IOException ex) {
                    // registration failed; ignored
                }
            }
        });
        backgroundThread.start();
    }

    /**
     * Initializes push notifications if they are available on the device
     */
    public void start() {

        if (checkPlayServices()) {
            // add to analytics
            Tracker t = JellyApp.getTracker(context);

            t.send(new HitBuilders.AppViewBuilder()
                    .setCustomDimension(4, "true")
                    .build());

            gcmClient = GoogleCloudMessaging.getInstance(context);
            // Returns "" both when no ID is stored and when the stored ID was saved under another
            // versionCode.
            registrationId = getRegistrationId(); // update the device registration ID

            // registrationId is empty (1st use) OR the version of the app has changed -> get a new ID and save it
            if (registrationId.isEmpty()) registerInBackground();
        } else {
            // add to analytics
            Tracker t = JellyApp.getTracker(context);

            t.send(new HitBuilders.AppViewBuilder()
                    .setCustomDimension(4, "false")
                    .build());
        }

    }

    /**
     * Never returns null; "" means a new registration is needed.
     */
    public String getRegistrationId() {
        final SharedPreferences prefs = context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
        String registrationId = prefs.getString("registerId", "");
        if (registrationId.isEmpty()) {
            registrationId = "";
            return registrationId;
        }
        // The Integer.MIN_VALUE default keeps a missing version from matching a real versionCode.
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }

}
