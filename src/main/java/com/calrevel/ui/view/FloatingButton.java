package com.calrevel.ui.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Round action button. From Lollipop its elevation shadow follows the floating_button_size circle.
 */
public class FloatingButton extends ImageButton {

    public FloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new FloatingButton$1(this));
        }
    }
}
