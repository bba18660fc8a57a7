package com.calrevel.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

class MenuFragment$1 implements android.widget.AdapterView.OnItemClickListener {
	MenuFragment$1(final MenuFragment fragment) {
		this.fragment = fragment;
	}

	final MenuFragment fragment;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position includes the header row, so menu entries start at 1.
		fragment.selectItem(position);

	}
}
