/*
 * Lists a profile's songbooks, with songbook rows and score rows served by one adapter. onAttach
 * creates two loaders, one for pages of songbooks and one for the scores of a single songbook, and
 * makes this fragment the listener of both. onViewCreated restores the saved songbooks and meta,
 * or shows progress and loads the first page. showSongbooks creates the adapter from the first
 * non-empty page and appends later pages. Tapping a songbook row starts loading its scores, and
 * the list is redrawn when they arrive; tapping a score row opens the score.
 */
package com.calrevel.ui.fragment.profile;

import android.app.Activity;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrevel.model.Score;
import com.calrevel.model.Songbook;
import com.calrevel.model.User;
import com.calrevel.rest.request.SongbookListListener;
import com.calrevel.rest.request.SongbookRequest;
import com.calrevel.rest.request.SongbookScoreManager;
import com.calrevel.rest.request.ScoreListListener;
import com.calrevel.rest.response.Meta;
import com.calrevel.scores.R;
import com.calrevel.ui.adapter.items.SongbookScoreAdapter;
import com.calrevel.ui.view.adapterItem.profile.SongbookLoaderListItem;

import java.util.ArrayList;
import java.util.List;

public class ProfileSongbooksFragment extends BaseProfileFragment implements AdapterView.OnItemClickListener, SongbookListListener, ScoreListListener {

    SongbookRequest songbooksLoader;
    /**
     * Loads the scores of one tapped songbook and reports back through onScoresLoaded.
     */
    SongbookScoreManager songbookScoresLoader;
    /**
     * Stays null until the first non-empty page arrives. onItemClick and onSaveInstanceState both
     * go through it.
     */
    SongbookScoreAdapter songbookAdapter;

    private void showSongbooks(List<Songbook> songbooks) {
        hideProgress();
        // A null adapter marks the first page. An empty or null page shows the no-songbooks text;
        // otherwise the adapter is created and set on the list.
        if (songbookAdapter == null) {
            if (songbooks == null || songbooks.size() == 0) {
                String s = profile.getUserName();
                showText(String.format(getString(R.string.intel_has_no_songbooks_yet), s ));
            } else {
                songbookAdapter = new SongbookScoreAdapter(songbooks);
                adapterView.setAdapter(songbookAdapter);
            }
        } else {
            songbookAdapter.addSongbooks(songbooks);
        }

    }


    @Override
    public void onScoresError(String errorMessage) {

    }

    @Override
    public void onScoresLoaded(List<Score> scores) {
        // Only asks the adapter to redraw; the list passed in is not read here.
        songbookAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSongbooksLoaded(List<Songbook> songbooks) {
        showSongbooks(songbooks);
    }

    @Override
    public void onSongbooksError(String errorMessage) {
        // Hides the progress shown by onViewCreated, so a failed first load does not leave it
        // spinning.
        hideProgress();
        showMessage(errorMessage);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        songbooksLoader = new SongbookRequest(activity);
        songbooksLoader.setSongbookListListener(this);

        songbookScoresLoader = new SongbookScoreManager(activity);
        songbookScoresLoader.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_tab_list_view, container, false);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes the songbook listener that onAttach registered.
        songbooksLoader.setSongbookListListener(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // adjust for the list header
        position = position - 1;

        // A tap on the header gives -1 after the shift and is ignored.
        if (position < 0) return;

        // A view type other than the two cases below does nothing.
        switch (songbookAdapter.getItemViewType(position)) {
            // songbook row
            case 2: {
                Songbook item = (Songbook) songbookAdapter.getItem(position);
                // Starts loading this songbook's scores; the result arrives in onScoresLoaded.
                songbookScoresLoader.loadScores(item);
                // For this view type the tapped view is cast to SongbookLoaderListItem.
                // updateVisibility refreshes it at once, before the scores arrive.
                SongbookLoaderListItem itemView = (SongbookLoaderListItem) view;
                itemView.updateVisibility();
                break;
            }
            // score row
            case 1: {
                Score score = (Score) songbookAdapter.getItem(position);
                score.openInApp(getActivity());
                break;
            }

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Songbooks are saved only once the adapter exists, so a fragment that never showed its
        // first page loads it again on restore.
        if (songbookAdapter != null)
            outState.putParcelableArrayList("songbooks", new ArrayList<>(songbookAdapter.getSongbooks()));
        outState.putParcelable("meta", songbooksLoader.getMeta());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addHeaderPlaceholder((ListView) adapterView);

        ((ListView) adapterView).setDividerHeight(0);
        // Together with the zero divider height above, an empty StateListDrawable as the selector
        // leaves rows without the default pressed highlight.
        adapterView.setSelector(new StateListDrawable());


        // Nothing was saved when the first page had not arrived yet: it is loaded again.
        if (savedInstanceState == null || !savedInstanceState.containsKey("songbooks")) {

            showProgress();
            // The profile is cast to User for the songbook request.
            songbooksLoader.loadSongbooks((User) profile);

        } else {

            showSongbooks(savedInstanceState.<Songbook>getParcelableArrayList("songbooks"));
            // The restored meta lets the songbook loader continue paging from where it stopped.
            songbooksLoader.setMeta((Meta) savedInstanceState.getParcelable("meta"));

        }

        adapterView.setOnItemClickListener(this);
    }
}
