/*
 * build() must be called before start(), because that is where the paint is set up and both
 * animators are created. One update listener serves both animators: it stores rotation or
 * sweepFraction and asks for a redraw. draw combines rotation, startOffset, sweepFraction and
 * appearing into one arc. Each repeat of the sweep animator switches between growing and
 * shrinking. After a shrink it also moves startOffset on and switches to the next colour. Speeds
 * and stroke width take effect only through build, while min and max angles are read live in draw.
 */
package com.calrevel.ui.drawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.calrevel.scores.R;

/**
 * Indeterminate spinner: an arc that turns steadily while it grows from the minimum to the maximum
 * sweep angle and shrinks back, switching to the next colour each time it has shrunk. The setters
 * configure it builder-style, starting from the cpb_default_* resources; build() returns it ready
 * to be used as a ProgressBar's indeterminate drawable.
 */
public class CircularProgressDrawable extends Drawable implements Animatable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    /**
     * Must have at least one entry. build reads entry 0, and each repeat after shrinking takes the
     * next index modulo the length.
     */
    private int[] colors;
    private float strokeWidth;
    /**
     * Divides the 600 ms grow/shrink duration in build. Example: speed 2 gives 300 ms.
     */
    private float sweepSpeed;
    private float rotationSpeed;
    private int minSweepAngle;
    private int maxSweepAngle;

    private ValueAnimator rotationAnimator;
    private ValueAnimator sweepAnimator;
    private boolean running;

    private float rotation;
    /**
     * Runs from 0 to 1 within each grow or shrink, eased by the sweep animator's interpolator.
     */
    private float sweepFraction;
    // Where the arc's tail starts, moved on by (max - min) after each shrink so the head never
    // jumps back.
    private float startOffset;
    /**
     * True while the arc grows and false while it shrinks; flipped on every repeat of the sweep
     * animator.
     */
    private boolean appearing = true;
    private int colorIndex;

    public CircularProgressDrawable(Context context) {
        Resources res = context.getResources();
        colors = new int[]{res.getColor(R.color.cpb_default_color)};
        strokeWidth = res.getDimension(R.dimen.cpb_default_stroke_width);
        // The speeds are kept as string resources and parsed here, so a non-numeric value fails
        // construction.
        sweepSpeed = Float.parseFloat(res.getString(R.string.cpb_default_sweep_speed));
        rotationSpeed = Float.parseFloat(res.getString(R.string.cpb_default_rotation_speed));
        minSweepAngle = res.getInteger(R.integer.cpb_default_min_sweep_angle);
        maxSweepAngle = res.getInteger(R.integer.cpb_default_max_sweep_angle);
    }

    public CircularProgressDrawable sweepSpeed(float sweepSpeed) {
        this.sweepSpeed = sweepSpeed;
        return this;
    }

    public CircularProgressDrawable rotationSpeed(float rotationSpeed) {
        this.rotationSpeed = rotationSpeed;
        return this;
    }

    public CircularProgressDrawable strokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public CircularProgressDrawable minSweepAngle(int minSweepAngle) {
        this.minSweepAngle = minSweepAngle;
        return this;
    }

    public CircularProgressDrawable maxSweepAngle(int maxSweepAngle) {
        this.maxSweepAngle = maxSweepAngle;
        return this;
    }

    public CircularProgressDrawable colors(int[] colors) {
        this.colors = colors;
        return this;
    }

    public CircularProgressDrawable color(int color) {
        this.colors = new int[]{color};
        return this;
    }

    /**
     * The paint takes the current stroke width and first colour here. Changing them later through
     * the setters does not reach the paint until build runs again.
     */
    public Drawable build() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(colors[0]);

        ValueAnimator.AnimatorUpdateListener redraw = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Both animators share this listener, so identity tells which field the value
                // belongs to.
                if (animation == rotationAnimator) {
                    rotation = (Float) animation.getAnimatedValue();
                } else {
                    sweepFraction = (Float) animation.getAnimatedValue();
                }
                invalidateSelf();
            }
        };

        // One turn takes 2 s at speed 1.
        rotationAnimator = ValueAnimator.ofFloat(0f, 360f);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        // Example: rotationSpeed 2 gives 1000 ms per full turn.
        rotationAnimator.setDuration((long) (2000 / rotationSpeed));
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.addUpdateListener(redraw);

        // One grow or shrink takes 600 ms at speed 1.
        sweepAnimator = ValueAnimator.ofFloat(0f, 1f);
        sweepAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Example: sweepSpeed 0.5 gives 1200 ms for each grow and each shrink.
        sweepAnimator.setDuration((long) (600 / sweepSpeed));
        sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
        sweepAnimator.addUpdateListener(redraw);
        sweepAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                // Worked example: with min 20, max 300 and offset 0, a shrink ends with the arc
                // starting at rotation + 280 and sweeping 20. The new offset is (0 + 300 - 20) %
                // 360 = 280, so the next grow starts at that same spot.
                if (!appearing) {
                    startOffset = (startOffset + maxSweepAngle - minSweepAngle) % 360;
                    colorIndex = (colorIndex + 1) % colors.length;
                    paint.setColor(colors[colorIndex]);
                }
                // The flip comes after the offset step. The repeat that ends a grow only switches
                // to shrinking, and the one that ends a shrink also moves the offset and colour.
                appearing = !appearing;
            }
        });
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        // Example: min 20 and max 300 give a range of 280. Halfway through a grow the sweep is 20
        // + 0.5 × 280 = 160.
        float range = maxSweepAngle - minSweepAngle;
        float startAngle = rotation + startOffset;
        float sweepAngle;
        if (appearing) {
            sweepAngle = minSweepAngle + sweepFraction * range;
        } else {
            // The tail catches up while the head stays where growing left it.
            startAngle += sweepFraction * range;
            sweepAngle = maxSweepAngle - sweepFraction * range;
        }
        // Passing false for useCenter draws only the stroke of the arc, not a wedge to the centre.
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Inset by half the stroke so the whole line stays inside the bounds.
        float inset = strokeWidth / 2f + .5f;
        arcBounds.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
    }

    @Override
    public void start() {
        // Calling start again while running does nothing, so the animators are never restarted
        // midway.
        if (running) {
            return;
        }
        running = true;
        rotationAnimator.start();
        sweepAnimator.start();
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        // appearing, startOffset and the paint colour are left as they are, so a restarted spinner
        // carries on in the phase and colour it stopped in.
        rotationAnimator.cancel();
        sweepAnimator.cancel();
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // The arc covers only part of the bounds and may be anti-aliased, so the drawable is
        // reported as translucent.
        return PixelFormat.TRANSLUCENT;
    }
}
