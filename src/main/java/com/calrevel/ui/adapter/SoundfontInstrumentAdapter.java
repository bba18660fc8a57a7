/*
 * Shows soundfont instruments grouped under category headers, with an optional name filter that
 * switches to a flat list of matches. The constructor flattens the categories into two position
 * maps, one for headers and one for instruments, that share one run of positions. Without a
 * filter, count, view type and binding read those maps; with a filter, every row is an instrument
 * taken from filteredInstruments. Holders read the filter and the listener directly from this
 * adapter.
 */
package com.calrevel.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrevel.model.Track;
import com.calrevel.model.soundfont.Category;
import com.calrevel.model.soundfont.Instrument;
import com.calrevel.scores.R;

import java.util.ArrayList;
import java.util.Locale;

public class SoundfontInstrumentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_INSTRUMENT = 2;

    SparseArray<Category> categoryPositions;
    SparseArray<Instrument> instrumentPositions;
    ArrayList<Instrument> filteredInstruments;
    InstrumentListener listener;
    ArrayList<Category> categories;
    String filter;

    Track track;

    public SoundfontInstrumentAdapter(Track track, ArrayList<Category> categories) {
        super();
        this.categories = categories;
        this.track = track;
        this.filteredInstruments = new ArrayList<>();
        this.categoryPositions = new SparseArray<>();
        this.instrumentPositions = new SparseArray<>();
        // For categories with 2 and 1 instruments, the first header goes at 0, its instruments at
        // 1 and 2, the next header at 3 and its instrument at 4.
        int position = 0;
        for (Category category : categories){
            categoryPositions.put(position, category);
            position++;
            for (Instrument instrument : category.getInstruments()){
                instrumentPositions.put(position, instrument);
                position++;
            }
        }
    }

    public void setListener(InstrumentListener listener) {
        this.listener = listener;
    }

    public void setFilter(String filter) {
        this.filter = filter;
        filteredInstruments.clear();
        if (!TextUtils.isEmpty(filter)){
            // SparseArray keys iterate in ascending order, so matches keep the order they have in
            // the full list.
            for (int i=0; i<this.instrumentPositions.size(); i++){
                Instrument instrument = this.instrumentPositions.get(this.instrumentPositions.keyAt(i));
                // Matching is a case-insensitive substring test; an empty or null filter leaves
                // the filtered list empty and brings back the grouped view.
                if (instrument.getName().toLowerCase(Locale.US).contains(filter.toLowerCase())){
                    filteredInstruments.add(instrument);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Without a filter, the two maps together cover positions 0 to count - 1 with no gaps;
        // with a filter, positions index filteredInstruments.
        return TextUtils.isEmpty(filter) ? categoryPositions.size() + instrumentPositions.size(): filteredInstruments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // While a filter is set, no headers are shown at all.
        return !TextUtils.isEmpty(filter) ? TYPE_INSTRUMENT : categoryPositions.get(position) != null ? TYPE_HEADER : TYPE_INSTRUMENT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the position, so it matches the holder that
        // onCreateViewHolder made for it.
        switch (getItemViewType(position)){
            case TYPE_HEADER:
                ((CategoryHolder)holder).bindCategory(categoryPositions.get(position));
                break;
            case TYPE_INSTRUMENT:
                if (!TextUtils.isEmpty(filter)){
                    ((InstrumentHolder)holder).bindInstrument(filteredInstruments.get(position));
                } else {
                    ((InstrumentHolder)holder).bindInstrument(instrumentPositions.get(position));
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case TYPE_HEADER:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.instrument_soundfont_header, parent, false);
                return new CategoryHolder(this, view);
            case TYPE_INSTRUMENT:
                View instView = LayoutInflater.from(parent.getContext()).inflate(R.layout.instrument_soundfont_item, parent, false);
                return new InstrumentHolder(this, instView);
            default:
                // getItemViewType only ever produces the two types above.
                return null;
        }
    }
}
