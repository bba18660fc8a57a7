package com.calrevel.ui.fragment;

import android.widget.ImageView;

import com.calrevel.model.User;

/**
 * Callbacks from fragments to their host: user images and a chosen level.
 */
public interface UserImageListener {

    public void showUserImage(User user, ImageView imageView);

    void onLevelSelected(int difficulty);
}
