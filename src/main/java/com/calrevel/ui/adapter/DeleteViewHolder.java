/*
 * Holds one row view of the songbook list together with the adapter that created it.
 */
package com.calrevel.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DeleteViewHolder extends RecyclerView.ViewHolder {

    final SongbookContentAdapter adapter;

    public DeleteViewHolder(SongbookContentAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }

}
