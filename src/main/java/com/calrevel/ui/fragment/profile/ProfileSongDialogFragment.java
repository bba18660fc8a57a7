/*
 * Dialog that lists the scores of one song and opens a tapped score through the score itself.
 * onCreateDialog binds the content, creates a SongbookScoreManager with this fragment as listener,
 * and then either requests the song's scores or restores a saved non-empty list. Results arrive in
 * onScoresLoaded, which fills the list, or in onScoresError, which shows the message; both hide
 * the progress bar. The song and the current scores are saved with the instance state.
 */
package com.calrevel.ui.fragment.profile;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calrevel.model.Score;
import com.calrevel.model.Song;
import com.calrevel.rest.request.ScoreListListener;
import com.calrevel.rest.request.SongbookScoreManager;
import com.calrevel.scores.R;
import com.calrevel.ui.view.CircularProgressBar;
import com.calrevel.utils.ViewAnimations;

import java.util.ArrayList;
import java.util.List;

public class ProfileSongDialogFragment extends DialogFragment implements ScoreListListener {
    /**
     * Created in each onCreateDialog; onDestroyView clears its listener and then drops it.
     */
    SongbookScoreManager scoreRequest;

    @Bind(android.R.id.list)
    ListView listView;
    @Bind(android.R.id.progress)
    CircularProgressBar progressBar;
    @Bind(R.id.textViewInfo)
    TextView textViewInfo;
    /**
     * Taken from the arguments on first creation and from the saved state afterwards; its name
     * titles the dialog.
     */
    Song song;

    public static ProfileSongDialogFragment newInstance(Song song) {
        ProfileSongDialogFragment fragment = new ProfileSongDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("song", song);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onScoresLoaded(List<Score> scores) {
        ViewAnimations.fadeOut(progressBar);

        // The adapter's getScores is read back in onSaveInstanceState.
        ScoreListAdapter adapter = new ScoreListAdapter(this, scores);
        listView.setAdapter(adapter);
    }

    @Override
    public boolean isCancelable() {
        // Always true, whatever setCancelable was given.
        return true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        View contentView = mInflater.inflate(R.layout.profile_song_dialog_fragment, null);
        // Binds to the inflated content rather than a fragment view, since the dialog receives
        // this view through customView.
        ButterKnife.bind(this, contentView);

        scoreRequest = new SongbookScoreManager(getActivity());
        scoreRequest.setListener(this);

        if (savedInstanceState == null) {
            song = getArguments().getParcelable("song");
            // lancer chargement des scores
            scoreRequest.loadScoresById(song.getResourceUri());
        } else {
            song = savedInstanceState.getParcelable("song");
            // recuperer scores
            List<Score> scores = savedInstanceState.getParcelableArrayList("scores");
            // An empty or missing saved list means the first load had not finished or found
            // nothing, so the scores are requested again.
            if (scores == null || scores.isEmpty()) {
                // relancer chargement des scores
                scoreRequest.loadScoresById(song.getResourceUri());
            } else {
                listView.setAdapter(new ScoreListAdapter(this, scores));
                ViewAnimations.fadeOut(progressBar);
            }
        }

        String title = String.format(getString(R.string.sheet_music_of_song_name), song.getName());
        // The content is used as a custom view without being wrapped in a scroll view.
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .negativeText(R.string.Cancel)
                .customView(contentView, false)
                .title(title)
                .build();
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        scoreRequest.setListener(null);
        scoreRequest = null;
    }

    @OnItemClick(android.R.id.list)
    public void onListItemClick(int position) {
        // Positions map straight to adapter items because this list has no header.
        Score score = (Score) listView.getAdapter().getItem(position);
        score.openInApp(getActivity());
    }

    @Override
    public void onScoresError(String message) {
        ViewAnimations.fadeOut(progressBar);
        textViewInfo.setText(message);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        List<Score> scores;
        if (listView.getAdapter() != null) {
            scores = ((ScoreListAdapter) listView.getAdapter()).getScores();
        } else {
            scores = null;
        }
        // Copied into an ArrayList, the type putParcelableArrayList needs. It is null when no
        // adapter exists, which sends the restore path back to reloading.
        outState.putParcelableArrayList("scores", scores == null ? null : new ArrayList<Score>(scores));
        outState.putParcelable("song", song);
    }
}
