/*
 * Small helpers that estimate a list's vertical scroll offset and run short shake, pulse and fade
 * animations on views; the fade helpers and shake ignore a null view.
 */
package com.calrevel.utils;

import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.widget.ListView;

public class ViewAnimations {

    /**
     * Assumes every row is as tall as the first visible one, and adds the header height once that
     * row is past position 0. With position 2, row height 100, top -30 and header 50 it returns 30
     * + 200 + 50 = 280.
     */
    public static int getListScrollY(ListView listview, final int HEADER_HEIGHT) {
        View c = listview.getChildAt(0); //this is the first visible row
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = listview.getFirstVisiblePosition();
        int top = c.getTop();
        int headerSpace = 0;
        if(firstVisiblePosition >= 1)
            headerSpace = 1 * HEADER_HEIGHT;
        return -top + firstVisiblePosition * c.getHeight() + headerSpace;
    }

    public static void shake(View v) {
        if ( v == null ) return;
        int delta = 20;
        // translationX swings between -20 and 20 pixels at these fractions of the 500 ms run,
        // starting and ending at 0.
        Keyframe k1 = Keyframe.ofFloat(0.0f, 0);
        Keyframe k2 = Keyframe.ofFloat(0.1f, -delta);
        Keyframe k3 = Keyframe.ofFloat(0.26f, delta);
        Keyframe k4 = Keyframe.ofFloat(0.42f, -delta);
        Keyframe k5 = Keyframe.ofFloat(0.58f, delta);
        Keyframe k6 = Keyframe.ofFloat(0.74f, -delta);
        Keyframe k7 = Keyframe.ofFloat(0.9f, delta);
        Keyframe k8 = Keyframe.ofFloat(1f, 0);
        PropertyValuesHolder valuesHolder = PropertyValuesHolder.ofKeyframe("translationX", k1, k2, k3, k4, k5, k6, k7, k8);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(v, valuesHolder);

        anim.setDuration(500).start();
    }

    public static void pulse(View v, float scale) {
        v.setPivotX(v.getWidth() / 2.0F);
        v.setPivotY(v.getHeight() / 2.0F);

        AnimatorSet set = new AnimatorSet();
        // Both axes scale from their current value to scale and back to 1, around the centre set
        // above, over 300 ms.
        set.playTogether(
                ObjectAnimator.ofFloat(v, "scaleX", v.getScaleX(), scale, 1f),
                ObjectAnimator.ofFloat(v, "scaleY", v.getScaleY(), scale, 1f)
        );

        set.setDuration(300).start();
    }

    public static void fadeIn(View view, int duration) {
        if ( view == null) return;
        // Animates from the view's current alpha, so a view already at 1 shows no change.
        view.animate().setDuration(duration).alpha(1f).start();
	}

    public static void fadeIn(View view) {
        fadeIn(view, 300);
    }

	public static void fadeOut(View view, int duration) {
        if ( view == null) return;
		view.animate().setDuration(duration).alpha(0f).start();
	}

    public static void fadeOut(View view) {
        fadeOut(view, 300);
    }

}
