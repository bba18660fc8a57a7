/*
 * A card for follow activities that adds a profile's name, subtitle and avatar to the base card.
 * updateViews runs the base refresh first. It then picks the profile from the activity type and,
 * for artist follows, from the profileContext set by the caller. Avatars load through the shared
 * ImageLoader, with a placeholder shown while loading, for an empty URI and on failure.
 */
package com.calrevel.ui.view.adapterItem.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.calrevel.scores.R;
import com.calrevel.ui.displayer.ProfileDisplayer;
import com.calrevel.utils.display.FadeInDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ActivityProfileItemView extends ActivityBaseItemView {

    /**
     * Built in each constructor: images are cached on disk but not in memory, and they fade in.
     */
    DisplayImageOptions imageOptions;

    @Bind(R.id.image) ImageView imageViewProfile;
    @Bind(R.id.textViewProfileTitle) TextView textViewProfileTitle;
    @Bind(R.id.textViewInfo) TextView textViewInfo;
    /**
     * For artist follows, 0 shows the user and 1 shows the artist. It defaults to 0 and is read
     * only inside updateViews.
     */
    int profileContext;

    public ActivityProfileItemView(Context context) {
        super(context);
        initImageOptions();
    }

    public ActivityProfileItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initImageOptions();
    }

    public ActivityProfileItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initImageOptions();
    }

    private void initImageOptions() {
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_user_avatar_placeholder_70dp)
                .showImageOnFail(R.drawable.ic_user_avatar_placeholder_70dp)
                .showImageOnLoading(R.drawable.ic_user_avatar_placeholder_70dp)
                .cacheOnDisk(true)
                .cacheInMemory(false)
                .displayer(new FadeInDisplayer())
                .build();
    }

    @Override
    public void updateViews() {
        super.updateViews();

        if (activity != null) {
            ProfileDisplayer profileDisplayer = null;
            // Type names are compared ignoring case, so "ActFollowArtist" matches as well.
            if (activity.getType().equalsIgnoreCase("actfollowartist")) {
                // which side of the follow is shown depends on the profile context
                switch (profileContext) {
                    case 0: {
                        profileDisplayer = activity.getUser();
                        break;
                    }
                    case 1: {
                        profileDisplayer = activity.getArtist();
                        break;
                    }
                }
            } else if (activity.getType().equalsIgnoreCase("actfollow")){
                profileDisplayer = activity.getUserFollowed();
            }
            textViewProfileTitle.setText(profileDisplayer.getUserName());
            textViewInfo.setText(profileDisplayer.getSubtitle(getContext()));
            // Cancelling first keeps an avatar load started for a recycled row's earlier activity
            // from landing in this view.
            ImageLoader.getInstance().cancelDisplayTask(imageViewProfile);
            ImageLoader.getInstance().displayImage(profileDisplayer.getAvatarImageUrl(), imageViewProfile, imageOptions);
        }

    }

    /**
     * Takes effect on the next updateViews. setActivity refreshes only when it is given a
     * different object, so set this before that call.
     */
    public void setProfileContext(int context) {
        profileContext = context;
    }
}
