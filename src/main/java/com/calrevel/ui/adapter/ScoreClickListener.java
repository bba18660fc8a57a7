/*
 * Opens the bound score in the app when its row is clicked, using the context of the holder's item
 * view.
 */
package com.calrevel.ui.adapter;

import android.view.View;

import com.calrevel.model.Score;

class ScoreClickListener implements View.OnClickListener {

    final ScoreViewHolder holder;

    final Score score;

    ScoreClickListener(ScoreViewHolder holder, Score score){
        this.holder = holder;
        this.score = score;
    }

    @Override
    public void onClick(View v) {
        score.openInApp(holder.itemView.getContext());
    }
}
