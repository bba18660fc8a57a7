/*
 * Application subclass that starts shared services once per process and offers static helpers that
 * reach the single instance through any Context. onCreate sets up the database, periodic sync,
 * image loader, fonts and leak watcher. The Google Analytics tracker and the Mixpanel client are
 * instead created on first use and cached in instance fields. The many tracking methods are thin
 * overloads feeding two paths: resource-named events, timings and screens go to the tracker, and
 * named events with key/value pairs go through toJson to Mixpanel.
 */
package com.calrevel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.calrevel.database.DatabaseManager;
import com.calrevel.model.Score;
import com.calrevel.scores.R;
import com.calrevel.utils.SyncScheduler;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * The application: sets up what the rest of the app uses (database, image loader, fonts, analytics,
 * leak watcher) and offers the app-wide analytics calls.
 */
public class JellyApp extends Application {

    private static final String TAG = "JellyApp";

    /** The score handed to ScoreActivity / ChordsActivity, which get no extras. */
    public static Score currentScore;

    /**
     * Created on the first getTracker call and reused after that; null until then.
     */
    private Tracker tracker;
    /**
     * Created on the first getMixpanel call and reused for the life of the process.
     */
    private MixpanelAPI mixpanel;
    /**
     * Set in onCreate from LeakCanary.install and handed out through getRefWatcher.
     */
    private RefWatcher refWatcher;

    @Override
    public void onCreate() {
        super.onCreate();
        DatabaseManager.init(this);
        SyncScheduler.schedulePeriodicSync(this);
        // Universal Image Loader rejects display calls until init has run, so this must happen
        // before any screen loads an image.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().build());
        // The returned RefWatcher is kept so screens can watch their objects through
        // getRefWatcher.
        refWatcher = LeakCanary.install(this);
    }

    public static JellyApp from(Context context) {
        // The application context of every Context in this process is this JellyApp, so the cast
        // holds for activities and services alike.
        return (JellyApp) context.getApplicationContext();
    }

    /** Forgets the signed-in user's analytics identity after a logout. */
    public void reset() {
        // Goes through getMixpanel, so a client is created first if none exists yet.
        getMixpanel(this).reset();
    }

    /**
     * static synchronized locks on the JellyApp class, so two threads cannot both see null and
     * build two trackers; the tracking id comes from the ga_tracking_id string resource.
     */
    public static synchronized Tracker getTracker(Context context) {
        JellyApp app = from(context);
        if (app.tracker == null) {
            app.tracker = GoogleAnalytics.getInstance(app).newTracker(app.getString(R.string.ga_tracking_id));
        }
        return app.tracker;
    }

    /**
     * Follows the same lazy, class-locked pattern as getTracker, using the mixpanel_token string
     * resource.
     */
    public static synchronized MixpanelAPI getMixpanel(Context context) {
        JellyApp app = from(context);
        if (app.mixpanel == null) {
            app.mixpanel = MixpanelAPI.getInstance(app, app.getString(R.string.mixpanel_token));
        }
        return app.mixpanel;
    }

    public static RefWatcher getRefWatcher(Context context) {
        // Null if called before onCreate has run.
        return from(context).refWatcher;
    }

    // Google Analytics style: category, action and label are string resources

    public static void trackEvent(Context context, int category, int action, int label) {
        // Resolves the label resource to text and defers to the String-label overload, which
        // resolves category and action the same way.
        trackEvent(context, category, action, context.getString(label));
    }

    public static void trackEvent(Context context, int category, int action, String label) {
        getTracker(context).send(new HitBuilders.EventBuilder().setCategory(context.getString(category))
                .setAction(context.getString(action)).setLabel(label).build());
    }

    /**
     * The timing's variable name comes from the name resource, and its value is the elapsed millis
     * exactly as given.
     */
    public static void trackTiming(Context context, int category, int name, String label, long millis) {
        getTracker(context).send(new HitBuilders.TimingBuilder().setCategory(context.getString(category))
                .setVariable(context.getString(name)).setLabel(label).setValue(millis).build());
    }

    public static void sendTiming(Context context, int category, int name, String label, long millis) {
        // Same as trackTiming, with identical arguments.
        trackTiming(context, category, name, label, millis);
    }

    public static void trackScreen(Context context, String screen) {
        Tracker tracker = getTracker(context);
        // The screen name is set on the shared tracker before the hit, so it also applies to later
        // hits from this tracker until it is changed.
        tracker.setScreenName(screen);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void trackScreen(Fragment fragment) {
        // Uses the fragment's simple class name as the screen name. The fragment must be attached,
        // because a detached fragment has no activity to reach the application through.
        trackScreen(fragment.getActivity(), fragment.getClass().getSimpleName());
    }

    // Mixpanel style: an event name and {key, value} pairs

    public static void trackEvent(Context context, String event) {
        getMixpanel(context).track(event);
    }

    public static void trackEvent(Context context, String event, String[][] properties) {
        getMixpanel(context).track(event, toJson(properties));
    }

    public static void trackEventWithProperties(Context context, String event, String[][] properties) {
        trackEvent(context, event, properties);
    }

    public static void logEvent(Context context, String event, String[]... properties) {
        // The varargs arrive as a String[][] and take the trackEvent path, so logEvent(ctx, e, new
        // String[]{k, v}) sends the single property k: v.
        trackEvent(context, event, properties);
    }

    public static void sendEvent(Context context, String event, String[][] properties) {
        trackEvent(context, event, properties);
    }

    public static void trackSimpleEvent(Context context, String event) {
        trackEvent(context, event);
    }

    public static void trackLaunch(Activity activity) {
        trackEvent(activity, "App launched");
    }

    public static void trackDeepLink(Activity activity, Uri uri) {
        // A null uri sends nothing at all, rather than an event without its uri property.
        if (uri != null) {
            trackEvent(activity, "Deep link", new String[][]{{"uri", uri.toString()}});
        }
    }

    public static void trackOpenUri(Activity activity, Uri uri) {
        if (uri != null) {
            trackEvent(activity, "Open uri", new String[][]{{"uri", uri.toString()}});
        }
    }

    public static void setUserProperties(Context context, String[]... properties) {
        MixpanelAPI mixpanel = getMixpanel(context);
        // Super properties are attached to every later Mixpanel event from this client.
        mixpanel.registerSuperProperties(toJson(properties));
        // The people profile is updated only when the client has a distinct id; identify ties the
        // profile to that id, and then the same pairs are set on it.
        if (mixpanel.getDistinctId() != null) {
            mixpanel.getPeople().identify(mixpanel.getDistinctId());
            mixpanel.getPeople().set(toJson(properties));
        }
    }

    public static void setProperties(Context context, String[]... properties) {
        // Registers super properties only and leaves the people profile untouched.
        getMixpanel(context).registerSuperProperties(toJson(properties));
    }

    public static void onUserLoggedIn(Context context) {
        trackEvent(context, "Logged in");
    }

    public static void logMessage(Context context, String message) {
        // Writes only to the Android log at info level; nothing is sent to analytics.
        Log.i(TAG, message);
    }

    /**
     * Builds one JSON object from {key, value} pairs. Each inner array needs at least two entries,
     * and any extra entries are ignored. A repeated key keeps the last value, so {{a, 1}, {a, 2}}
     * gives {a: 2}.
     */
    private static JSONObject toJson(String[][] properties) {
        JSONObject json = new JSONObject();
        try {
            for (String[] property : properties) {
                json.put(property[0], property[1]);
            }
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        return json;
    }
}
