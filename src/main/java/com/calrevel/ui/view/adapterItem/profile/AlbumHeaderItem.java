/*
 * A header showing an album's name, date and image. Views are bound and image options are built in
 * onFinishInflate, so setAlbum works only after inflation. setAlbum redraws only when it is given
 * a different object. It clears the old image and cancels any pending load before requesting the
 * new one with the rounded displayer, disk-only caching and a logo shown on failure.
 */
package com.calrevel.ui.view.adapterItem.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrevel.model.Album;
import com.calrevel.scores.R;
import com.calrevel.utils.DensityUtils;
import com.calrevel.utils.display.RoundedDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AlbumHeaderItem extends RelativeLayout {

    @Bind(R.id.image) ImageView imageView;
    @Bind(R.id.textViewTitle) TextView textViewName;
    @Bind(R.id.textViewDate) TextView textViewDate;

    Album album;
    /**
     * Built in onFinishInflate rather than the constructors, so it stays null for a view that is
     * never inflated.
     */
    DisplayImageOptions imageOptions;

    public AlbumHeaderItem(Context context) {
        super(context);
    }

    public AlbumHeaderItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumHeaderItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);

        // Both RoundedDisplayer arguments are 2dp converted to pixels, and the logo replaces the
        // image only when loading fails.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).showImageOnFail(R.drawable.placeholder_logo_calrevel).displayer(
              new RoundedDisplayer(DensityUtils.dpToPx(getContext(), 2), DensityUtils.dpToPx(getContext(), 2))).build();
    }

    public void setAlbum(Album album) {
        // This compares references, so passing the same album again redraws nothing, even if its
        // fields changed in place.
        if (this.album != album) {
            this.album = album;
            textViewName.setText(album.getName());
            textViewDate.setText(album.getDate());
            // Blanking the image first keeps the previous album's picture from showing while the
            // new one loads.
            imageView.setImageBitmap(null);
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            ImageLoader.getInstance().displayImage(album.getImageUrl(), imageView, imageOptions);

        }
    }
}
