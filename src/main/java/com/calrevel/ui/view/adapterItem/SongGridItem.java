/*
 * Card showing one song in a grid. The child views are bound once inflation finishes. setSong
 * stores the song and, if it is a different object, updateViews fills the name, a summary of chord
 * and score counts, and the cover loaded through the shared ImageLoader.
 */
package com.calrevel.ui.view.adapterItem;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrevel.model.Song;
import com.calrevel.scores.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SongGridItem extends CardView {

    // -----------------------------------------------------------------------------------------------------------------
    // CONSTRUCTORS

    public SongGridItem(Context context) {
        super(context);
    }

    public SongGridItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SongGridItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    // -----------------------------------------------------------------------------------------------------------------
    // ATTRIBUTES

    Song song;

    @Bind(R.id.textViewTitle)
    TextView textViewName;
    @Bind(R.id.image)
    ImageView imageView;
    @Bind(R.id.textViewChordsNumber)
    TextView textViewChordCount;


    // -----------------------------------------------------------------------------------------------------------------
    // CALLBACK

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }


    // -----------------------------------------------------------------------------------------------------------------
    // PUBLIC API

    public void setSong(Song song) {
        // The comparison is by identity, so setting the same instance again skips updateViews.
        if (this.song == song) {
            return;
        }

        this.song = song;
        updateViews();
    }


    // -----------------------------------------------------------------------------------------------------------------
    // PRIVATE

    private void updateViews() {
        // A null song is stored but leaves the views showing whatever they held before.
        if (song == null) {
            return;
        }
        textViewName.setText(song.getName());

        Resources res = getResources();
        // A count of 0 uses the fixed "no chord" string. Otherwise the plural form for that count
        // is chosen, and the count is also passed as its format argument; for example, 3 selects
        // the plural form and inserts 3.
        String chords = song.getChordsCount() == 0 ? res.getString(R.string.no_chord) : res
                .getQuantityString(R.plurals.chords, song.getChordsCount(), song.getChordsCount());
        String scores = song.getScoresCount() == 0 ? res.getString(R.string.no_score) : res
                .getQuantityString(R.plurals.scores, song.getScoresCount(), song.getScoresCount());

        // The two summaries are joined with " | ", for example the chords text, then " | ", then
        // the scores text.
        String infos = chords + " | " + scores;
        textViewChordCount.setText(infos);

        // Both branches cancel the pending load and start a new one. Only the first also clears a
        // shown bitmap, so a recycled card does not keep the old cover while the new one loads.
        if (imageView.getDrawable() != null) {
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            imageView.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(song.getImageUrl(), imageView);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            ImageLoader.getInstance().displayImage(song.getImageUrl(), imageView);
        }
    }
}
