/*
 * Turns an alarm broadcast into one system notification built from the notification state last
 * saved in the "SPN" preferences. onReceive hands off to showNotification, which reads the stored
 * type ("SPNT"), its content ("SPNC") and, for some types, a source string ("SPNS"). From these it
 * picks the title, body, summary and the activity to open, records a display event, builds the
 * notification with buildNotification and posts it. The incoming Intent carries nothing that is
 * used, so the state must already be saved when the broadcast fires.
 */
package com.calrevel.utils.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.calrevel.JellyApp;
import com.calrevel.scores.R;
import com.calrevel.ui.activity.HomeActivity;
import com.calrevel.ui.activity.SearchActivity;
import com.calrevel.ui.activity.WebIntentReceiverActivity;

public class NotificationEventReceiver extends BroadcastReceiver {

    /**
     * Receivers declared in the manifest are created by the platform through a public no-argument
     * constructor.
     */
    public NotificationEventReceiver() {
    }

    /**
     * Lollipop and later get the dedicated notification icon; earlier releases fall back to the
     * launcher icon.
     */
    private int getSmallIcon() {
        int icon;
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        if (useWhiteIcon) {
            icon = R.drawable.ic_notif_jellyfish;
        } else {
            icon = R.drawable.ic_launcher;
        }
        return icon;
    }

    /**
     * Collapsed, the notification shows contextTitle and contextText. Expanded, BigTextStyle shows
     * the full contextText with contextLines as the summary line. Auto-cancel dismisses it when
     * tapped, and the brand blue is used both as the accent colour and for the light, which blinks
     * one second on and one second off.
     */
    private NotificationCompat.Builder buildNotification(Context context, String contextTitle, String contextText, String contextLines, PendingIntent contentIntent) {

        NotificationCompat.Builder builder;
        builder = new NotificationCompat.Builder(context)
                .setSmallIcon(getSmallIcon())
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(contextText).setBigContentTitle(contextTitle).setSummaryText(contextLines))
                .setContentTitle(contextTitle)
                .setLights(context.getResources().getColor(R.color.blue_calrevel), 1000, 1000)
                .setCategory(Notification.CATEGORY_REMINDER)
                .setColor(context.getResources().getColor(R.color.blue_calrevel))
                .setContentText(contextText)
                .setContentIntent(contentIntent);

        return builder;
    }

    private void showNotification(Context context, Intent intent) {

        // retrieve data
        SharedPreferences prefs = context.getSharedPreferences("SPN", Context.MODE_PRIVATE);
        // When nothing is stored the type reads as 0, which selects the NT_NO_ACTION branch.
        int notificationType = prefs.getInt("SPNT", 0);

        String mainTitle = "";
        String mainMessage = "";
        // mainLines becomes the expanded summary, and mainMessage is usually mainLines joined to a
        // second string with no separator added here.
        String mainLines = "";

        // declare intent
        Intent notifIntent;

        // what type of notification?
        switch (notificationType) {
            // Both strings are joined into the body, but only the first becomes the summary; the
            // default branch below uses the two strings separately instead.
            case NotificationScheduler.NT_NO_ACTION:
                trackDisplay(context, "nothing");
                mainTitle = context.getString(R.string.long_time_no_see);
                mainLines = context.getString(R.string.we_didnt_get_to_know_you);
                mainMessage = mainLines + context.getString(R.string.we_didnt_get_to_know_you2);
                notifIntent = new Intent(context, HomeActivity.class);
                notifIntent.putExtra("NT",notificationType);
                break;
            // The stored artist name is both the title and the search term passed to
            // SearchActivity, so a tap opens a search for it. Example: with "SPNC" holding an
            // artist name X, the summary is the are_you_a_fan_of format filled with X.
            case NotificationScheduler.NT_ARTIST_SCORE:
                trackDisplay(context, "artist score");
                String artistName = prefs.getString("SPNC","");
                prefs.getString("SPNS","");
                mainTitle = artistName;
                mainLines = String.format(context.getString(R.string.are_you_a_fan_of),artistName);
                mainMessage = mainLines;
                mainMessage += String.format(context.getString(R.string.we_have_sheet_music_and_chords),artistName);
                notifIntent = new Intent(context, SearchActivity.class);
                notifIntent.putExtra("search_word", artistName);
                notifIntent.putExtra("NT",notificationType); // 2
                break;
            // The stored keywords only fill the summary; a tap opens HomeActivity and the keywords
            // are not passed on.
            case NotificationScheduler.NT_SEARCHING:
                trackDisplay(context, "search");
                String keywords = prefs.getString("SPNC","");
                mainTitle = context.getString(R.string.come_get_some_new_ideas);
                mainLines = String.format(context.getString(R.string.you_didnt_find), keywords);
                mainMessage = mainTitle + mainLines;
                notifIntent = new Intent(context, HomeActivity.class);
                notifIntent.putExtra("NT",notificationType); // 3
                break;
            // The stored content is used as the name in the greeting title.
            case NotificationScheduler.NT_INACTIVE:
                trackDisplay(context, "connect");
                String name = prefs.getString("SPNC","");
                mainTitle = String.format(context.getString(R.string.hey), name);
                mainMessage = mainTitle;
                mainMessage += context.getString(R.string.we_miss_you_come_see_whats_new);
                mainLines = context.getString(R.string.we_miss_you_come_see_whats_new);
                notifIntent = new Intent(context, HomeActivity.class);
                notifIntent.putExtra("NT",notificationType); // 4
                break;
            // For this type and the two score types below, the stored source string is the address
            // handed to WebIntentReceiverActivity under NFS_INTENT, and the content is the name
            // that is displayed.
            case NotificationScheduler.NT_SAVED_SCORE:
                trackDisplay(context, "score");
                String scoreName = prefs.getString("SPNC","");
                String urlScore = prefs.getString("SPNS", "");
                mainTitle = context.getString(R.string.lets_give_another_shot);
                mainLines = String.format(context.getString(R.string.did_you_have_time_to_master),scoreName); // did you have time to master x?
                mainMessage = mainLines + mainTitle;
                notifIntent = new Intent(context, WebIntentReceiverActivity.class);
                notifIntent.putExtra(NotificationScheduler.NFS_INTENT,urlScore);
                notifIntent.putExtra("NT",notificationType); // 5
                break;
            case NotificationScheduler.NT_FAVORITE_SCORE:
                trackDisplay(context, "like comment");
                String scoreName2 = prefs.getString("SPNC","");
                String scoreURL2 = prefs.getString("SPNS", "");
                mainTitle = context.getString(R.string.maybe_its_time_to_practise);
                mainLines = String.format(context.getString(R.string.do_you_still_like),scoreName2);
                mainMessage = mainLines + mainTitle;
                notifIntent = new Intent(context, WebIntentReceiverActivity.class);
                notifIntent.putExtra(NotificationScheduler.NFS_INTENT,scoreURL2);
                notifIntent.putExtra("NT",notificationType); // 6
                break;
            // Uses the same strings as the favourite-score case; only the tracking label and the
            // stored values differ.
            case NotificationScheduler.NT_SAVED_SCORE_FOLDER:
                trackDisplay(context, "songbook");
                String folderName = prefs.getString("SPNC","");
                String urlFolder = prefs.getString("SPNS","");
                mainTitle = context.getString(R.string.maybe_its_time_to_practise);
                mainLines = String.format(context.getString(R.string.do_you_still_like),folderName);
                mainMessage = mainLines + mainTitle;
                notifIntent = new Intent(context, WebIntentReceiverActivity.class);
                notifIntent.putExtra(NotificationScheduler.NFS_INTENT,urlFolder);
                notifIntent.putExtra("NT",notificationType); // 7
                break;
            // Covers type 1 and any other value that has no case above.
            default:
                trackDisplay(context, "nothing");
                mainTitle = context.getString(R.string.long_time_no_see);
                mainMessage = context.getString(R.string.we_didnt_get_to_know_you);
                mainLines = context.getString(R.string.we_didnt_get_to_know_you2);
                notifIntent = new Intent(context, HomeActivity.class);
                notifIntent.putExtra("NT",notificationType);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses an existing PendingIntent for the same
        // target and replaces its extras, so a tap carries the current type and address.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = buildNotification(context, mainTitle, mainMessage, mainLines, contentIntent);

        // Create the notification
        NotificationManager manager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        // Because the ID is fixed at 1, a new post replaces the previous notification instead of
        // stacking.
        manager.notify(1, builder.build());
    }

    public void trackDisplay(Context context, String params) {

        // The label is sent as the only key-value pair, under "type notif".
        JellyApp.sendEvent(context, "display notif", new String[][] {{"type notif",params}});
    }

    /**
     * Any exception thrown while building or posting is printed and swallowed, so a missing
     * resource or stored value does not propagate out of the receiver.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            showNotification(context,intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
