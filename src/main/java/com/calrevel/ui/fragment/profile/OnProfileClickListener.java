/*
 * Callback that receives a tapped profile together with the image view showing it.
 */
package com.calrevel.ui.fragment.profile;

import android.widget.ImageView;

import com.calrevel.ui.displayer.ProfileDisplayer;

public interface OnProfileClickListener {
    void onProfileClick(ProfileDisplayer profile, ImageView imageView);
}
