/*
 * Shows a paged grid of artists for one letter, fed by an ArtistListService that reports back
 * through the ArtistListListener callbacks. onCreate creates the service, or restores its state
 * and the saved artist list. onViewCreated then either reuses that list or starts a first load.
 * onArtistsLoaded builds the adapter on the first batch and appends later batches. When the
 * adapter reports the end of the list, onEndReached asks for the next page and slides the bottom
 * spinner away. loadLetter switches letters once the view exists; before that, it only records the
 * letter.
 */
package com.calrevel.ui.fragment.artist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.calrevel.JellyApp;
import com.calrevel.model.Artist;
import com.calrevel.rest.request.ArtistListListener;
import com.calrevel.rest.request.ArtistListService;
import com.calrevel.scores.R;
import com.calrevel.ui.activity.ProfileActivity;
import com.calrevel.ui.adapter.ArtistAdapter;
import com.calrevel.ui.adapter.EndReachedListener;
import com.calrevel.ui.view.CircularProgressBar;
import com.calrevel.utils.ViewAnimations;

import java.util.ArrayList;

public class ArtistGridFragment extends Fragment implements ArtistListListener, EndReachedListener {

    @Bind(R.id.grid)
    GridView gridView;

    @Bind(R.id.progressBottom)
    CircularProgressBar progressBottom;

    @Bind(android.R.id.progress)
    CircularProgressBar progressBar;

    @Bind(R.id.textViewInfo)
    TextView textViewInfo;

    /**
     * The service is created in onCreate and released in onDetach, and its listener is this
     * fragment while it is attached.
     */
    ArtistListService artistClient;
    ArtistAdapter adapter;
    /**
     * This field holds only the first letter given to loadLetter; onCreate passes it to a newly
     * created service.
     */
    String letter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The service is built only when it is missing, for example after onDetach has released
        // it, so an existing one keeps its paging state.
        if (artistClient == null) {
            artistClient = new ArtistListService(getActivity());
            artistClient.setListener(this);
            artistClient.updateMeta(letter);
        }
        if (savedInstanceState != null) {
            ArrayList<Artist> artists = savedInstanceState
                    .getParcelableArrayList("ARTISTS");
            if (artists != null) {
                adapter = new ArtistAdapter(artists);
                adapter.setListener(this);
            }
            // The client was created just above, so restoring its saved paging state always has a
            // target.
            Bundle bundle = savedInstanceState.getBundle("ArtistClient");
            artistClient.restoreState(bundle);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.artist_grid_fragment, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        artistClient.setListener(null);
        artistClient = null;
    }

    @OnItemClick(R.id.grid)
    public void onGridItemListClick(int pos) {
        // The position comes from the grid, which is backed by this adapter, so it indexes the
        // same artist list.
        Artist artist = adapter.getArtist(pos);
        Intent intent = new Intent(getActivity(), ProfileActivity.class);
        JellyApp.trackEvent(getActivity(), R.string.category_event_listitem, R.string.action_click, R.string.event_list_item_artist);
        intent.putExtra("profile", artist);

        startActivity(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (adapter != null) {
            // Saving the loaded artists lets onCreate rebuild the adapter without fetching them
            // again.
            outState.putParcelableArrayList("ARTISTS", adapter.getArtists());
        }

        // Save the current progress for next request
        Bundle bundle = artistClient.saveState();
        outState.putBundle("ArtistClient", bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A restored adapter means the data is already here, so it is shown and the spinner hidden
        // instead of loading again.
        if (adapter != null) {
            gridView.setAdapter(adapter);
            ViewAnimations.fadeOut(progressBar);
        } else {
            artistClient.loadArtists();
        }
    }

    @Override
    public void onEndReached() {
        boolean started = artistClient.loadMoreArtists();
        // hideBottomProgress runs only when a new page request has actually started.
        if (started) hideBottomProgress();
    }

    @Override
    public void onError(String errorMessage) {
        ViewAnimations.fadeOut(progressBar);
        // When nothing is listed, the message replaces the grid in the info text. When artists are
        // already shown, it appears as a toast and the bottom spinner slides back into place.
        if (adapter == null || adapter.getCount() == 0) {
            ViewAnimations.fadeIn(textViewInfo);
            textViewInfo.setText(errorMessage);
        } else {
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
            showBottomProgress();
        }
    }

    @Override
    public void onArtistsLoaded(ArrayList<Artist> artists) {
        showBottomProgress();
        ViewAnimations.fadeOut(progressBar);
        ViewAnimations.fadeOut(textViewInfo);
        if (adapter == null) {
            // On the first batch, the adapter is created and attached, and this fragment listens
            // for its end-of-list event.
            adapter = new ArtistAdapter(artists);
            adapter.setListener(this);
            gridView.setAdapter(adapter);
        } else {
            adapter.addArtists(artists);
            // Later batches are appended, and the grid is nudged 50 px over 300 ms.
            gridView.smoothScrollBy(50, 300);
        }
    }

    public void hideBottomProgress() {
        // Slides the spinner up by one and a half times its height: for example, a spinner 40 px
        // tall moves to a translation of -60 px.
        progressBottom
                .animate()
                .setDuration(300)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .translationY(-progressBottom.getHeight() * 1.5f).start();
    }

    public void loadLetter(String letter) {
        // Later letters do not overwrite this field; they go straight to the service below.
        if (this.letter == null) {
            this.letter = letter;
        }
        // If the fragment don't exists, we just assign the letter to load once the fragment
        // is created
        if (getView() != null) {
            artistClient.updateMeta(letter);
            ViewAnimations.fadeIn(textViewInfo);
            if (artistClient != null) {
                ViewAnimations.fadeIn(progressBar);
                artistClient.loadArtists();
            }
            if (adapter != null) {
                // Clearing keeps the same adapter, so the next onArtistsLoaded appends the new
                // letter's artists to an empty list.
                adapter.clear();
            }
        }
    }


    public void showBottomProgress() {
        // Returns the spinner to its resting translation of 0, undoing hideBottomProgress.
        progressBottom
                .animate()
                .setDuration(300)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .translationY(0f).start();
    }
}
