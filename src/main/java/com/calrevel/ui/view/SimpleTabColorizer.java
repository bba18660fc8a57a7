/*
 * Default ColorProvider: getColor cycles through the indicator colors, so with three colors
 * position 4 uses the second (4 % 3 = 1).
 */
package com.calrevel.ui.view;

class SimpleTabColorizer implements ColorProvider {

    private int[] selectedIndicatorColors;
    private int[] dividerColors;

    @Override
    public final int getColor(int position) {
        return selectedIndicatorColors[position % selectedIndicatorColors.length];
    }

    void setSelectedIndicatorColors(int... colors) {
        selectedIndicatorColors = colors;
    }

    void setDividerColors(int... colors) {
        dividerColors = colors;
    }
}
