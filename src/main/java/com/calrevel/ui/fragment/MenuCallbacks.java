/*
 * Lets the drawer menu pass navigation to its host: a user's profile together with the tapped
 * image view, or a section by its position.
 */
package com.calrevel.ui.fragment;

import android.widget.ImageView;

import com.calrevel.model.User;

/**
 * Callbacks from the drawer menu to its host: show a user's profile (or the login for a guest), and
 * a chosen section.
 */
public interface MenuCallbacks {

    public void showProfile(User user, ImageView imageView);

    void onSectionSelected(int position);
}
