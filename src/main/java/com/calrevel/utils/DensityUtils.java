/*
 * Static helpers over Android's Resources, Configuration and InputMethodManager: dp-to-pixel
 * conversion, screen height, tablet and landscape checks, and showing or hiding the soft keyboard
 * for an EditText.
 */
package com.calrevel.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Screen density, size and keyboard helpers.
 */
public class DensityUtils {

    public static int dpToPx(int dp) {
        // Uses the system resources, so it needs no Context; the Context overload reads that
        // context's display metrics instead.
        return dpToPx(Resources.getSystem(), dp);
    }

    public static int dpToPx(Context context, int dp) {
        return dpToPx(context.getResources(), dp);
    }

    private static int dpToPx(Resources resources, int dp) {
        // Rounds to the nearest pixel: at a density of 1.5, 3 dp become 4.5 and round to 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isTablet(Context context) {
        // A device counts as a tablet when its smallest width, which does not change with
        // rotation, is 600 dp or more.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void showKeyboard(EditText editText) {
        // Focus comes first so the keyboard is shown for this field.
        editText.requestFocus();
        inputMethodManager(editText).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(EditText editText) {
        inputMethodManager(editText).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private static InputMethodManager inputMethodManager(EditText editText) {
        return (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
