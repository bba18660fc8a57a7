package com.calrevel.ui.view;

public interface ColorProvider {

    /**
     * @return an |argb| color for the given |position|
     */
    public int getColor(int position);
}
