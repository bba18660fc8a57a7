/*
 * Creates a songbook from a typed name and, when the dialog was opened with a score, adds that
 * score to the new songbook. The OK button and the keyboard Done action both call submitSongbook,
 * which checks the name and calls createSongbook. The reply arrives in onSongbookAdded or
 * onSongbookError. With a score, onSongbookAdded then calls addScore, and onSuccess closes the
 * dialog. Without a score, it notifies the optional SongbookAddedListener and closes.
 * onCreateDialog sets the listeners on both request objects, and onDetach clears them.
 */
package com.calrevel.ui.fragment.songbook;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calrevel.JellyApp;
import com.calrevel.auth.AccountHelper;
import com.calrevel.model.Score;
import com.calrevel.model.Songbook;
import com.calrevel.rest.request.AddScoreListener;
import com.calrevel.rest.request.SongbookListener;
import com.calrevel.rest.request.SongbookRequest;
import com.calrevel.rest.request.SongbookScoreManager;
import com.calrevel.scores.R;
import com.calrevel.ui.view.CircularProgressBar;
import com.calrevel.utils.ViewAnimations;

public class AddSongbookDialogFragment extends DialogFragment implements TextView.OnEditorActionListener, SongbookListener, AddScoreListener {

    @Bind(R.id.editTextSongbook) EditText editText;
    @Bind(android.R.id.progress) CircularProgressBar progressBar;
    @Bind(R.id.textViewInfo) TextView textViewInfo;

    /**
     * Called only on the no-score path, and only when it has been set.
     */
    SongbookAddedListener songbookListener;
    Score score;
    SongbookRequest songbookApi;
    SongbookScoreManager scoreSongbookApi;

    /**
     * Becomes non-null only after a songbook was created for a score, which marks that creation
     * already succeeded.
     */
    Songbook songbook;

    public AddSongbookDialogFragment() {
    }

    public static AddSongbookDialogFragment newInstance(Score score) {
        AddSongbookDialogFragment fragment = new AddSongbookDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("scores", score);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Creates the dialog without a score to add to the new songbook.
     */
    public static AddSongbookDialogFragment create() {
        AddSongbookDialogFragment fragment = new AddSongbookDialogFragment();
        return fragment;
    }

    private void addScoreToSongbook(Songbook songbook) {
        // After onDetach this field is null, and the add is skipped without any message.
        if (scoreSongbookApi != null) {
            scoreSongbookApi.addScore(songbook, score);
        }
    }

    final void submitSongbook() {
        String songbookName = editText.getText().toString();
        // This check runs before the name check, so after a created songbook's add fails, OK
        // retries the add and ignores whatever the field now holds.
        if (songbook != null && score != null) {
            addScoreToSongbook(songbook);
        } else if (TextUtils.isEmpty(songbookName)) {
            ViewAnimations.shake(editText);
            textViewInfo.setText(R.string.Songbook_name_cannot_be_empty);
        } else {
            ViewAnimations.fadeIn(progressBar);
            ViewAnimations.fadeOut(textViewInfo);
            // Editing stays off while the request runs. It is turned back on by onSongbookError and
            // by the no-score path of onSongbookAdded.
            editText.setEnabled(false);
            songbookApi.createSongbook(AccountHelper.getUserId(getActivity()), songbookName);
        }
    }

    @Override
    public void onSuccess() {
        Toast.makeText(getActivity(), getString(R.string.Score_has_been_successfully_added), Toast.LENGTH_SHORT).show();
        this.dismiss();
    }

    @Override
    public void onSongbookAdded(Songbook songbook) {
        // With a score, the dialog stays open until the add reports onSuccess or onError. The
        // songbook is kept, so OK after a failed add retries the add.
        if (score != null) {
            this.songbook = songbook;
            this.addScoreToSongbook(songbook);
        } else {
            ViewAnimations.fadeOut(progressBar);
            editText.setEnabled(true);

            if (songbookListener != null) {
                songbookListener.onSongbookAdded(songbook);
            }
            this.dismiss();
        }
    }

    public void setSongbookListener(SongbookAddedListener songbookListener) {
        this.songbookListener = songbookListener;
    }

    @Override
    public void onError(String error) {
        // Only the info text and the spinner change here. The name field stays disabled as
        // submitSongbook left it.
        ViewAnimations.fadeIn(textViewInfo);
        ViewAnimations.fadeOut(progressBar);
        textViewInfo.setText(error);
    }

    @Override
    public void onSongbookError(String error) {
        // songbook stays null on this path, so the next OK sends a fresh createSongbook with the
        // corrected name.
        ViewAnimations.fadeOut(progressBar);
        ViewAnimations.shake(editText);
        editText.setEnabled(true);
        textViewInfo.setText(error);
        ViewAnimations.fadeIn(editText);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.add_songbook_fragment, null);
        ButterKnife.bind(this, layout);
        songbookApi = new SongbookRequest(getActivity());
        songbookApi.setSongbookListener(this);
        scoreSongbookApi = new SongbookScoreManager(getActivity());
        scoreSongbookApi.setAddListener(this);
        editText.setOnEditorActionListener(this);
        
        // The arguments come back with a recreated dialog, and the score with them.
        if (getArguments() != null) {
            score = getArguments().getParcelable("scores");
        }
        // The spinner is hidden on a first showing. On recreation it is left as it is.
        if (savedInstanceState == null) {
            ViewAnimations.fadeOut(progressBar);
        }

        return new MaterialDialog.Builder(getActivity())
                .title(R.string.Add_a_new_songbook)
                .negativeText(R.string.Cancel)
                .positiveText(R.string.OK)
                .autoDismiss(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        JellyApp.trackEvent(getActivity(), R.string.category_event_button, R.string.action_click, R.string.event_cancel_add_songbook);
                        AddSongbookDialogFragment.this.dismiss();
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        JellyApp.trackEvent(getActivity(), R.string.category_event_button, R.string.action_click, R.string.event_confirm_add_songbook);
                        submitSongbook();
                    }
                })
                .customView(layout, false).negativeText(R.string.Cancel).build();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        songbookApi.setSongbookListener(null);
        songbookApi = null;
        scoreSongbookApi.setAddListener(null);
        // From here on, addScoreToSongbook skips the add because scoreSongbookApi is null.
        scoreSongbookApi = null;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean retval;
        // Only the Done action from this field submits. Returning true consumes it, and false
        // leaves other actions to the default handling.
        if (v == editText && actionId == EditorInfo.IME_ACTION_DONE) {
            submitSongbook();
            retval = true;
        } else {
            retval = false;
        }
        return retval;
    }

}
