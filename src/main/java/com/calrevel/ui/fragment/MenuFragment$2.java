package com.calrevel.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calrevel.scores.R;
import com.calrevel.utils.DensityUtils;

import java.util.List;

class MenuFragment$2 extends ArrayAdapter<String> {
	MenuFragment$2(final MenuFragment fragment,
			final Context context, final int resource,
			final int textViewResourceId, final List objects) {
		// The resource passed here is not used for inflation, because getView inflates
		// home_menu_item itself.
		super(context, resource, textViewResourceId, objects);
		this.fragment = fragment;
	}

	final MenuFragment fragment;

	/**
	 * Positions are the adapter's own and do not count the list header. Any position without a
	 * case falls back to the launcher icon.
	 */
	private int getIconResource(int position) {
		switch (position) {
		case 0:
			return R.drawable.ic_home_item_popular;
		case 1:
			return R.drawable.ic_home_item_songbook;
		case 2:
			return R.drawable.ic_home_item_history;
		case 3:
			return R.drawable.ic_home_item_print;
		case 4:
			return R.drawable.ic_home_item_dico;
		default:
			return R.drawable.ic_launcher;
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {
		// The root of home_menu_item must be a TextView, since both the title and the icon are set
		// on it directly.
		if (convertView == null)
			convertView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.home_menu_item, parent, false);

		((TextView) convertView).setText(
				(CharSequence) getItem(position));
		final Drawable drawable = fragment.getResources().getDrawable(
				getIconResource(position));
		// On API 17 and later, the intrinsic-bounds call below sizes the icon from the drawable
		// itself. Older versions keep this 20dp square.
		drawable.setBounds(0, 0,
				DensityUtils.dpToPx(20),
				DensityUtils.dpToPx(20));
		if (Build.VERSION.SDK_INT >= 17)
			((TextView) convertView).setCompoundDrawablesWithIntrinsicBounds(
					drawable, null, null, null);
		else
			((TextView) convertView).setCompoundDrawables(drawable, null, null,
					null);
		return convertView;
	}
}
