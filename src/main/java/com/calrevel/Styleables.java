package com.calrevel;

import com.calrevel.scores.R;

/**
 * Attribute sets of the app's custom views (res/values/attrs.xml), read by index in declaration order.
 */
public class Styleables {

    public static final int[] CircularProgressBar = R.styleable.CircularProgressBar;
    public static final int[] InstrumentIconView = R.styleable.InstrumentIconView;
    public static final int[] TagViewGroup = R.styleable.TagViewGroup;
}
