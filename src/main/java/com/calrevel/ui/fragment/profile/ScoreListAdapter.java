/*
 * Turns a list of scores into list rows. Each row is inflated from a score list item layout and
 * filled through setScore. getCount treats a null list as empty. A recycled convertView is reused,
 * so a row is inflated only when there is no view to reuse.
 */
package com.calrevel.ui.fragment.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calrevel.model.Score;
import com.calrevel.scores.R;
import com.calrevel.ui.view.adapterItem.profile.ScoreListItemView;

import java.util.List;

class ScoreListAdapter extends BaseAdapter {

    final ProfileSongDialogFragment dialogFragment;
    List<Score> scores;

    /**
     * The raw-typed list is stored as given, not copied, so changes to it appear once the adapter
     * is notified.
     */
    ScoreListAdapter(ProfileSongDialogFragment dialogFragment, List scores) {
        this.dialogFragment = dialogFragment;
        this.scores = scores;
    }


    public Score getScore(int position) {
        // getCount returns 0 for a null list, so the list view never asks for a position then.
        return scores.get(position);
    }

    public List<Score> getScores() {
        return scores;
    }


    @Override
    public int getCount() {
        return scores == null ? 0 : scores.size();
    }

    @Override
    public Object getItem(int position) {
        return getScore(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.score_from_song_list_item, parent, false);
        }

        // The root of the row layout must be a ScoreListItemView, or this cast throws.
        ScoreListItemView scoreListItemView = (ScoreListItemView) convertView;
        scoreListItemView.setScore(getScore(position));

        return convertView;
    }
}
