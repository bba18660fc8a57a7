/*
 * Turns a past timestamp into a relative label, using the coarsest unit that fits: now, minutes,
 * hours, days, or, from seven days on, a formatted date and time.
 */
package com.calrevel.utils;

import android.content.Context;
import android.text.format.DateUtils;

import com.calrevel.scores.R;

import java.util.Date;

/**
 * Helper functions to format "time ago" strings.
 */
public class TimeAgoFormatter {

    /**
     * Returns a formatted "time-ago" string. Will return strings such as:
     * "Just now", "(n) minutes ago", "(n) days ago", or the date and time if the
     * given date is seven days or more in the past.
     *
     * @param ctx    The Context to use.
     * @param millis The time in milliseconds to format.
     * @return Returns the formatted string.
     */
    public static String formatTimeAgo(Context ctx, long millis) {
        long now = (new Date()).getTime();
        // All units come from whole seconds by integer division, so they truncate. For example, 90
        // minutes ago is 5400 seconds, which gives hours equal to 1.
        long delta = (now - millis) / 1000;
        long minutes = delta / 60;
        long hours = delta / 3600;
        long days = delta / 86400;

        // If less than a minute ago, display "just now".
        if (delta <= 60) {
            // Exactly 60 seconds still counts as now, and so does any future time, whose delta is
            // negative.
            return ctx.getString(R.string.Now);
        }

        // If less than an hour ago, display "(n) minutes ago"
        if (minutes < 60) {
            // 61 to 3599 seconds land here as 1 to 59 minutes. The count also selects the plural
            // form.
            return ctx.getResources().getQuantityString(R.plurals.minutes_ago, (int) minutes, (int) minutes);
        }

        // If less than a day ago, display "(n) hours ago"
        if (hours < 24) {
            return ctx.getResources().getQuantityString(R.plurals.hours_ago, (int) hours, (int) hours);
        }

        // If less than seven days ago, display "(n) days ago"
        if (days < 7) {
            // Seven days is 604800 seconds. From there on, the absolute date and time are shown
            // instead.
            return ctx.getResources().getQuantityString(R.plurals.days_ago, (int) days, (int) days);
        }

        // If it's any older than that, just format the date and time.
        String format = DateUtils.formatDateTime(ctx, millis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
        return format;
    }

    public static String formatTimeAgoDate(Context ctx, Date updatedAt) {
        // A null date yields an empty string instead of throwing.
        if (updatedAt != null) {
            return formatTimeAgo(ctx, updatedAt.getTime());
        } else {
            return "";
        }
    }

}
