/*
 * A card that shows one artist in a grid: the name, an image fetched by the shared ImageLoader,
 * and score, song and follower counts. Inflation ends in onFinishInflate, which binds the child
 * views. setArtist then fills them, so it must not be called before inflation finishes. setArtist
 * skips all work when handed the same instance it already shows. This keeps a reused card from
 * reloading its image.
 */
package com.calrevel.ui.view.adapterItem;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrevel.model.Artist;
import com.calrevel.scores.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ArtistGridItemView extends CardView {
    Artist artist;
    @Bind(R.id.image) ImageView imageView;
    @Bind(R.id.text) TextView textView;
    @Bind(R.id.textViewScores) TextView textViewScores;
    @Bind(R.id.textViewSongs) TextView textViewSongs;
    @Bind(R.id.textViewFollowers) TextView textViewFollowers;

    public ArtistGridItemView(Context context) {
        this (context, null);
    }

    public ArtistGridItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArtistGridItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Binding has to wait until the children exist; every field used in setArtist is null
        // before this call.
        ButterKnife.bind(this);

    }

    public void setArtist (Artist artist) {

        // This is a reference comparison. A different Artist object with equal data still clears
        // and reloads the image.
        if (this.artist != artist) {
            this.artist = artist;
            textView.setText(artist.getName());
            // Blanks the previous artist's picture so a reused card does not show it while the new
            // image loads.
            imageView.setImageBitmap(null);
            // Cancels any load still running for this ImageView, so an earlier artist's image
            // cannot arrive after the new request.
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            ImageLoader.getInstance().displayImage(artist.getImageUrl(),imageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // The name is grey while the image loads. It turns white once loading
                    // completes or fails, and a cancelled load leaves the colour as it was.
                    textView.setTextColor(getResources().getColor(R.color.gray_calrevel));
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    textView.setTextColor(Color.WHITE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    textView.setTextColor(Color.WHITE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            // Concatenating with an empty string hands setText a String, so the count is shown as
            // text.
            textViewScores.setText("" + artist.getScoreCount());

            textViewSongs.setText("" + artist.getSongsCount());

            textViewFollowers.setText("" + artist.getFollowerCount());
        }
    }


}
