/*
 * Feeds the FacetValues of one Facet into a list. Each row is inflated from instrument_list_item
 * and filled with the value at its position. Each row also gets an InstrumentClickListener, which
 * forwards completion to the InstrumentView's listener. Replacing the Facet through setFacet calls
 * notifyDataSetChanged so the list redraws.
 */
package com.calrevel.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calrevel.model.Facet;
import com.calrevel.model.FacetValue;
import com.calrevel.scores.R;
import com.calrevel.ui.view.adapterItem.InstrumentListItem;

public class InstrumentAdapter extends BaseAdapter {

    Facet facet;
    final InstrumentView instrumentView;

    public InstrumentAdapter(InstrumentView instrumentView, Facet facet) {
        this.instrumentView = instrumentView;
        this.facet = facet;
    }

    public Facet getFacet() {
        return facet;
    }

    public FacetValue getFacetValue(int position) {
        return facet.getFacetValues().get(position);
    }

    public void setFacet(Facet facet) {
        this.facet = facet;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return facet.getFacetValues().size();
    }

    @Override
    public Object getItem(int position) {
        return getFacetValue(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused as is, and only a null convertView is inflated; the layout's
        // root must be an InstrumentListItem for the casts below to succeed.
        if (view == null)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.instrument_list_item, parent, false);

        ((InstrumentListItem)view).setFacetValue(getFacetValue(position));
        ((InstrumentListItem)view).setListener(new InstrumentClickListener(this, position));
        return view;
    }

}
