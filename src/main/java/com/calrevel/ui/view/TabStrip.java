/*
 * Horizontal row of tab title views that paints a colored indicator under the current tab and
 * recolors the titles. setSelectionState receives a position and a swipe fraction. onDraw then
 * slides the indicator between that tab and the next, blending their colors. Colors come from a
 * custom ColorProvider when one is set, otherwise from the built-in SimpleTabColorizer.
 */
package com.calrevel.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrevel.scores.R;

class TabStrip extends LinearLayout {

    private final int bottomBorderThickness;
    private final Paint bottomBorderPaint;

    private final int selectedIndicatorThickness;
    private final Paint selectedIndicatorPaint;

    private final Paint dividerPaint;
    private final float dividerHeight;
    private final int defaultBottomBorderColor;

    private final SimpleTabColorizer defaultTabColorizer;
    private ColorProvider customTabColorizer;

    private int selectedPosition;
    private float selectionOffset;

    int selectedTextColor;
    int unselectedTextColor;

    TabStrip(Context context) {
        this(context, null);
    }

    TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);

        // As a ViewGroup, this layout skips onDraw by default; clearing the flag lets the
        // indicator be painted.
        setWillNotDraw(false);

        // density converts the dp sizes below to pixels; e.g. 4 dp at density 2.0 gives an 8 px
        // indicator.
        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        final int themeForegroundColor = outValue.data;

        defaultBottomBorderColor = withAlpha(themeForegroundColor, (byte) 38);

        defaultTabColorizer = new SimpleTabColorizer();
        // Opaque default indicator color, kept until setSelectedIndicatorColors or a custom
        // colorizer replaces it.
        defaultTabColorizer.setSelectedIndicatorColors(0xFF33B5E5);
        defaultTabColorizer.setDividerColors(withAlpha(themeForegroundColor, (byte) 32));

        bottomBorderThickness = (int) (2 * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(defaultBottomBorderColor);

        selectedIndicatorThickness = (int) (4 * density);
        selectedIndicatorPaint = new Paint();

        dividerHeight = 0.5f;
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth((int) (1 * density));
    }

    /**
     * Set the alpha value of the {@code color} to be the given {@code alpha} value.
     */
    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Blend {@code color1} and {@code color2} using the given ratio.
     *
     * @param ratio of which to blend. 1.0 will return {@code color1}, 0.5 will give an even blend,
     *              0.0 will return {@code color2}.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        // Each channel is a weighted average; e.g. red 200 and 100 at ratio 0.25 give 200*0.25 +
        // 100*0.75 = 125. Alpha is not blended, and Color.rgb returns an opaque result.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    public void setSelectedTextColor(int color) {
        this.selectedTextColor = color;
    }

    /**
     * Takes the tab index and the fraction swiped toward the next tab; invalidate schedules onDraw
     * to repaint the indicator and title colors.
     */
    void setSelectionState(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    void setCustomTabColorizer(ColorProvider tabColorizer) {
        customTabColorizer = tabColorizer;
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customTabColorizer = null;
        defaultTabColorizer.setSelectedIndicatorColors(colors);
        invalidate();
    }

    public void setUnselectedTextColor(int color) {
        this.unselectedTextColor = color;
    }

    void setDividerColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customTabColorizer = null;
        defaultTabColorizer.setDividerColors(colors);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        // dividerHeight is clamped to 0..1 and taken as a share of the strip height; 0.5 on a 48
        // px strip gives 24 px.
        final int dividerHeightPx = (int) (Math.min(Math.max(0f, dividerHeight), 1f) * height);
        final ColorProvider tabColorizer = (customTabColorizer != null)
                ? customTabColorizer
                : defaultTabColorizer;

        if (childCount > 0) {
            View selectedTitle = getChildAt(selectedPosition);
            if (selectedTitle != null) {
                int left = selectedTitle.getLeft();
                int right = selectedTitle.getRight();
                int color = tabColorizer.getColor(selectedPosition);

                // Mid-swipe toward an existing next tab, the indicator interpolates; on the last
                // tab the offset is ignored.
                if ((selectionOffset > 0f) && (selectedPosition < (getChildCount() - 1))) {
                    int nextColor = tabColorizer.getColor(selectedPosition + 1);
                    // blendColors gets nextColor first, so offset 0 keeps the current color and
                    // offset 1 reaches the next one.
                    if (color != nextColor)
                        color = blendColors(nextColor, color, selectionOffset);

                    View nextTitle = getChildAt(selectedPosition + 1);
                    // Edges move linearly: at offset 0.5 between a tab at 0..100 and one at
                    // 100..250, the indicator spans 50..175.
                    left = (int) ((selectionOffset * nextTitle.getLeft()) + ((1.0f - selectionOffset) * left));
                    right = (int) ((selectionOffset * nextTitle.getRight()) + ((1.0f - selectionOffset) * right));
                }

                selectedIndicatorPaint.setColor(color);

                canvas.drawRect(left, height - selectedIndicatorThickness,
                        right, height, selectedIndicatorPaint);
            }
        }

        for (int i = 0; i < childCount; i++) {
            // Every child is cast to TextView, so the strip must hold only TextView tabs.
            TextView child = (TextView) getChildAt(i);
            // A value of zero means no color was set and falls back to the color resources, so
            // transparent black cannot be chosen.
            int selectedTextColor = this.selectedTextColor == 0 ? getResources().getColor(R.color.blue_calrevel) : this.selectedTextColor;
            int unselectedTextColor = this.unselectedTextColor == 0 ? getResources().getColor(R.color.blue_calrevel_alpha_strong) : this.unselectedTextColor;
            // Titles switch color at the stored position only, not gradually during a swipe.
            child.setTextColor(i == selectedPosition ? selectedTextColor : unselectedTextColor);
        }
    }

}
