package com.calrevel.ui.fragment;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

class MenuFragment$3 extends ActionBarDrawerToggle {
	MenuFragment$3(final MenuFragment fragment,
			final Activity activity, final DrawerLayout drawerLayout,
			final int openDrawerContentDescRes, final int closeDrawerContentDescRes) {
		super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
		this.fragment = fragment;
	}

	final MenuFragment fragment;

	@Override
	public void onDrawerClosed(View view) {
		// The super calls come first so the toggle's indicator stays in step with the drawer.
		super.onDrawerClosed(view);
		if (!fragment.isAdded())
			return;
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		super.onDrawerOpened(drawerView);
		// drawerOpenListener is refreshed on every open, even when the fragment is not added.
		if (fragment.drawerOpenListener != null)
			fragment.drawerOpenListener.refresh();
		if (!fragment.isAdded())
			return;
	}
}
