/*
 * Row showing one score inside a songbook: song name as title, artist as subtitle, instrument
 * icon, and a cover loaded through the shared ImageLoader. Fields are bound and the image options
 * are built in onFinishInflate. setScore must come after that, because before inflation finishes
 * the views and displayOptions are still null.
 */
package com.calrevel.ui.view.adapterItem;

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
import com.calrevel.utils.DensityUtils;
import com.calrevel.utils.display.RoundedDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SongbookScoreItemView extends RelativeLayout {

    // -----------------------------------------------------------------------------------------------------------------
    // CONSTRUCTORS

    public SongbookScoreItemView(Context context) {
        super(context);
    }

    public SongbookScoreItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SongbookScoreItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    // -----------------------------------------------------------------------------------------------------------------
    // ATTRIBUTES

    DisplayImageOptions displayOptions;
    Score score;

    @Bind(R.id.title)
    TextView textViewTitle;
    @Bind(R.id.image)
    ImageView imageView;
    @Bind(R.id.instrumentView)
    InstrumentIconView instrumentIconView;
    @Bind(R.id.subtitle)
    TextView textViewSubtitle;


    // -----------------------------------------------------------------------------------------------------------------
    // CALLBACK


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);

        // Options built here: disk cache only, and covers drawn with 2 dp rounded corners,
        // converted to pixels for this context's screen density.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .displayer(new RoundedDisplayer(DensityUtils.dpToPx(getContext(), 2), DensityUtils.dpToPx(getContext(), 2)))
                .build();
    }


    // -----------------------------------------------------------------------------------------------------------------
    // PUBLIC API

    public void setScore(Score score) {
        // Identity check; the same instance again changes nothing, even if its contents were
        // edited.
        if (this.score == score) {
            return;
        }
        this.score = score;

        // The song name is the title and the artist is the subtitle, the reverse of the grid
        // card's emphasis.
        textViewTitle.setText(score.getSongName());
        textViewSubtitle.setText(score.getArtistName());
        instrumentIconView.setScore(score);

        // Both paths cancel the pending load and restart with displayOptions. The first also
        // blanks a shown cover, so a recycled row does not display the previous score's image
        // while loading.
        if (imageView.getDrawable() != null) {
            imageView.setImageBitmap(null);
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            ImageLoader.getInstance().displayImage(score.getImageUrl(), imageView, displayOptions);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            ImageLoader.getInstance().displayImage(score.getImageUrl(), imageView, displayOptions);
        }
    }
}
