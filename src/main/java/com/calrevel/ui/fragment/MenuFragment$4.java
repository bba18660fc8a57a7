package com.calrevel.ui.fragment;

class MenuFragment$4 implements java.lang.Runnable {
	MenuFragment$4(final MenuFragment fragment) {
		this.fragment = fragment;
	}

	final MenuFragment fragment;

	@Override
	public void run() {
		// Runs after setUpDrawer has assigned drawerToggle.
		fragment.drawerToggle.syncState();
	}
}
