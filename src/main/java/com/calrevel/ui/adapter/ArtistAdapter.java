/*
 * Backs a grid of artists from a list that can grow, and asks for more when the last cell is
 * drawn. Callers append pages with addArtists, and getView fires EndReachedListener at the last
 * position, so reaching the end of the grid triggers the next load.
 */
package com.calrevel.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calrevel.model.Artist;
import com.calrevel.scores.R;
import com.calrevel.ui.view.adapterItem.ArtistGridItemView;

import java.util.ArrayList;

public class ArtistAdapter extends BaseAdapter {
	
	ArrayList<Artist> artists;
	EndReachedListener listener;

	public ArtistAdapter(ArrayList<Artist> artists){
		this.artists = artists;
	}
	
	public Artist getArtist(int position){
		return artists.get(position);
	}

	public void clear() {
		// A null list is replaced with an empty one, so addArtists and getCount have a list to
		// work on afterwards.
		if (artists == null) artists = new ArrayList<>();
		else artists.clear();
		notifyDataSetChanged();
	}

    public void setListener(EndReachedListener listener){
        this.listener = listener;
    }

	public void addArtists(ArrayList<Artist> artists) {
		this.artists.addAll(artists);
		notifyDataSetChanged();
	}

    public ArrayList<Artist> getArtists(){
        return artists;
    }
	
	@Override
	public int getCount() {
		return artists.size();
	}

	@Override
	public Object getItem(int position) {
		return getArtist(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// This fires every time the final cell is drawn, which can happen more than once for the
		// same page, so the listener must cope with repeated calls.
		if (getCount() > 0 && position == getCount() - 1){
            if (listener != null) listener.onEndReached();
		}
		
		if (convertView == null){
			// The layout root must be an ArtistGridItemView, because of the cast below.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.artist_grid_item, parent, false);
		}
		
		((ArtistGridItemView)convertView).setArtist(getArtist(position));
		
		return convertView;
	}

}
