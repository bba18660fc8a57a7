/*
 * Card showing one user's avatar, display name and point count. onFinishInflate binds the child
 * views and builds the image options, and setUser then fills the views. updateViews uses both the
 * bound fields and displayOptions, so setUser must come after inflation. Avatars load through the
 * shared ImageLoader with disk caching only and a fade-in.
 */
package com.calrevel.ui.view.profile;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrevel.model.User;
import com.calrevel.scores.R;
import com.calrevel.utils.display.FadeInDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ProfileUserGridItem extends CardView {

    @Bind(R.id.image) ImageView imageView;
    @Bind(R.id.text) TextView textViewName;
    @Bind(R.id.textPoint) TextView textViewPoint;

    User user;

    DisplayImageOptions displayOptions;

    public ProfileUserGridItem(Context context) {
        super(context);
    }

    public ProfileUserGridItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileUserGridItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With a null user nothing changes, so the views keep whatever they showed before.
     */
    private void updateViews() {
        if (user != null) {
            // Clearing the bitmap and cancelling any pending load for this ImageView stops an
            // earlier, slower request from landing on the card after a new user is set.
            imageView.setImageBitmap(null);
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            ImageLoader.getInstance().displayImage(user.getAvatarImageUrl(), imageView, displayOptions);

            textViewName.setText(user.getDisplayName());
            int numberPoint = user.getPoints();
            String text;
            // Zero points gets its own string instead of the plural. Any other count picks the
            // plural form and is also its format argument, so 3 gives the form for 3 with 3
            // inserted.
            if (user.getPoints() == 0) {
                text = getContext().getString(R.string.no_point);
            } else {
                text = getResources().getQuantityString(R.plurals.points, numberPoint, numberPoint);
            }
            textViewPoint.setText(text);
        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true);
                builder.displayer(new FadeInDisplayer(true));
        displayOptions = builder.build();
    }

    public void setUser(User user) {
        // The check compares references, so passing the same object again does not refresh even if
        // its fields changed, while a different object always does.
        if (this.user != user) {
            this.user = user;
            updateViews();
        }
    }
}
