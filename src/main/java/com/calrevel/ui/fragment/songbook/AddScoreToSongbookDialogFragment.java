/*
 * Shows the user's songbooks for one score and adds the score to the songbook the user taps.
 * onCreateDialog registers this fragment as listener on two request objects. It then restores the
 * list and score from saved state, or starts loading the songbooks, and for an incomplete score
 * with premium access also loads its details, which arrive in onScore. Tapping row 0 hands off to
 * AddSongbookDialogFragment. Any other row calls addScore, whose result comes back as onSuccess or
 * onError. onDetach removes the listeners.
 */
package com.calrevel.ui.fragment.songbook;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calrevel.auth.AccountHelper;
import com.calrevel.model.Score;
import com.calrevel.model.Songbook;
import com.calrevel.rest.request.AddScoreListener;
import com.calrevel.rest.request.ScoreDetailLoader;
import com.calrevel.rest.request.ScoreListener;
import com.calrevel.rest.request.SongbookListListener;
import com.calrevel.rest.request.SongbookRequest;
import com.calrevel.rest.request.SongbookScoreManager;
import com.calrevel.scores.R;
import com.calrevel.ui.adapter.SongbookAdapter;
import com.calrevel.ui.view.CircularProgressBar;
import com.calrevel.utils.SkuAccessHelper;
import com.calrevel.utils.ViewAnimations;
import com.calrevel.utils.notification.NotificationScheduler;

import java.util.ArrayList;
import java.util.List;

public class AddScoreToSongbookDialogFragment extends DialogFragment implements SongbookListListener,
        AddScoreListener, ScoreListener {


    @Bind(android.R.id.list) ListView listView;
    @Bind(android.R.id.progress) CircularProgressBar progressBar;

    SongbookRequest songbookApi;
    SongbookScoreManager scoreSongbookApi;
    Score score;

    ScoreDetailLoader songbooksLoader;

    /**
     * The score is stored under "scores", the same key that onCreateDialog and onSaveInstanceState
     * read and write.
     */
    public static AddScoreToSongbookDialogFragment newInstance(Score score) {
        AddScoreToSongbookDialogFragment fragment = new AddScoreToSongbookDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("scores", score);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSuccess() {
        Toast.makeText(getActivity(), getString(R.string.Score_has_been_successfully_added), Toast.LENGTH_SHORT).show();
        // Uses the score field, so if onScore already replaced it, the notification text uses the
        // loaded details.
        NotificationScheduler.scheduleNotification(getActivity(), 7, score.getSongName() + " " + score.getArtistName(), score.getResourceId());
        this.dismiss();
    }

    @Override
    public void onScore(Score score) {
        // Replaces the possibly incomplete score, so later adds, saved state and the notification
        // use the loaded version.
        this.score = score;
    }

    @Override
    public void onError(String error) {
        // Reverses the fades done by onItemClick, so the user can pick another songbook after a
        // failed add.
        ViewAnimations.fadeIn(listView);
        ViewAnimations.fadeOut(progressBar);
        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMessage(String message) {
        // Nothing to show.
    }

    @Override
    public void onSongbooksLoaded(List<Songbook> songbooks) {
        ViewAnimations.fadeOut(progressBar);
        SongbookAdapter songbookAdapter = new SongbookAdapter(songbooks);
        listView.setAdapter(songbookAdapter);
    }

    @Override
    public void onSongbooksError(String error) {
        ViewAnimations.fadeOut(progressBar);
        // The list keeps no adapter here, so onSaveInstanceState saves no songbooks and a
        // recreated dialog loads them again.
        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.add_score_to_songbook_fragment, null);
        ButterKnife.bind(this, layout);
        songbookApi = new SongbookRequest(getActivity());
        songbookApi.setSongbookListListener(this);
        scoreSongbookApi = new SongbookScoreManager(this.getActivity());
        scoreSongbookApi.setAddListener(this);

        // Stays null on a first creation, or when the saved state held no list because the adapter
        // was unset at save time.
        List<Songbook> songbookList = null;
        if (savedInstanceState != null) {
            songbookList = savedInstanceState.getParcelableArrayList("songbooks");
            this.score = savedInstanceState.getParcelable("scores");
        }
        if (songbookList == null) {
            // On this path the score from the arguments replaces any restored score.
            this.score = getArguments().getParcelable("scores");
            ViewAnimations.fadeIn(progressBar);
            songbookApi.loadUserSongbooks(AccountHelper.getUserId(getActivity()), this.score);
        } else {
            ViewAnimations.fadeOut(progressBar);
            listView.setAdapter(new SongbookAdapter(songbookList));
        }

        // Check if the score is incomplete, If so, we have to find the score first
        if (this.score.isIncomplete() && SkuAccessHelper.isPremiumUser(getActivity())) {
            songbooksLoader = new ScoreDetailLoader(getActivity());
            songbooksLoader.setListener(this);
            songbooksLoader.loadDetail(this.score);
        }

        return new MaterialDialog.Builder(getActivity())
                .title(R.string.Add_to_songbook)
                .customView(layout, false).negativeText(R.string.Cancel).build();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listeners means the request objects no longer refer to this fragment once
        // it is detached.
        songbookApi.setSongbookListListener(null);
        songbookApi = null;
        scoreSongbookApi.setAddListener(null);
        scoreSongbookApi = null;
        if (songbooksLoader != null) {
            songbooksLoader.setListener(null);
            songbooksLoader = null;
        }
    }

    @OnItemClick(android.R.id.list)
    public void onItemClick(int position) {
        // Row 0 does not stand for a songbook. It closes this dialog and opens the create-songbook
        // dialog with the same score.
        if (position == 0) {
            dismiss();
            AddSongbookDialogFragment
                    .newInstance(score)
                    .show(getActivity().getSupportFragmentManager(), SongbookAdapter.class.getName());
        } else {
            ViewAnimations.fadeOut(listView);
            ViewAnimations.fadeIn(progressBar);
            // For every other row, the adapter's item at that position is the songbook that
            // receives the score.
            Songbook songbook = (Songbook) listView.getAdapter().getItem(position);
            scoreSongbookApi.addScore(songbook, score);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The adapter is null until the songbooks load, and in that case no list is saved.
        if (listView.getAdapter() != null) {
            List<Songbook> songbooks = ((SongbookAdapter) listView.getAdapter()).getSongbooks();
            // Copied into an ArrayList because putParcelableArrayList accepts only that type.
            outState.putParcelableArrayList("songbooks", new ArrayList<Songbook>(songbooks));
        }
        outState.putParcelable("scores", this.score);
    }

}
