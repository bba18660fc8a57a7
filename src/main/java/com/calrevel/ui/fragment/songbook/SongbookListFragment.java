/*
 * Lists the scores of one songbook in a RecyclerView, taking the songbook from its arguments or
 * saved state. Scores the songbook already holds are shown at once; otherwise loadSongs asks
 * SongbookScoreManager, whose callbacks onScoresLoaded and onScoresError fill the
 * SongbookContentAdapter or an empty state inflated from a stub. The empty state's delete button
 * and onDeleteConfirmed both pass the songbook to the SongbookRemovedListener set by the owner.
 * The bus registration and presenter listeners set in onCreateView are released in onDestroyView.
 */
package com.calrevel.ui.fragment.songbook;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrevel.bus.BusProvider;
import com.calrevel.bus.event.PlaybackStartedEvent;
import com.calrevel.model.Score;
import com.calrevel.model.Songbook;
import com.calrevel.rest.request.DeleteScoreListener;
import com.calrevel.rest.request.ScoreListListener;
import com.calrevel.rest.request.SongbookScoreManager;
import com.calrevel.scores.R;
import com.calrevel.ui.adapter.SongbookContentAdapter;
import com.calrevel.ui.adapter.SongbookAdapterListener;
import com.calrevel.ui.fragment.LeakWatchingFragment;
import com.calrevel.ui.fragment.PricingFragment;
import com.calrevel.ui.view.DeleteConfirmListener;
import com.calrevel.ui.view.CircularProgressBar;
import com.calrevel.utils.ViewAnimations;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class SongbookListFragment extends LeakWatchingFragment implements View.OnClickListener, ScoreListListener,
        DeleteScoreListener, SongbookAdapterListener, DeleteConfirmListener {

    @Bind(android.R.id.progress) CircularProgressBar circularProgressBar;
    @Bind(R.id.recyclerView) RecyclerView recyclerView;
    @Bind(R.id.stubEmptySongbook) ViewStub emptyViewStub;

    /**
     * Created anew in each onCreateView; its listeners are cleared in onDestroyView.
     */
    SongbookScoreManager presenter;

    /**
     * Inflated from emptyViewStub on first use and reused; null means the current view has not
     * inflated it.
     */
    View emptyView;
    TextView infoText;

    Button deleteButton;
    /**
     * Null until the first non-empty result; loadSongs and onScoresError test it to tell whether a
     * list is already shown.
     */
    SongbookContentAdapter adapter;

    /**
     * Stays null unless setRemovedListener is called, and removal requests are ignored while it is
     * null.
     */
    SongbookRemovedListener removedListener;

    Songbook songbook;

    public static SongbookListFragment newInstance(Songbook songbook) {
        SongbookListFragment fragment = new SongbookListFragment();
        Bundle args = new Bundle();
        args.putParcelable("songbook", songbook);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.songbook_list_fragment, container, false);
        BusProvider.getBus().register(this);
        ButterKnife.bind(this, view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        presenter = new SongbookScoreManager(getActivity());
        presenter.setListener(this);
        presenter.setDeleteListener(this);


        // On recreation the saved songbook replaces the arguments; if it carries no score list,
        // the scores are fetched again.
        if (savedInstanceState != null) {
            songbook = savedInstanceState.getParcelable("songbook");
            if (songbook != null) {
                if (songbook.getScores() == null) {
                    loadSongs();
                } else {
                    onScoresLoaded(new ArrayList<Score>(songbook.getScores()));
                }
            }
        } else {
            songbook = getArguments().getParcelable("songbook");
            // Held scores are shown directly only when the count is positive and the list is
            // present and non-empty; for example, a count of 3 with a null list, or a count of 0,
            // falls through to loadSongs.
            if (songbook.getScoreCount()  > 0 && songbook.getScores() != null && !songbook.getScores().isEmpty()) {
                ViewAnimations.fadeOut(circularProgressBar);
                onScoresLoaded(new ArrayList<Score>(songbook.getScores()));
            }  else {
                loadSongs();
            }

        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.getBus().unregister(this);
        adapter = null;
        infoText = null;
        emptyView = null;
        if (presenter != null) {
            presenter.setListener(null);
            presenter.setDeleteListener(null);
            presenter = null;
        }
    }

    @Subscribe
    public void onEvent(PlaybackStartedEvent event) {
        // Redraws every row when playback starts; skipped while no adapter exists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("songbook", songbook);

    }

    private void loadSongs() {
        // A count of zero shows the empty state without any request; otherwise the spinner appears
        // only when no list is shown yet, so a reload over existing rows shows no spinner.
        if (songbook.getScoreCount() == 0) {
            showDefaultEmptyState();
            ViewAnimations.fadeOut(circularProgressBar);
        } else {
            if (adapter == null) {
                ViewAnimations.fadeIn(circularProgressBar);
            }

            presenter.loadScores(songbook, true);
        }
    }

    private void notifySongbookRemoved() {
        if (removedListener != null) {
            removedListener.onSongbookRemoved(songbook);
        }
    }


    @Override
    @SuppressLint("InflateParams")
    public void onScoresLoaded(List<Score> scores) {
        ViewAnimations.fadeOut(circularProgressBar);

        if (scores.size() == 0) {
            showDefaultEmptyState();
        } else {
            // The adapter is built once and then handed new lists, so the listener set on it is
            // kept across reloads.
            if (adapter == null) {
                adapter = new SongbookContentAdapter(getActivity(), scores);
                adapter.setListener(this);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setScores(scores);
            }

            if (emptyView != null) {
                // The empty view is hidden rather than removed, so showEmptyState can show it
                // again.
                emptyView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onScoresError(String error) {
        ViewAnimations.fadeOut(circularProgressBar);
        // An error replaces the content only when nothing is listed yet; rows already shown stay.
        if (adapter == null) {
            showEmptyState(error);
        }
    }

    @Override
    public void onScoreDeleted(Songbook songbook, Score score) {

    }

    @Override
    public void onScoreDeleted(Score score) {
        // The adapter's emptiness is checked before the presenter is asked to delete the score
        // from this fragment's songbook.
        if (adapter.isEmpty()) {
            showDefaultEmptyState();
        }
        presenter.deleteScore(songbook, score);

    }

    public void showDefaultEmptyState() {
        showEmptyState(null);
    }

    public void showEmptyState(String message) {
        if (emptyView == null) {
            emptyView = emptyViewStub.inflate();
            infoText = ButterKnife.findById(emptyView, R.id.textViewInfo);
            deleteButton = ButterKnife.findById(emptyView, R.id.buttonDeleteSongbook);
            deleteButton.setOnClickListener(this);
        }

        // A null message means the songbook is simply empty, so the default text is shown with the
        // delete button. Any other message is error text, and the delete button is set INVISIBLE.
        infoText.setText(message != null ? message : getString(R.string.songbook_sadly_empty));
        deleteButton.setVisibility(message != null ? View.INVISIBLE : View.VISIBLE);

        emptyView.setVisibility(View.VISIBLE);

        // Alpha is reset first, so each call fades in from transparent over 400 ms.
        emptyView.setAlpha(0f);
        emptyView.animate()
                        .alpha(1f)
                        .setDuration(400)
                        .start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonDeleteSongbook:
                notifySongbookRemoved();
                break;
        }
    }

    public void setRemovedListener(SongbookRemovedListener removedListener) {
        this.removedListener = removedListener;
    }

    @Override
    public void onOfflineClicked() {
        PricingFragment.showPremiumPopupResourceWeek(getActivity(), getActivity().getSupportFragmentManager(), R.string.SongBook, false);
    }

    @Override
    public void onDeleteConfirmed() {
        notifySongbookRemoved();
    }
}
