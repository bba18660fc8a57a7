/*
 * A card for score activities that adds the song name, a score image, an instrument icon and the
 * score owner's name and avatar to the base card. The constructors build two sets of image
 * options. After the base refresh, updateViews fills these views from activity.getScore(). Images
 * load through the shared ImageLoader, and any pending load for an image view is cancelled before
 * its new image is requested.
 */
package com.calrevel.ui.view.adapterItem.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.calrevel.scores.R;
import com.calrevel.ui.view.InstrumentIconView;
import com.calrevel.utils.DensityUtils;
import com.calrevel.utils.display.FadeInDisplayer;
import com.calrevel.utils.display.RoundedDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ActivityScoreItemView extends ActivityBaseItemView {

    /**
     * Used only for the score image; userImageOptions serves the owner avatar.
     */
    DisplayImageOptions scoreImageOptions;

    @Bind(R.id.instrumentView) InstrumentIconView instrumentIconView;
    @Bind(R.id.image) ImageView imageViewScore;
    @Bind(R.id.imageViewUser) ImageView imageViewUser;
    @Bind(R.id.textViewScoreTitle) TextView textViewScoreTitle;
    @Bind(R.id.textViewUsername) TextView textViewUser;

    DisplayImageOptions userImageOptions;

    public ActivityScoreItemView(Context context) {
        super(context);
        initImageOptions();
    }

    public ActivityScoreItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initImageOptions();
    }

    public ActivityScoreItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initImageOptions();
    }

    private void initImageOptions() {
        // Both RoundedDisplayer arguments are 2dp converted to pixels for the device density.
        // These options are cached on disk only.
        scoreImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(false)
                .displayer(new RoundedDisplayer(DensityUtils.dpToPx(getContext(), 2), DensityUtils.dpToPx(getContext(), 2)))
                .build();

        // The avatar fades in instead of using the rounded displayer, and it is also cached on
        // disk only.
        userImageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(false)
                .displayer(new FadeInDisplayer())
                .build();
    }


    @Override
    public void updateViews() {
        super.updateViews();

        if (activity != null) {
            // Relies on the activity carrying a score, since every line below reads it.
            textViewScoreTitle.setText(activity.getScore().getSongName());
            // Cancelled before the branch below, so a recycled row's earlier avatar load cannot
            // arrive even when no new avatar is requested.
            ImageLoader.getInstance().cancelDisplayTask(imageViewUser);
            instrumentIconView.setScore(activity.getScore());
            // Clearing the bitmap keeps the previous score's image from showing while the new one
            // loads, because these options set no loading placeholder.
            imageViewScore.setImageBitmap(null);
            ImageLoader.getInstance().cancelDisplayTask(imageViewScore);
            ImageLoader.getInstance().displayImage(activity.getScore().getImageUrl(), imageViewScore, scoreImageOptions);

            // The owner name and avatar are set only when the score has a user; otherwise a
            // recycled row's are cleared.
            if (activity.getScore().getUser() != null) {
                textViewUser.setText(activity.getScore().getUser().getUserName());
                ImageLoader.getInstance().displayImage(activity.getScore().getUser().getAvatarUrl(), imageViewUser, userImageOptions);
            } else {
                textViewUser.setText(null);
                imageViewUser.setImageBitmap(null);
            }

        }

    }
}
