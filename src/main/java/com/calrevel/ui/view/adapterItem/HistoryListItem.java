/*
 * A list row for one history entry, showing its score's song and artist names, the entry's date
 * text, a rounded cover image and an instrument icon. onFinishInflate binds the views and builds
 * the image display options once per row. setHistory reads from those views and options, so it
 * must come after inflation. setHistory also does nothing when given the same History instance
 * again.
 */
package com.calrevel.ui.view.adapterItem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrevel.model.History;
import com.calrevel.model.Score;
import com.calrevel.scores.R;
import com.calrevel.ui.view.InstrumentIconView;
import com.calrevel.utils.DensityUtils;
import com.calrevel.utils.display.RoundedDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HistoryListItem extends RelativeLayout{
    @Bind(R.id.date) TextView textViewDate;
    @Bind(R.id.image) ImageView imageView;
    @Bind(R.id.title) TextView textViewTitle;
    @Bind(R.id.subtitle) TextView textViewSubtitle;
    @Bind(R.id.instrumentView) InstrumentIconView instrumentIconView;
    History history;
    /**
     * Built in onFinishInflate. Until then it is null, and the image load would use null options.
     */
    DisplayImageOptions displayOptions;

    public HistoryListItem(Context context) {
        super(context);
    }

    public HistoryListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.bind(this);
        // Images are kept on disk but not in memory. They are drawn with 2dp rounding, converted
        // to pixels for this device.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .displayer(new RoundedDisplayer(DensityUtils.dpToPx(getContext(), 2),
                        DensityUtils.dpToPx(getContext(), 2)))
                .build();
    }

    public void setHistory(History history) {

        // Identity check only: the same object is never redrawn, while an equal but distinct one
        // reloads everything.
        if (this.history != history) {
            this.history = history;

            Score score = history.getScore();
            textViewTitle.setText(score.getSongName());
            textViewSubtitle.setText(score.getArtistName());
            textViewDate.setText(history.getDateText(getContext()));
            // Clears the old image so a reused row does not show the previous entry's cover while
            // the new one loads.
            if (imageView.getDrawable() != null) {
                imageView.setImageBitmap(null);
            }
            // Stops an earlier request for this ImageView so a stale image cannot replace the new
            // one.
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            ImageLoader.getInstance().displayImage(score.getImageUrl(), imageView, displayOptions);

            // The score is handed on unchanged; the icon view decides what to draw from it.
            instrumentIconView.setScore(score);
        }
    }

}
