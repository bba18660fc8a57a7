// Stand-in for play-services-gcm (not served), written from the app's callers (utils/gcm/GcmRegistration).
// No push service can be reached: register() hands out a local registration id.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null)
            instance = new GoogleCloudMessaging(context.getApplicationContext());
        return instance;
    }

    /**
     * Never throws here; the real register makes a blocking network call and throws IOException
     * when it fails.
     */
    public String register(String... senderIds) throws IOException {
        return "local:" + context.getPackageName() + ":" + String.join(",", senderIds) + ":" + UUID.randomUUID();
    }
}
