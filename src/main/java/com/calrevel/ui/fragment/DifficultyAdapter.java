/*
 * Provides a fixed list of three difficulty rows, each a stock one-line Android list item with a
 * localized label and an icon drawn to its left. getView inflates a row only when no recycled view
 * is passed in and otherwise reuses the given TextView; the position alone picks the label and
 * icon. getItem and getItemId return no data, so callers must work from the position.
 */
package com.calrevel.ui.fragment;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrevel.scores.R;
import com.calrevel.utils.DensityUtils;

public class DifficultyAdapter extends BaseAdapter {

    final InstrumentUserDialogFragment dialogFragment;

    public DifficultyAdapter(InstrumentUserDialogFragment instrumentUserDialogFragment) {
        this.dialogFragment = instrumentUserDialogFragment;
    }

    @Override
    public int getCount() {
        // Fixed at three so positions run 0 to 2, matching the three cases in getView.
        return 3;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v;
        TextView textView;
        if (view == null) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(android.R.layout.simple_list_item_1, viewGroup, false);
            textView = (TextView) v;
            // Padding is set only on freshly inflated rows because recycled rows already carry it;
            // 15 dp is converted to pixels for the current screen density.
            textView.setCompoundDrawablePadding(DensityUtils.dpToPx(15));
        } else {
            v = view;
            textView = (TextView) v;
        }
        // A position outside 0 to 2 leaves this null and the text unchanged, which clears any left
        // icon from a recycled row.
        Drawable drawable = null;

        switch (i) {
            case 0:
                textView.setText(viewGroup.getContext().getString(R.string.Easy));
                drawable = viewGroup.getContext().getResources().getDrawable(R.drawable.icon_easy);
                break;
            case 1:
                textView.setText(viewGroup.getContext().getString(R.string.Medium));
                drawable = viewGroup.getContext().getResources().getDrawable(R.drawable.icon_medium);
                break;
            case 2:
                textView.setText(viewGroup.getContext().getString(R.string.Expert));
                drawable = viewGroup.getContext().getResources().getDrawable(R.drawable.icon_hard);
        }

        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        return v;
    }
}
