/*
 * Feeds a list of scores into a grid, inflating a ScoreGridItemView per cell or reusing a recycled
 * one. When the last cell is bound it hands itself to the load-more listener. The list is held by
 * reference, so additions also change the caller's list.
 */
package com.calrevel.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calrevel.model.Score;
import com.calrevel.scores.R;
import com.calrevel.ui.view.AdapterSetListener;
import com.calrevel.ui.view.adapterItem.ScoreGridItemView;

import java.util.ArrayList;
import java.util.List;

public class ScoreGridAdapter extends BaseAdapter {

    List<Score> scores;

    AdapterSetListener loadMoreListener;

    public ScoreGridAdapter(List<Score> scores) {
        this.scores = scores;
    }

    public Score getScore(int position){
        // A negative position yields null instead of calling get; a position past the end still
        // throws from the list.
        return position >= 0 ? scores.get(position) : null;
    }

    public List<Score> getScores(){
        return scores;
    }

    public void setLoadMoreListener(AdapterSetListener loadMoreListener){
        this.loadMoreListener = loadMoreListener;
    }

    public void setScores(ArrayList<Score> scores){
        this.scores = scores;
        notifyDataSetChanged();
    }

    public void addScores(List<Score> scores){
        // Appends into the list currently held, so the list given to the constructor or setScores
        // grows as well.
        this.scores.addAll(scores);
        notifyDataSetChanged();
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.score_grid_item, parent, false);
        }

        ScoreGridItemView view = (ScoreGridItemView) convertView;
        view.setScore(getScore(position));

        // Fires every time the last cell is bound, including rebinds while scrolling, so the
        // listener can be called more than once for the same end.
        if (loadMoreListener != null && position == getCount() - 1){
            loadMoreListener.onAdapterSet(this);
        }

        return convertView;
    }

}
