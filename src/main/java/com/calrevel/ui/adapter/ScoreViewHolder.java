/*
 * Binds one score into a SongbookScoreItemView row and attaches a click listener that opens that
 * score.
 */
package com.calrevel.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calrevel.model.Score;
import com.calrevel.ui.view.adapterItem.SongbookScoreItemView;

public class ScoreViewHolder extends RecyclerView.ViewHolder {

    final SongbookContentAdapter adapter;

    public ScoreViewHolder(SongbookContentAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }

    public void bindScore(Score score){
        ((SongbookScoreItemView) itemView).setScore(score);
        // A new listener is made on each bind because a recycled holder shows a different score.
        itemView.setOnClickListener(new ScoreClickListener(this, score));
    }
}
