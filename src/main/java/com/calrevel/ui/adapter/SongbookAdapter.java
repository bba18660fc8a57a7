/*
 * Builds a list for choosing a songbook: a "new songbook" row, a "My songbooks" title, then one
 * row per songbook. The title is disabled, and so is any songbook that already holds the score
 * being added, which is also labelled. getCount, getSongbook and isEnabled all depend on this
 * fixed offset of two rows.
 */
package com.calrevel.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrevel.model.Songbook;
import com.calrevel.scores.R;

import java.util.List;

public class SongbookAdapter extends BaseAdapter {

    List<Songbook> songbooks;

    public SongbookAdapter(List<Songbook> songbooks) {
        this.songbooks = songbooks;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the title at position 1 uses type 1, so a recycled title view, with its blue text,
        // is never reused for other rows.
        return position == 1 ? 1 : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Position 0 gives a null songbook, so the "new songbook" row stays enabled; a songbook
        // row is disabled when it already contains the score.
        return position != 1 && (getSongbook(position) == null || !getSongbook(position).isContainsScoreToAdd());
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        // With no songbooks only the "new songbook" row shows; with 3 songbooks the count is 3 + 2
        // = 5, and position 4 maps to songbooks.get(2).
        return songbooks == null || songbooks.isEmpty() ? 1 : songbooks.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        return getSongbook(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position 1 gets the title view, and positions 0 and 2 onward go through getHeaderView.
        return position == 1 ? getSongbookView(position, convertView, parent) : getHeaderView(position, convertView, parent);
    }

    private View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            // The default text color is set only when the view is inflated; this works because
            // views of this type are never shared with the title.
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            ((TextView) convertView).setTextColor(parent.getContext().getResources().getColor(R.color.default_text_color));
        }

        if (position == 0){
            ((TextView) convertView).setText(parent.getContext().getString(R.string.New_songbook));
        } else {
            // For positions 2 and up, the row shows the songbook name, plus a note when the
            // songbook already holds the score.
            final Songbook songbook = getSongbook(position);
            final String songbookName = songbook.getName();

            ((TextView) convertView).setText(songbook.isContainsScoreToAdd() ? songbookName + " ("+parent.getContext().getString(R.string.sheet_music_already_in_this_songbook)+")" : songbookName);
        }

        return convertView;
    }

    private View getSongbookView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            ((TextView) convertView).setTextColor(parent.getContext().getResources().getColor(R.color.blue_calrevel));
        }

        ((TextView) convertView).setText(parent.getContext().getString(R.string.My_songbooks));

        return convertView;
    }

    // Position 0 is the "new songbook" row and position 1 the section title; songbooks start at 2.
    public Songbook getSongbook(int position) {
        return position > 1 ? songbooks.get(position - 2) : null;
    }

    public List<Songbook> getSongbooks() {
        return songbooks;
    }

}
