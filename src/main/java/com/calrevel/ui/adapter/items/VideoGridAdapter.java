/*
 * Shows a grid of a profile's videos, keeping the caller's video list by reference. getView fills
 * a ProfileVideoGridItem for each cell, and on the last cell it calls the listener's
 * onAdapterSet(this) to ask for more. addVideos appends to the shared list and refreshes the grid.
 */
package com.calrevel.ui.adapter.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calrevel.model.Video;
import com.calrevel.scores.R;
import com.calrevel.ui.view.AdapterSetListener;
import com.calrevel.ui.view.adapterItem.profile.ProfileVideoGridItem;

import java.util.ArrayList;

/**
 * Grid of a profile's videos. Binding the last cell asks the listener for more.
 */
public class VideoGridAdapter extends BaseAdapter {

    ArrayList<Video> videos;
    AdapterSetListener listener;

    public VideoGridAdapter(ArrayList<Video> videos) {
        this.videos = videos;
    }

    public ArrayList<Video> getVideos() {
        return videos;
    }

    public void setListener(AdapterSetListener listener) {
        this.listener = listener;
    }

    /**
     * Appends in place, so the list passed to the constructor grows too.
     */
    public void addVideos(ArrayList<Video> videos) {
        this.videos.addAll(videos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives 0 cells. getItem, getView and addVideos, however, require a non-null
        // list.
        return videos == null ? 0 : videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every cell has id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Example: with 12 videos this runs on every bind of position 11, and before that cell is
        // filled.
        if (listener != null && position == getCount() - 1) {
            listener.onAdapterSet(this);
        }

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_video_grid_item, parent, false);
        }
        ((ProfileVideoGridItem) convertView).setVideo(videos.get(position));

        return convertView;
    }
}
