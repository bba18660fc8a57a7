/*
 * An image button that, on Lollipop and later, installs an outline provider so its elevation
 * shadow is cast by a circle rather than the view's rectangle. Older versions keep the default
 * behaviour.
 */
package com.calrevel.ui.view;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageButton;

import com.calrevel.scores.R;

/**
 * Round action button. From Lollipop its elevation shadow follows the floating_button_size circle.
 */
public class FloatingButton extends ImageButton {

    public FloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewOutlineProvider and setOutlineProvider exist only from API 21, so this check keeps
        // older devices from reaching them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new ViewOutlineProvider() {
                /**
                 * The outline comes from the dimension, not the view's current size, so it is always
                 * that fixed circle at the origin.
                 */
                @Override
                public void getOutline(View view, Outline outline) {
                    int size = getResources().getDimensionPixelSize(R.dimen.floating_button_size);
                    outline.setOval(0, 0, size, size);
                }
            });
        }
    }
}
