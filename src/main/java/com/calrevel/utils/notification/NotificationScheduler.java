/*
 * Saves what a future reminder should say and arms a one-shot alarm that later broadcasts to
 * NotificationEventReceiver, which reads the saved state back. Notification types are ordered
 * numbers, and saveNotificationState keeps the higher one, so a lower-priority request only rearms
 * the alarm and leaves the message unchanged. The keys "SPNT", "SPNC" and "SPNS" are shared with
 * the receiver and must stay in step with it.
 */
package com.calrevel.utils.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;

public class NotificationScheduler {

    /**
     * The numeric values also act as priority: a larger or equal value overrides the stored one in
     * saveNotificationState.
     */
    public final static int NT_NO_ACTION = 0;
    public final static int NT_SEARCHING = 3;
    public final static int NT_SAVED_SCORE = 5;
    public final static int NT_ARTIST_SCORE = 2;
    public final static int NT_INACTIVE = 4;
    public final static int NT_FAVORITE_SCORE = 6;
    public final static int NT_SAVED_SCORE_FOLDER = 7;

    /**
     * This is the extra key under which the receiver passes a score or folder address to
     * WebIntentReceiverActivity.
     */
    public final static String NFS_INTENT = "NSI";

    /**
     * Maps a type to its analytics label. Type 1 has no named constant, and type 2 has no case
     * here, so it falls to "nothing".
     */
    public static String getActionName (int type) {
        String actionName;

        switch (type) {

            case NotificationScheduler.NT_FAVORITE_SCORE:
                actionName = "like comment";
                break;

            case 1:
                actionName = "artist no score";
                break;

            case NotificationScheduler.NT_SEARCHING:
                actionName = "search";
                break;

            case NotificationScheduler.NT_INACTIVE:
                actionName = "connect";
                break;

            case NotificationScheduler.NT_SAVED_SCORE:
                actionName = "score";
                break;

            case NotificationScheduler.NT_SAVED_SCORE_FOLDER:
                actionName = "songbook";
                break;

            case NotificationScheduler.NT_NO_ACTION:
            default:
                actionName = "nothing";
        }
        return actionName;
    }

    /**
     * State is saved before the alarm is set. Every call rearms the alarm, even when
     * saveNotificationState keeps the older state.
     */
    public static void scheduleNotification(Context context, int notificationType, String contentInfo, String město) {

        // 604800000 ms is 7 × 24 × 3600 × 1000, which is one week.
        long delayedTime = 604800000; // one week, applied through the lenient millisecond field

        Calendar calendar = Calendar.getInstance();
        // Replacing the millisecond field (normally 0–999) with this value lets the lenient
        // Calendar roll it over into days. The trigger therefore lands one week ahead, less the
        // milliseconds already elapsed in the current second. The value fits in an int, so the
        // cast keeps it intact.
        calendar.set(Calendar.MILLISECOND, (int) delayedTime);

        // set intent
        Intent notifIntent = new Intent(context, NotificationEventReceiver.class);

        // save notification state
        saveNotificationState(context, notificationType, contentInfo, město);

        // set alarm
        PendingIntent pendIntent = PendingIntent.getBroadcast(context, 1042, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager timeoutAlarm = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        // The same intent and request code 1042 are used on every call, so a new call replaces any
        // alarm already set through this PendingIntent. RTC_WAKEUP wakes the device at that
        // wall-clock time.
        timeoutAlarm.set (AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendIntent);
    }

    public static void saveNotificationState(Context context, int notificationType, String notificationContent, String notificationSource) {
        SharedPreferences prefs = context.getSharedPreferences("SPN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // get previous notification type
        int previousNotificationType = prefs.getInt("SPNT",0);

        // keep the notification highest priority
        if (notificationType >= previousNotificationType) {
            // Example: with type 5 stored, a call with type 3 is ignored, while a call with type 6
            // replaces it. Types 3 and 4 leave any earlier "SPNS" in place, and type 0 writes only
            // the type, so older content can remain. A value with no case, such as 1, writes
            // nothing.
            switch (notificationType) {
                // depending on the case, save different infos
                case NotificationScheduler.NT_FAVORITE_SCORE:
                    editor.putInt("SPNT", notificationType);
                    editor.putString("SPNC", notificationContent);
                    editor.putString("SPNS", notificationSource);
                    editor.commit();
                    break;
                case NotificationScheduler.NT_ARTIST_SCORE:
                    editor.putInt("SPNT", notificationType);
                    editor.putString("SPNC", notificationContent);
                    editor.putString("SPNS", notificationSource);
                    editor.commit();
                    break;
                case NotificationScheduler.NT_SEARCHING:
                    editor.putInt("SPNT", notificationType);
                    editor.putString("SPNC", notificationContent);
                    editor.commit();
                    break;
                case NotificationScheduler.NT_INACTIVE:
                    editor.putInt("SPNT", notificationType);
                    editor.putString("SPNC", notificationContent);
                    editor.commit();
                    break;
                case NotificationScheduler.NT_SAVED_SCORE:
                    editor.putInt("SPNT", notificationType);
                    editor.putString("SPNC", notificationContent);
                    editor.putString("SPNS", notificationSource);
                    editor.commit();
                    break;
                case NotificationScheduler.NT_SAVED_SCORE_FOLDER:
                    editor.putInt("SPNT", notificationType);
                    editor.putString("SPNC", notificationContent);
                    editor.putString("SPNS", notificationSource);
                    editor.commit();
                    break;
                case NotificationScheduler.NT_NO_ACTION:
                    editor.putInt("SPNT", notificationType);
                    editor.commit();
                    break;
                default:
                    break;
            }
        }
        editor.apply();
    }
}
