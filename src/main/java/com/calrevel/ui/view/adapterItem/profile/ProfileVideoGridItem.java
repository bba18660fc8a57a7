/*
 * A grid card showing a video's name, thumbnail and view count. Views are bound after inflation.
 * setVideo hands the video to bindVideo only when it receives a different Video object. The
 * thumbnail loads through the shared ImageLoader with its default display options, after any
 * pending load is cancelled and the old bitmap is cleared.
 */
package com.calrevel.ui.view.adapterItem.profile;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrevel.model.Video;
import com.calrevel.scores.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ProfileVideoGridItem extends CardView {

    @Bind(R.id.image) ImageView imageView;
    @Bind(R.id.textViewTitle) TextView textViewName;
    @Bind(R.id.textViewViewsCount) TextView textViewViewCount;

    Video video;

    public ProfileVideoGridItem(Context context) {
        super(context);
    }

    public ProfileVideoGridItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileVideoGridItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs a non-null video and views that are already bound, so it must run after
     * onFinishInflate.
     */
    private void bindVideo() {
        textViewName.setText(video.getName());
        // For recycled cells, the earlier load is cancelled so it cannot overwrite this thumbnail,
        // and the stale bitmap is then cleared until the new one arrives.
        ImageLoader.getInstance().cancelDisplayTask(imageView);
        imageView.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(video.getImageUrl(), imageView);
        textViewViewCount.setText(video.getViewCount());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    public void setVideo(Video video) {
        // This compares references, so the same Video passed again leaves the card untouched.
        if (this.video != video) {
            this.video = video;
            bindVideo();
        }
    }
}
