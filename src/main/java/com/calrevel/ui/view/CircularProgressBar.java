/*
 * An indeterminate progress bar whose drawable is a CircularProgressDrawable configured from the
 * CircularProgressBar styleable attributes, with resource defaults. The one- and two-argument
 * constructors delegate down to the three-argument one, using the cpbStyle theme attribute as the
 * default style.
 */
package com.calrevel.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.calrevel.scores.R;
import com.calrevel.ui.drawable.CircularProgressDrawable;

public class CircularProgressBar extends ProgressBar {

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.cpbStyle);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor the drawable is built with its own defaults, and no attributes are
        // read.
        if (isInEditMode()) {
            setIndeterminateDrawable(new CircularProgressDrawable(context).build());
        } else {
            Resources res = context.getResources();

            // Indices below refer to the attributes of the CircularProgressBar styleable
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressBar,
                    defStyleAttr, 0);

            // Each read falls back to the matching cpb_default resource. The speed defaults are
            // stored as strings and parsed to floats, so a non-numeric default string throws
            // NumberFormatException.
            int color = typedArray.getColor(
                    1,
                    res.getColor(R.color.cpb_default_color));

            float strokeWidth = typedArray.getDimension(
                    3,
                    res.getDimension(R.dimen.cpb_default_stroke_width));

            float sweepSpeed = typedArray.getFloat(
                    6,
                    Float.parseFloat(res.getString(R.string.cpb_default_sweep_speed)));

            float rotationSpeed = typedArray.getFloat(
                    7,
                    Float.parseFloat(res.getString(R.string.cpb_default_rotation_speed)));

            // Zero means no colors array was given.
            int colorsId = typedArray.getResourceId(
                    2,
                    0);

            int minSweepAngle = typedArray.getInteger(
                    4,
                    res.getInteger(R.integer.cpb_default_min_sweep_angle));

            int maxSweepAngle = typedArray.getInteger(
                    5,
                    res.getInteger(R.integer.cpb_default_max_sweep_angle));
            // Recycled after the last read; the typed array must not be used afterwards.
            typedArray.recycle();

            int[] colors = null;
            if (colorsId != 0) {
                colors = res.getIntArray(colorsId);
            }

            CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context)
                    .sweepSpeed(sweepSpeed)
                    .rotationSpeed(rotationSpeed)
                    .strokeWidth(strokeWidth)
                    .minSweepAngle(minSweepAngle)
                    .maxSweepAngle(maxSweepAngle);
            // A non-empty colors array takes precedence over the single color. The single color is
            // used only when colors is absent or empty.
            if (colors != null && colors.length > 0) {
                circularProgressDrawable.colors(colors);
            } else {
                circularProgressDrawable.color(color);
            }
            setIndeterminateDrawable(circularProgressDrawable.build());
        }
    }

}
