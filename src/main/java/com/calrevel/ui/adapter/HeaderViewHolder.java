/*
 * Wraps the header row view of the songbook list together with the adapter that built it.
 */
package com.calrevel.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

    final SongbookContentAdapter adapter;

    public HeaderViewHolder(SongbookContentAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
