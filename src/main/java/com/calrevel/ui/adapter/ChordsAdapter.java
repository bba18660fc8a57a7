/*
 * Shows a fixed list of chords, each as its name plus a drawn ChordView. onCreateViewHolder
 * inflates the chord layout, and the holder binds its views with ButterKnife. onBindViewHolder
 * then hands the chord at each position to the holder, which fills both views.
 */
package com.calrevel.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrevel.model.Chord;
import com.calrevel.scores.R;
import com.calrevel.ui.score.ChordView;

import java.util.List;

public class ChordsAdapter extends RecyclerView.Adapter{

    /**
     * Count and binding read this list directly, so changes to it appear only after the adapter is
     * notified.
     */
    List<Chord> chords;

    public ChordsAdapter(List<Chord> chords){
        this.chords = chords;
    }

    @Override
    public ChordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chord_view, parent, false);
        return new ChordHolder(this, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever makes ChordHolder instances.
        bindChordHolder((ChordHolder) holder, position);
    }

    public void bindChordHolder(ChordHolder holder, int position) {
        Chord chord = chords.get(position);
        holder.bindChord(chord);
    }

    @Override
    public int getItemCount() {
        return chords.size();
    }

    public static class ChordHolder extends RecyclerView.ViewHolder{

        @Bind(R.id.chordTextView)
        TextView chordTextView;

        @Bind(R.id.chordView)
        ChordView chordView;

        Chord chord;

        final ChordsAdapter adapter;

        public ChordHolder(ChordsAdapter adapter, View itemView) {
            super(itemView);

            this.adapter = adapter;
            // Fills the two annotated fields from the inflated chord layout.
            ButterKnife.bind(this, itemView);
        }

        public void bindChord(Chord chord) {
            this.chord = chord;

            chordTextView.setText(chord.getName());
            chordView.setChord(chord);
        }
    }
}
