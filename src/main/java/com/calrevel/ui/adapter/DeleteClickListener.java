package com.calrevel.ui.adapter;

import android.view.View;

import com.calrevel.model.Score;

/**
 * Removes one score from the adapter's shared list and updates only the affected row when
 * possible.
 */
class DeleteClickListener implements View.OnClickListener {

    final SongbookContentAdapter adapter;

    final Score score;

    DeleteClickListener(SongbookContentAdapter adapter, Score score){
        this.adapter = adapter;
        this.score = score;
    }

    @Override
    public void onClick(View v) {
        // Without a listener the click does nothing, and the score is not removed.
        if (adapter.listener != null){
            // Taken before removal. Equality picks the first matching score if the list has
            // duplicates.
            int position = adapter.scores.indexOf(score);
            adapter.scores.remove(score); // no need to set scores because it's on the same reference

            if (adapter.scores.isEmpty()){
                adapter.notifyDataSetChanged(); // need to update everything else because we added header and delete buttons
            } else {
                if (adapter.shouldShowHeader()){
                    // Shifts past the header row, e.g. score 0 with the header is row 1.
                    position++;
                }
                adapter.notifyItemRemoved(position);
            }

            adapter.listener.onScoreDeleted(score);
        }
    }
}
