/*
 * Lays out top search results in a sectioned grid: scores first, then artists, then users, each
 * section under a header. The constructors copy the lists from a TopResponse or a Search, turning
 * null lists into empty ones. Position ranges come from the copied sizes, and getItemViewType
 * picks the section, which drives both the header text and which item view is inflated. Built from
 * a Search, only scores exist and every position is type 0.
 */
package com.calrevel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrevel.model.Artist;
import com.calrevel.model.Score;
import com.calrevel.model.Search;
import com.calrevel.model.User;
import com.calrevel.rest.response.TopResponse;
import com.calrevel.scores.R;
import com.calrevel.ui.view.adapterItem.ArtistGridItemView;
import com.calrevel.ui.view.adapterItem.ScoreGridItemView;
import com.calrevel.ui.view.gridview.SectionedGridAdapter;
import com.calrevel.ui.view.profile.ProfileUserGridItem;

import java.util.ArrayList;

public class TopResultsAdapter extends BaseAdapter implements SectionedGridAdapter {

    ArrayList<Artist> artists;

    ArrayList<Score> scores;

    ArrayList<User> users;

    /**
     * Null when built from a Search; getCount and getItemViewType test it to know that only scores
     * are shown.
     */
    TopResponse response;

    public TopResultsAdapter(TopResponse response){
        this.response = response;

        // Each list is copied into a new ArrayList, so later changes to the response lists do not
        // reach the adapter.
        if (response.getUsers() != null){
            users = new ArrayList<User>(response.getUsers());
        } else {
            users = new ArrayList<User>();
        }

        if (response.getArtists() != null){
            artists = new ArrayList<Artist>(response.getArtists());
        } else {
            artists = new ArrayList<Artist>();
        }

        if (response.getScores() != null){
            scores = new ArrayList<Score>(response.getScores());
        } else {
            scores = new ArrayList<Score>();
        }
    }

    public TopResultsAdapter(Search search){
        if (search.getScores() != null){
            scores = new ArrayList<Score>(search.getScores());
        } else {
            scores = new ArrayList<Score>();
        }
        // Artists and users stay empty so the section arithmetic in getItem still works with
        // scores only.
        artists = new ArrayList<Artist>();
        users = new ArrayList<User>();
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the section's view type, so every item of one section shares the same
        // header id, 0, 1 or 2.
        return getItemViewType(position);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_fragment_header_item, parent, false);
        }
        ((TextView) convertView).setText(getHeaderText(parent.getContext(), position));
        return convertView;
    }

    /**
     * Picks the localized title for the section holding the item at position, using the numbering
     * of getItemViewType.
     */
    private String getHeaderText(Context context, int position){
        int viewType = getItemViewType(position);
        String ret = "";
        switch (viewType){
            case 0:
                ret = context.getString(R.string.Most_popular_sheet_music);
                break;
            case 1:
                ret = context.getString(R.string.Most_popular_artists);
                break;
            case 2:
                ret = context.getString(R.string.Most_popular_users);
                break;
        }
        return ret;
    }

    @Override
    public int getCount() {
        // Counts the copies made in the constructor, where a null list became empty.
        return response == null ? scores.size() : users.size() + artists.size() + scores.size();
    }

    @Override
    public Object getItem(int position) {
        // Example: with 4 scores, 2 artists and 3 users, positions 0 to 3 are scores, 4 and 5 map
        // to artists 0 and 1, and 6 to 8 map to users 0 to 2 by subtracting 6.
        int scoresNum = scores.size();
        int artistsNum = artists.size();
        if (position < scoresNum){
            return scores.get(position);
        } else if (position < (scoresNum + artistsNum)){
            return artists.get(position - scoresNum);
        } else {
            return users.get(position - artistsNum - scoresNum);
        }

    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Three types, matching the section numbers from getItemViewType, so convertViews are only
        // recycled within the same section.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        if (response == null){
            return 0; // that's a simple search so no other elements
        }
        // Boundaries come from the copies, as in getItem.
        int scoresNum = scores.size();
        int artistsNum = artists.size();
        if (position < scoresNum){
            return 0;
        } else if (position < (scoresNum + artistsNum)){
            return 1;
        } else {
            return 2;
        }
    }

    private View getScoreView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.score_grid_item, parent, false);
            // New score cells start at zero scale and are flagged to animate on attach; recycled
            // cells skip this and keep their current scale.
            convertView.setScaleX(0);
            convertView.setScaleY(0);
            ((ScoreGridItemView)convertView).setAnimatedOnAttach(true);
        }
        ((ScoreGridItemView)convertView).setScore((Score)getItem(position));
        return convertView;
    }

    private View getArtistView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.artist_grid_item, parent, false);
        }
        ((ArtistGridItemView)convertView).setArtist((Artist) getItem(position));
        return convertView;
    }

    private View getUserView(int position, View convertView, ViewGroup parent){
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_user_grid_item, parent, false);
        }
        ((ProfileUserGridItem)convertView).setUser((User) getItem(position));
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays null only for a type outside 0 to 2, which getItemViewType never returns.
        View view = null;
        int type = getItemViewType(position);
        switch (type){
            case 0:
                view = getScoreView(position, convertView, parent);
                break;
            case 1:
                view = getArtistView(position, convertView, parent);
                break;
            case 2:
                view = getUserView(position, convertView, parent);
        }
        return view;
    }
}
