/*
 * Starts an activity, using a shared-element scene transition on the given view when the platform
 * supports it.
 */
package com.calrevel.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

/**
 * This class allow to start activity and use Transition id (android 5) if preset.
 */
public class ActivityLauncher {

    /**
     * On api 21 and to, use shared element
     *
     * @param fromActivity   parent activity
     * @param intent         data
     * @param transitionName transitionName define in xml via "android:transitionName" param.
     * @param view           view to transition
     */
    public static void startActivityWithTransition(Activity fromActivity, Intent intent, String transitionName, View view) {
        // Falls back to a plain start below API 21 or when transitionName is null. For the
        // transition to pair up, the target layout needs a view with the same transitionName.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && transitionName != null) {
            ActivityCompat.startActivity(fromActivity, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(fromActivity, view, transitionName).toBundle());
        } else {
            fromActivity.startActivity(intent);
        }
    }


}
