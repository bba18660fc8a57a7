/*
 * rows is a flat list of Album and Song objects, rebuilt from albums in the constructor and in
 * addAlbums. getCount, getItemViewType and getView all index into it. Album rows bind to an
 * AlbumHeaderItem and song rows to a SongListItem. Because getViewTypeCount is 2, the list
 * recycles each kind of view separately.
 */
package com.calrevel.ui.adapter.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calrevel.model.Album;
import com.calrevel.model.Song;
import com.calrevel.scores.R;
import com.calrevel.ui.view.AdapterSetListener;
import com.calrevel.ui.view.adapterItem.profile.AlbumHeaderItem;
import com.calrevel.ui.view.adapterItem.profile.SongListItem;

import java.util.ArrayList;

/**
 * Discography list: each album as a header row (view type 0) followed by its songs (type 1).
 * Binding the last row asks the listener for more albums.
 */
public class AlbumSongAdapter extends BaseAdapter {

    ArrayList<Album> albums;
    /**
     * Example: album A with songs s1 and s2, followed by album B with no songs, gives [A, s1, s2,
     * B]. That is 4 rows with types 0, 1, 1, 0.
     */
    ArrayList<Object> rows = new ArrayList<>();
    AdapterSetListener listener;

    public AlbumSongAdapter(ArrayList<Album> albums) {
        this.albums = albums;
        buildRows();
    }

    public ArrayList<Album> getAlbums() {
        return albums;
    }

    public void setListener(AdapterSetListener listener) {
        this.listener = listener;
    }

    /**
     * Appends in place, so the list passed to the constructor grows too.
     */
    public void addAlbums(ArrayList<Album> albums) {
        this.albums.addAll(albums);
        buildRows();
        notifyDataSetChanged();
    }

    private void buildRows() {
        // The list is cleared first, so rebuilding after addAlbums does not repeat the albums
        // already shown.
        rows.clear();
        for (Album album : albums) {
            rows.add(album);
            // An album whose songs are null adds only its header row.
            if (album.getSongs() != null) {
                rows.addAll(album.getSongs());
            }
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    /**
     * The Song of a song row; null for album rows and negative positions (the list's own header).
     */
    @Override
    public Object getItem(int position) {
        return position >= 0 && rows.get(position) instanceof Song ? rows.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row has id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof Album ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This runs on every bind of the last row, including rebinds when scrolling back, and
        // before that row is filled. The listener can therefore be asked more than once before new
        // albums arrive.
        if (listener != null && position == getCount() - 1) {
            listener.onAdapterSet(this);
        }

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The casts below rely on the list handing back only views of the same type as
        // convertView.
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.album_header_item, parent, false);
            }
            ((AlbumHeaderItem) convertView).setAlbum((Album) rows.get(position));
        } else {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.song_list_item, parent, false);
            }
            ((SongListItem) convertView).setSong((Song) rows.get(position));
        }
        return convertView;
    }
}
