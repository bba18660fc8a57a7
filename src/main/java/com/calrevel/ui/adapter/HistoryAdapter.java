/*
 * Shows history entries and tells an AdapterSetListener, passing it this adapter, whenever the
 * last row is drawn, so more entries can be appended with addHistories.
 */
package com.calrevel.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calrevel.model.History;
import com.calrevel.scores.R;
import com.calrevel.ui.view.AdapterSetListener;
import com.calrevel.ui.view.adapterItem.HistoryListItem;

import java.util.List;

public class HistoryAdapter extends BaseAdapter{
	
	List<History> histories;
	AdapterSetListener listener;
	
	public HistoryAdapter(List<History> histories){
		this.histories = histories;
	}
	
	public History getHistory(int position){
		return histories.get(position);
	}
	
	public List<History> getHistories(){
		return histories;
	}
	
	public void setListener(AdapterSetListener listener){
		this.listener = listener;
	}
	
	public void addHistories(List<History> histories){
		// This appends to the list given to the constructor, so that list must be non-null and
		// modifiable.
		this.histories.addAll(histories);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return histories == null ? 0 : histories.size();
	}

	@Override
	public Object getItem(int position) {
		return getHistory(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// This fires on every draw of the final row; with an empty list getCount() - 1 is -1,
		// which never matches a position.
		if (listener != null && position == getCount() - 1){
			listener.onAdapterSet(this);
		}
		
		if (convertView == null){
			// The layout root must be a HistoryListItem, because of the cast below.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_list_item, parent, false);
		}

		((HistoryListItem)convertView).setHistory(getHistory(position));
		
		return convertView;
	}

}
