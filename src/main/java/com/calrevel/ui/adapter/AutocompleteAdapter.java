/*
 * Shows scores from search results as autocomplete suggestions. Results arrive from outside
 * through setResults. The Filter that the widget calls does no searching and just republishes the
 * list already held, so the suggestions shown are always the last list that was set.
 */
package com.calrevel.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.calrevel.model.AlgoliaResultScore;
import com.calrevel.scores.R;
import com.calrevel.ui.view.adapterItem.AutocompleteSearchListItem;

import java.util.ArrayList;

public class AutocompleteAdapter extends BaseAdapter implements Filterable{
	
	ArrayList<AlgoliaResultScore> results;
	Filter filter;
	
	public AutocompleteAdapter(ArrayList<AlgoliaResultScore> result){
		this.results = result;
		
	}
	
	public AlgoliaResultScore getResult(int position){
		return results.get(position);
	}

	public ArrayList<AlgoliaResultScore> getResults(){
		return this.results;
	}

	public void setResults(ArrayList<AlgoliaResultScore> result){
		this.results = result;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so setResults(null) gives no rows.
		return results != null ? results.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getResult(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.autocomplete_search_list_item, parent, false);
		}
		
		((AutocompleteSearchListItem)convertView).setResultScore(getResult(position));
		
		return convertView;
	}

	@Override
	public Filter getFilter() {
        if (filter==null){
			// The filter is created once and reused for every query.
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();

					// No filtering here: the current results are handed back unchanged.
					results.count = AutocompleteAdapter.this.results.size();
					results.values = AutocompleteAdapter.this.results;

					return results;
				}

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {

					// When there are rows, the list is marked as changed; when there are none,
					// notifyDataSetInvalidated marks the data as invalid instead.
					if (results.count>0) {
						AutocompleteAdapter.this.results = (ArrayList<AlgoliaResultScore>) results.values;
						notifyDataSetChanged();
					} else {
						AutocompleteAdapter.this.results = (ArrayList<AlgoliaResultScore>) results.values;
						notifyDataSetInvalidated();
					}

				}
			};
		}
		return filter;
	}
}
