/*
 * rows and rowTypes are parallel lists: entry i of rowTypes is the view type of entry i of rows.
 * They are always the same length because addRow is the only code that adds to them.
 * notifyDataSetChanged is overridden to rebuild both before the list reads them again. That lets
 * any caller refresh the rows after changing a songbook's scores. Header, score and loader rows
 * bind to SongbookHeaderItem, SongbookScoreItemView and SongbookLoaderListItem.
 */
package com.calrevel.ui.adapter.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calrevel.model.Score;
import com.calrevel.model.Songbook;
import com.calrevel.scores.R;
import com.calrevel.ui.view.adapterItem.SongbookScoreItemView;
import com.calrevel.ui.view.adapterItem.profile.SongbookHeaderItem;
import com.calrevel.ui.view.adapterItem.profile.SongbookLoaderListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's songbooks: each as a header row (view type 0), then its loaded scores (type 1), then,
 * while some of its scores are not loaded, a row that loads them (type 2). The rows are rebuilt on
 * every notifyDataSetChanged, so scores loaded into a songbook show after it.
 */
public class SongbookScoreAdapter extends BaseAdapter {

    List<Songbook> songbooks;
    ArrayList<Object> rows = new ArrayList<>();
    /**
     * Holds the view type of each row in rows, at the same index.
     */
    ArrayList<Integer> rowTypes = new ArrayList<>();

    public SongbookScoreAdapter(List<Songbook> songbooks) {
        this.songbooks = songbooks;
        // Built directly here, since nothing is displayed yet and no notification is needed.
        buildRows();
    }

    public List<Songbook> getSongbooks() {
        return songbooks;
    }

    /**
     * Appends in place, so the list passed to the constructor grows too.
     */
    public void addSongbooks(List<Songbook> songbooks) {
        // notifyDataSetChanged is called instead of buildRows alone, because the override rebuilds
        // the rows and tells the list in one step.
        this.songbooks.addAll(songbooks);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilding must come before the super call, because the list reads getCount and the rows
        // as soon as it is notified.
        buildRows();
        super.notifyDataSetChanged();
    }

    private void buildRows() {
        rows.clear();
        rowTypes.clear();
        for (Songbook songbook : songbooks) {
            addRow(0, songbook);
            // A songbook whose scores are null adds no score rows, but it may still get a loader
            // row.
            if (songbook.getScores() != null) {
                for (Score score : songbook.getScores()) {
                    addRow(1, score);
                }
            }
            // Example: scoreCount 10 with 4 scores loaded and not fully loaded gives a header, 4
            // score rows and a loader, which is 6 rows. A scoreCount of 0 never adds a loader.
            if (songbook.getScoreCount() > 0 && !songbook.isFullyLoaded()) {
                addRow(2, songbook);
            }
        }
    }

    private void addRow(int type, Object item) {
        rowTypes.add(type);
        rows.add(item);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    /**
     * The Songbook of header and loader rows, the Score of score rows.
     */
    @Override
    public Object getItem(int position) {
        // Returns the object stored for the row without checking its type; getItemViewType tells
        // which kind it is.
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row has id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return rowTypes.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (getItemViewType(position)) {
            case 1:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.mysongbook_score_list_item, parent, false);
                }
                ((SongbookScoreItemView) convertView).setScore((Score) rows.get(position));
                break;
            case 2:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.songbook_loader_list_item, parent, false);
                }
                ((SongbookLoaderListItem) convertView).setSongbook((Songbook) rows.get(position));
                break;
            // Type 0, the songbook header, is handled here.
            default:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.songbook_header_item, parent, false);
                }
                ((SongbookHeaderItem) convertView).setSongbook((Songbook) rows.get(position));
                break;
        }
        return convertView;
    }
}
