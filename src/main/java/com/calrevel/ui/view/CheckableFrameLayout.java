/*
 * A FrameLayout that holds a checked flag and exposes it as the checked drawable state.
 * Backgrounds and foregrounds with state lists can then react to it.
 */
package com.calrevel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * Provides a FrameLayout capable of being in checked state.
 * Shares the same checked states as {@link android.widget.CheckBox}
 */
public class CheckableFrameLayout extends FrameLayout implements Checkable {
    protected boolean checked = false;

    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    public CheckableFrameLayout(Context context) {
        super(context);
    }

    public CheckableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so the checked state can be merged into the array without
        // overflowing it.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        setChecked(checked,true);
    }
    public void setChecked(boolean checked,boolean animate) {
        this.checked = checked;
        // refreshDrawableState rebuilds the state through onCreateDrawableState, so drawables show
        // the new flag.
        refreshDrawableState();
    }

    @Override
    public void toggle() {
        // Goes through the one-argument setter, which passes animate as true.
        setChecked(!checked);
    }
}
