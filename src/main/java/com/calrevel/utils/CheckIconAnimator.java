/*
 * Shows a checked or unchecked icon on an ImageView and can animate the change. updateCheckIcon is
 * the entry point. On API 21 and later it drives an AnimatedStateListDrawable between its checked
 * and empty states and tints it. On older releases it hands off to animateCheckIcon, which swaps
 * between two static drawables with a fade and scale animation. The running animation is kept in
 * the view's tag so that a later call can end it before starting another.
 */
package com.calrevel.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.calrevel.scores.R;

public class CheckIconAnimator {
    /**
     * State sets passed to setImageState: checkedState selects the drawable's checked state and
     * emptyState its default state.
     */
    private static final int[] checkedState = {android.R.attr.state_checked};
    private static final int[] emptyState = new int[]{};
    /**
     * Created on the thread that constructs this object, so posted image swaps run on that
     * thread's looper.
     */
    private Handler handler = new Handler();
    
    protected Context context;
    
    private CheckIconAnimator(Context c) {
        // The application context is kept so that holding this animator does not keep an Activity
        // alive.
        context = c.getApplicationContext();
    }
    
    public static CheckIconAnimator create(Context c) {
        return new CheckIconAnimator(c);
    }
    
    private static boolean isLollipopOrLater() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    }
    
    
    public void updateCheckIcon(final ImageView imageView, boolean status, boolean animated) {
        // AnimatedStateListDrawable only exists from API 21, so older releases use the
        // static-drawable path.
        if (!isLollipopOrLater()) {
            
            animateCheckIcon(imageView, status, animated);
            
        } else {
            
            Drawable drawable = imageView.getDrawable();
            
            // Any other drawable is replaced once. Later calls reuse the animated drawable already
            // set, so the next transition starts from its current state.
            if (!(drawable instanceof AnimatedStateListDrawable)) {
                drawable = context.getResources().getDrawable(R.drawable.add_schedule_fab_icon_anim);
                imageView.setImageDrawable(drawable);
            }
            
            // The icon is tinted white when unchecked and with the blue color resource when
            // checked. The filter tints whichever state is showing.
            int color = Color.WHITE;
            if (status) {
                color = context.getResources().getColor(R.color.blue_calrevel);
            }
            
            imageView.setColorFilter(color);
            
            if (animated) {
                
                // Jumps the drawable into the opposite state without animating, then sets the
                // target state, so the drawable always plays its transition. For example, checking
                // goes empty, jump, then checked, even if the previous state was unknown.
                imageView.setImageState(status ? emptyState : checkedState, false);
                drawable.jumpToCurrentState();
                imageView.setImageState(status ? checkedState : emptyState, false);
                
            } else {
                
                // Sets the target state and jumps straight to it, so no transition plays.
                imageView.setImageState(status ? checkedState : emptyState, false);
                drawable.jumpToCurrentState();
            }
        }
    }
    
    public void animateCheckIcon(final ImageView imageView, boolean isChecked, boolean isAnimated) {
        int resId;
        if (isChecked) {
            resId = R.drawable.add_schedule_button_icon_checked;
        } else {
            resId = R.drawable.add_schedule_button_icon_unchecked;
        }
        
        final int resIdShow = resId;
        
        // Ending a stored animation runs its end listeners, which apply its image and clear the
        // tag. Alpha is then reset to fully visible before the new change.
        if (imageView.getTag() != null && imageView.getTag() instanceof Animator) {
            Animator running = (Animator) imageView.getTag();
            running.end();
            imageView.setAlpha(1.0f);
        }
        
        // Only a change to checked is animated. Unchecking, or any call that is not animated, just
        // swaps the image.
        if (isAnimated && isChecked) {
            
            // fade out old icon, fade in new one, setting a new image during the transition
            int animationDuration = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
            
            Animator fadeOutAndUpdateImage = ObjectAnimator.ofFloat(imageView, View.ALPHA, 0f).setDuration(animationDuration / 2);
            // The image is swapped only when the fade-out ends, while the view is invisible.
            fadeOutAndUpdateImage.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    imageView.setImageResource(resIdShow);
                }
            });
            
            AnimatorSet fabCheckAnimation = new AnimatorSet();
            fadeOutAndUpdateImage.setDuration(animationDuration);
            // After the fade-out, the view fades back in and grows from zero to full scale on both
            // axes at once.
            fabCheckAnimation.playTogether(
                    ObjectAnimator.ofFloat(imageView, View.ALPHA, 1f),
                    ObjectAnimator.ofFloat(imageView, View.SCALE_X, 0f, 1f),
                    ObjectAnimator.ofFloat(imageView, View.SCALE_Y, 0f, 1f)
            );
            
            AnimatorSet animation = new AnimatorSet();
            animation.playSequentially(fadeOutAndUpdateImage, fabCheckAnimation);
            
            // Clearing the tag on end marks that nothing is running, so the next call does not try
            // to end a finished animation.
            animation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    imageView.setTag(null);
                }
            });
            
            // Stored in the tag before starting, so an overlapping call can find it and end it.
            imageView.setTag(animation);
            animation.start();
            
        } else {
            // Posted rather than set directly, so the swap happens on the handler's thread after
            // the current message finishes.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageResource(resIdShow);
                }
            });
        }
    }
}
