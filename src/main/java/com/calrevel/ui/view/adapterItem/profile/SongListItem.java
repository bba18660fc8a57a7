/*
 * Shows a Song as a row with its name and a "chords | scores" summary line. Both texts are
 * disabled when the song has neither chords nor scores. Views are bound in onFinishInflate, so
 * setSong must come after inflation, and it does nothing when given the Song already shown.
 */
package com.calrevel.ui.view.adapterItem.profile;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrevel.model.Song;
import com.calrevel.scores.R;

public class SongListItem extends RelativeLayout {

    @Bind(R.id.textViewTitle) TextView textViewName;
    @Bind(R.id.textViewChordsNumber) TextView textViewChordCount;

    Song song;

    public SongListItem(Context context) {
        super(context);
    }

    public SongListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SongListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public SongListItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    public void setSong(Song song) {
        // The reference check skips the update for the same instance, even if its counts have
        // changed since.
        if (this.song != song) {
            this.song = song;

            textViewName.setText(song.getName());
            Resources res = getResources();
            // A count of zero uses the fixed no_chord string. Any other count picks the plural
            // form for that count and passes the count as the format argument.
            String chordString = song.getChordsCount() == 0 ?
                    res.getString(R.string.no_chord) :
                    res.getQuantityString(R.plurals.chords, song.getChordsCount(), song.getChordsCount());
            String scoreString = song.getScoresCount() == 0 ?
                    res.getString(R.string.no_score) :
                    res.getQuantityString(R.plurals.scores, song.getScoresCount(), song.getScoresCount());
            // For example, 0 chords and 2 scores gives the no_chord text, then " | ", then the
            // scores plural for 2.
            textViewChordCount.setText(chordString + " | " + scoreString);

            // Disabling both texts lets their enabled-state styling mark songs that have nothing
            // to open.
            textViewName.setEnabled(!song.hasNoScoresOrChords());
            textViewChordCount.setEnabled(!song.hasNoScoresOrChords());
        }
    }
}
