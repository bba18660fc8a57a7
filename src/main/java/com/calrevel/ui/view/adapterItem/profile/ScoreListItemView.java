/*
 * Renders one Score as a list row showing song and artist names, a views text, a cover image, an
 * instrument icon and the uploader's avatar and name. onFinishInflate binds the child views and
 * builds the avatar display options, so setScore only works after inflation. setScore refreshes
 * every view unless it is handed the Score instance already shown. Images are loaded through the
 * shared ImageLoader, with any pending load on the same view cancelled first.
 */
package com.calrevel.ui.view.adapterItem.profile;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrevel.model.Score;
import com.calrevel.scores.R;
import com.calrevel.ui.view.InstrumentIconView;
import com.calrevel.utils.display.FadeInDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ScoreListItemView extends RelativeLayout {

    @Bind(R.id.song_name) TextView textViewSongName;
    @Bind(R.id.instruImageView) InstrumentIconView instrumentIconView;
    @Bind(R.id.textViewVisibility) TextView textViewVisibility;
    @Bind(R.id.artist_name) TextView textViewArtistName;
    @Bind(R.id.textViewUsername) TextView textViewUserName;
    @Bind(R.id.imageViewAvatar) ImageView imageViewAvatar;
    @Bind(R.id.image) ImageView imageView;

    /**
     * Used only for the avatar: no memory cache, disk cache on, fade-in display. The cover image
     * uses the loader's default options.
     */
    private DisplayImageOptions displayOptions;

    /**
     * The Score last shown, compared by reference in setScore to skip redundant refreshes.
     */
    Score score;

    public ScoreListItemView(Context context) {
        super(context);
    }

    public ScoreListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScoreListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ScoreListItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding comes after super.onFinishInflate, once the inflated children exist to be found.
        ButterKnife.bind(this);

        this.displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .displayer(new FadeInDisplayer())
                .build();
    }

    public void setScore(Score score) {
        // This is a reference check, so passing the same object again after its fields changed
        // does not redraw the row.
        if (this.score != score) {
            this.score = score;

            if (textViewArtistName != null) {
                textViewArtistName.setText(score.getArtistName());
            }
            textViewVisibility.setText(score.getViewsText());

            if (imageView != null) {
                // Clearing the old bitmap keeps a recycled row from showing the previous score's
                // image while the new one loads.
                if (imageView.getDrawable() != null) {
                    imageView.setImageBitmap(null);
                }
                // Cancelling first stops an earlier, slower load from landing on this view after
                // the new request.
                ImageLoader.getInstance().cancelDisplayTask(imageView);
                ImageLoader.getInstance().displayImage(score.getImageUrl(), imageView);
            }

            if (textViewSongName != null) {
                textViewSongName.setText(score.getSongName());
            }
            instrumentIconView.setScore(score);

            // The avatar is loaded only when the score has a user and the layout has an avatar
            // view.
            if (score.getUser() != null && imageViewAvatar != null) {

                if (imageViewAvatar.getDrawable() != null) {
                    imageViewAvatar.setImageBitmap(null);
                }

                // Protocol-relative avatar URLs get an explicit scheme
                String avatarUrl = score.getUser().getAvatarUrl().startsWith("http") ?
                        score.getUser().getAvatarUrl() : "http:" + score.getUser().getAvatarUrl();
                ImageLoader.getInstance().cancelDisplayTask(imageViewAvatar);
                ImageLoader.getInstance().displayImage(avatarUrl, imageViewAvatar, displayOptions);
            }

            if (textViewUserName != null && score.getUser() != null) {
                // The by_username string is used as a format pattern with the user name as its
                // single argument.
                String userLabel = String.format(getContext().getString(R.string.by_username),
                        score.getUser().getUserName());
                textViewUserName.setText(userLabel);
            }
        }
    }
}
