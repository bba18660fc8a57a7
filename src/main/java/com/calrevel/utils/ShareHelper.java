/*
 * Keeps per-score share state in the shared preferences file hard-share, keyed by the score's
 * resource id. A view counter sits under the bare id, and two flags sit under the id with -shared
 * and -never appended. shouldShowShareDialog both reads and bumps the counter, while the other
 * methods read or set a flag or reset the counter.
 */
package com.calrevel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calrevel.model.Score;

public class ShareHelper {


	/**
	 * Counts one more view of the score and tells whether the share dialog should be shown:
	 * from the third time on, unless the score was shared or sharing was declined for good.
	 */
	public static boolean shouldShowShareDialog(Context context, Score score) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("hard-share", Context.MODE_APPEND);
		// A missing counter counts as 1, so calls read 1, 2, then 3, and the third is the first
		// that can return true.
		int shareCount = sharedPreferences.getInt(score.getResourceId(), 1);
        boolean markedNeverShare = sharedPreferences.getBoolean(score.getResourceId() + "-never", false);
        boolean shared = sharedPreferences.getBoolean(score.getResourceId() + "-shared", false);
        // The counter is bumped even when a flag suppresses the dialog.
        sharedPreferences.edit().putInt(score.getResourceId(), shareCount+1).apply();
        return shareCount >= 3 && !markedNeverShare && !shared;
	}

    public static void markAsShared(Context context, Score score) {
        SharedPreferences preferences = context.getSharedPreferences("hard-share", Context.MODE_APPEND);
        preferences.edit().putBoolean(score.getResourceId()+"-shared", true).apply();
    }

    public static boolean isShared(Context context, Score score) {
        SharedPreferences preferences = context.getSharedPreferences("hard-share", Context.MODE_APPEND);
        return preferences.getBoolean(score.getResourceId()+"-shared", false);
    }

    public static boolean isMarkedNever(Context context, Score score) {
        SharedPreferences preferences = context.getSharedPreferences("hard-share", Context.MODE_APPEND);
        return preferences.getBoolean(score.getResourceId() + "-never", false);
    }

    public static void markNeverShare(Context context, Score score) {
        SharedPreferences preferences = context.getSharedPreferences("hard-share", Context.MODE_APPEND);
        preferences.edit().putBoolean(score.getResourceId() + "-never", true).apply();
    }

    public static void resetShareCount(Context context, Score score) {
        SharedPreferences preferences = context.getSharedPreferences("hard-share", Context.MODE_APPEND);
        // Reset to 0 rather than the default 1, so after a reset the fourth call is the first to
        // return true.
        preferences.edit().putInt(score.getResourceId(), 0).apply();
    }

}
