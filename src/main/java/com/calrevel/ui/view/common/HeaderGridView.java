/*
 * Adds full-row headers to a GridView by replacing the caller's adapter with a private wrapper
 * that puts numColumns cells per header ahead of the real items. The view and the wrapper share
 * one list of headers. setAdapter decides whether to wrap by whether that list is empty when it
 * runs, which is why headers must come first. The column count reaches the wrapper from
 * setNumColumns and again after every measure, and each real change renumbers every cell. Row and
 * scroll-offset helpers turn adapter positions back into rows and pixels.
 */
package com.calrevel.ui.view.common;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * GridView with full-width header rows above the items. Each header takes a whole row: its first
 * cell holds the header and the other cells of the row are invisible placeholders, so with 3
 * columns and one header the first item is at position 3. Once a header is added the adapter is
 * wrapped; callers reach theirs through WrapperListAdapter.getWrappedAdapter().
 */
public class HeaderGridView extends GridView {

    /**
     * Header rows in the order added. setAdapter hands this same instance to the wrapper, so a
     * header added later shows in the wrapper once it is notified.
     */
    private final ArrayList<FixedViewInfo> headerViewInfos = new ArrayList<>();

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before setAdapter. data is what the wrapped adapter's getItem returns for the
     * header row; selectable makes the row clickable.
     */
    public void addHeaderView(View v, Object data, boolean selectable) {
        ListAdapter adapter = getAdapter();
        // A header may still be added after setAdapter only when the adapter already is the
        // wrapper, which means at least one header existed when setAdapter ran. A plain adapter
        // has no room for header cells, so that case throws.
        if (adapter != null && !(adapter instanceof HeaderViewGridAdapter)) {
            throw new IllegalStateException("Cannot add header view to grid -- setAdapter has already been called.");
        }

        FixedViewInfo info = new FixedViewInfo();
        // The view goes into a full-width frame, and getView returns that frame, not v, for the
        // header's first cell.
        info.viewContainer = new FullWidthFixedViewLayout(getContext());
        info.viewContainer.addView(v);
        info.data = data;
        info.isSelectable = selectable;
        headerViewInfos.add(info);

        // The wrapper already sees the new header through the shared list; the notification makes
        // the grid recount, so with 3 columns getCount grows by 3.
        if (adapter != null) {
            ((HeaderViewGridAdapter) adapter).notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // With no headers the caller's adapter is set as it is and getAdapter returns it
        // unwrapped, so a header added afterwards throws in addHeaderView.
        if (headerViewInfos.size() > 0) {
            HeaderViewGridAdapter wrapper = new HeaderViewGridAdapter(headerViewInfos, adapter);
            // The count may not be usable yet. The wrapper ignores anything below 1 and keeps 1
            // until onMeasure passes the resolved count.
            wrapper.setNumColumns(getNumColumns());
            super.setAdapter(wrapper);
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    public void setNumColumns(int numColumns) {
        // The wrapper needs the same count, since every header takes exactly that many cells.
        super.setNumColumns(numColumns);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewGridAdapter) {
            ((HeaderViewGridAdapter) adapter).setNumColumns(numColumns);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measuring resolves the real column count (e.g. for auto_fit).
        ListAdapter adapter = getAdapter();
        // This runs on every measure pass. The wrapper only notifies when the count really
        // changes, so measuring does not set off a fresh layout each time.
        if (adapter instanceof HeaderViewGridAdapter) {
            ((HeaderViewGridAdapter) adapter).setNumColumns(getNumColumns());
        }
    }

    private int getColumnCount() {
        // Keeps the divisions below from using zero or a negative count, such as the auto_fit
        // setting before measuring resolves it.
        return Math.max(1, getNumColumns());
    }

    /**
     * Row of the first visible cell; header rows count as one row each.
     */
    public int getFirstVisibleRow() {
        // Positions divide evenly into rows because a header row holds exactly numColumns cells:
        // with 3 columns, position 7 is in row 2.
        return getFirstVisiblePosition() / getColumnCount();
    }

    public int getRowCount() {
        ListAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // Rounds up so a part-filled last row counts: 7 cells in 3 columns give (7 + 2) / 3 = 3
        // rows. Header rows are included because the count is the wrapper's.
        return (count + getColumnCount() - 1) / getColumnCount();
    }

    /**
     * How far the grid has scrolled, in pixels: the header and item rows above the first visible
     * row, each followed by verticalSpacing, plus the hidden part of that row. Item rows are taken
     * to be as tall as the first visible cell.
     */
    public int computeScrollOffset(int verticalSpacing) {
        View first = getChildAt(0);
        // With no child laid out there is nothing scrolled.
        if (first == null) {
            return 0;
        }
        // When the grid is scrolled, the first child's top lies above the top padding, so this is
        // the hidden part of the first visible row.
        int offset = getPaddingTop() - first.getTop();
        int firstRow = getFirstVisibleRow();
        for (int row = 0; row < firstRow; row++) {
            // Rows below the header count are header rows, one per header, and use that header's
            // own height. With one 120-pixel header, 200-pixel items, spacing 10 and firstRow 3,
            // the loop adds 130 + 210 + 210 = 550.
            int rowHeight = row < headerViewInfos.size() ? headerViewInfos.get(row).viewContainer.getHeight() : first.getHeight();
            offset += rowHeight + verticalSpacing;
        }
        return offset;
    }

    /**
     * One header: the frame that holds it, the object getItem returns for its cell, and whether
     * that cell can be clicked.
     */
    private static class FixedViewInfo {
        ViewGroup viewContainer;
        Object data;
        boolean isSelectable;
    }

    /**
     * Measures its header at the grid's full inner width instead of one column's width.
     */
    private class FullWidthFixedViewLayout extends FrameLayout {

        FullWidthFixedViewLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Uses the grid's last measured width minus its side padding, so the header spans all
            // columns even though the grid measures it as a single cell.
            int targetWidth = HeaderGridView.this.getMeasuredWidth()
                    - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            // Only the size is replaced; the parent's mode and the height spec are kept.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.getMode(widthMeasureSpec));
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Puts numColumns cells per header in front of the wrapped adapter's items.
     */
    private static class HeaderViewGridAdapter implements WrapperListAdapter {

        /**
         * Announces header and column changes to the grid's observers; changes in the wrapped
         * adapter reach those same observers directly through their registration with it.
         */
        private final DataSetObservable dataSetObservable = new DataSetObservable();
        private final ListAdapter adapter;
        private final ArrayList<FixedViewInfo> headerViewInfos;
        /**
         * Starts at 1 so positions can be mapped before the grid passes its count.
         */
        private int numColumns = 1;

        HeaderViewGridAdapter(ArrayList<FixedViewInfo> headerViewInfos, ListAdapter adapter) {
            this.headerViewInfos = headerViewInfos;
            this.adapter = adapter;
        }

        void setNumColumns(int numColumns) {
            // Counts below 1 would break the divisions. Unchanged counts are skipped so the
            // measure pass that calls this does not trigger another layout.
            if (numColumns >= 1 && this.numColumns != numColumns) {
                this.numColumns = numColumns;
                notifyDataSetChanged();
            }
        }

        void notifyDataSetChanged() {
            dataSetObservable.notifyChanged();
        }

        private int getHeaderCellCount() {
            // Header cells come first: 2 headers in 3 columns take positions 0 to 5, and the
            // wrapped adapter's item 0 sits at position 6.
            return headerViewInfos.size() * numColumns;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean isEmpty() {
            // A present header keeps the wrapper non-empty even when there are no items.
            return (adapter == null || adapter.isEmpty()) && headerViewInfos.isEmpty();
        }

        @Override
        public int getCount() {
            return getHeaderCellCount() + (adapter == null ? 0 : adapter.getCount());
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Placeholder cells are never enabled, so not all items are.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position < getHeaderCellCount()) {
                // Only a header's first cell can be enabled, and only if it was added as
                // selectable. With 3 columns, position 3 maps to header 1, while positions 4 and 5
                // are never enabled.
                return position % numColumns == 0 && headerViewInfos.get(position / numColumns).isSelectable;
            }
            // Positions after the headers are shifted back by the header cell count before they
            // reach the wrapped adapter.
            return adapter != null && adapter.isEnabled(position - getHeaderCellCount());
        }

        @Override
        public Object getItem(int position) {
            if (position < getHeaderCellCount()) {
                // A header's first cell yields the data given to addHeaderView; placeholders yield
                // null.
                return position % numColumns == 0 ? headerViewInfos.get(position / numColumns).data : null;
            }
            return adapter == null ? null : adapter.getItem(position - getHeaderCellCount());
        }

        @Override
        public long getItemId(int position) {
            if (position < getHeaderCellCount() || adapter == null) {
                // Header cells, and every position when there is no wrapped adapter, get -1.
                return -1;
            }
            return adapter.getItemId(position - getHeaderCellCount());
        }

        @Override
        public boolean hasStableIds() {
            return adapter != null && adapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < getHeaderCellCount()) {
                // The same frame is returned every time, whatever convertView holds, because a
                // view can have only one parent.
                ViewGroup header = headerViewInfos.get(position / numColumns).viewContainer;
                if (position % numColumns == 0) {
                    return header;
                }
                // Placeholder cell beside the header, as tall as it so the row keeps its height.
                if (convertView == null) {
                    convertView = new View(parent.getContext());
                }
                convertView.setVisibility(View.INVISIBLE);
                // header.getHeight() is 0 until the header has been laid out, so a placeholder
                // only matches it once it is built on a later pass.
                convertView.setMinimumHeight(header.getHeight());
                return convertView;
            }
            return adapter.getView(position - getHeaderCellCount(), convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < getHeaderCellCount()) {
                // Placeholders take the type after the wrapped adapter's own; headers are never
                // recycled.
                return position % numColumns != 0 ? (adapter == null ? 1 : adapter.getViewTypeCount())
                        : AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
            }
            return adapter == null ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER
                    : adapter.getItemViewType(position - getHeaderCellCount());
        }

        @Override
        public int getViewTypeCount() {
            // Adds one type for placeholders. If the wrapped adapter has types 0 and 1,
            // placeholders get 2 and the count is 3; with no wrapped adapter, the 2 types leave 1
            // for placeholders.
            return adapter == null ? 2 : adapter.getViewTypeCount() + 1;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Registering the observer in both places lets it hear header and column changes from
            // the wrapper and item changes straight from the wrapped adapter; unregistering
            // mirrors this.
            dataSetObservable.registerObserver(observer);
            if (adapter != null) {
                adapter.registerDataSetObserver(observer);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            dataSetObservable.unregisterObserver(observer);
            if (adapter != null) {
                adapter.unregisterDataSetObserver(observer);
            }
        }
    }
}
