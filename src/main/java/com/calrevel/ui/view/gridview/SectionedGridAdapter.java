/*
 * Contract for a sectioned grid adapter: getHeaderId groups positions, and getHeaderView builds
 * the header of a position's group, possibly reusing convertView.
 */
package com.calrevel.ui.view.gridview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Grid adapter whose items are grouped in sections. Consecutive items with the same header id
 * share one header, made by getHeaderView.
 */
public interface SectionedGridAdapter extends ListAdapter {

    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
