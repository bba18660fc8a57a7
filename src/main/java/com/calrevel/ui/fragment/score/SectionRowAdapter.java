/*
 * Turns a sectioned grid adapter into a flat list adapter. The constructor walks the items once
 * and records each row as a start position and a cell count. getView then builds headers through
 * the wrapped adapter and fills a reused horizontal layout with that adapter's cell views. Each
 * cell is tagged with its position so onClick can look up the item.
 */
package com.calrevel.ui.fragment.score;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.calrevel.ui.view.gridview.SectionedGridAdapter;

import java.util.ArrayList;

/**
 * Lays a sectioned grid adapter out as list rows: a header row wherever the header id changes,
 * then rows of up to {@code columns} cells. A click on a cell hands its item to the fragment.
 */
class SectionRowAdapter extends BaseAdapter implements View.OnClickListener {

    final SectionedGridAdapter adapter;
    final int columns;
    final ScoreTopFragment fragment;
    // Each row is {first position, cell count}; a count of 0 marks a header row.
    final ArrayList<int[]> rows = new ArrayList<>();

    SectionRowAdapter(SectionedGridAdapter adapter, int columns, ScoreTopFragment fragment) {
        this.adapter = adapter;
        this.columns = columns;
        this.fragment = fragment;
        int count = adapter.getCount();
        // E.g. header ids A,A,A,A,A,B,B with 2 columns give rows
        // {0,0},{0,2},{2,2},{4,1},{5,0},{5,2}. Only neighbouring equal ids form a section, so an
        // id that comes back later starts a new header. An empty adapter gives no rows.
        for (int start = 0; start < count; ) {
            int end = start;
            while (end < count && adapter.getHeaderId(end) == adapter.getHeaderId(start)) end++;
            rows.add(new int[]{start, 0});
            for (int p = start; p < end; p += columns) rows.add(new int[]{p, Math.min(columns, end - p)});
            start = end;
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount() + 1;
    }

    // Header rows are type 0. A cell row takes its items' type + 1, so a recycled row holds cells
    // of the same kind.
    @Override
    public int getItemViewType(int position) {
        int[] row = rows.get(position);
        return row[1] == 0 ? 0 : adapter.getItemViewType(row[0]) + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] row = rows.get(position);
        if (row[1] == 0) {
            return adapter.getHeaderView(row[0], convertView, parent);
        }
        // A recycled view here is always a cell row of the same type, because header rows have
        // their own type, so the cast holds.
        LinearLayout line = (LinearLayout) convertView;
        if (line == null) {
            line = new LinearLayout(parent.getContext());
            // Every cell is one column wide, also in a last row that is not full.
            line.setWeightSum(columns);
        }
        for (int i = 0; i < columns; i++) {
            View old = line.getChildAt(i);
            if (i >= row[1]) {
                // Unused slots are hidden, not removed, so a later full row of the same type can
                // reuse their views.
                if (old != null) old.setVisibility(View.GONE);
                continue;
            }
            View cell = adapter.getView(row[0] + i, old, line);
            // When the wrapped adapter returns a new view instead of reusing the old one, the new
            // view replaces the child at that index and gets the click listener; a reused child
            // keeps the listener it already had.
            if (cell != old) {
                if (old != null) line.removeViewAt(i);
                line.addView(cell, i, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                cell.setOnClickListener(this);
            }
            cell.setVisibility(View.VISIBLE);
            cell.setTag(row[0] + i);
        }
        return line;
    }

    @Override
    public void onClick(View v) {
        fragment.onResultClick(adapter.getItem((Integer) v.getTag()));
    }
}
