/*
 * Shows a songbook loader row that swaps an arrow image for a circular progress bar while the
 * songbook is loading scores. setSongbook stores the songbook and applies the state at once.
 * updateVisibility can be called again later to reflect a change in loading state.
 */
package com.calrevel.ui.view.adapterItem.profile;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrevel.model.Songbook;
import com.calrevel.scores.R;
import com.calrevel.ui.view.CircularProgressBar;

public class SongbookLoaderListItem extends RelativeLayout {
    @Bind(R.id.image)
    ImageView imageViewTriangleMore;
    @Bind(android.R.id.progress)
    CircularProgressBar circularProgressBar;

    /**
     * Must be set through setSongbook before updateVisibility runs, which reads it without a null
     * check.
     */
    Songbook songbook;

    public SongbookLoaderListItem(Context context) {
        super(context);
    }

    public SongbookLoaderListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SongbookLoaderListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public SongbookLoaderListItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The two views always take opposite states. INVISIBLE rather than GONE keeps each view's
     * space, so the row's layout does not shift when loading starts or stops.
     */
    public void updateVisibility() {
        imageViewTriangleMore.setVisibility(songbook.isLoadingScore() ? View.INVISIBLE : View.VISIBLE);
        circularProgressBar.setVisibility(songbook.isLoadingScore() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    /**
     * The songbook is stored before updateVisibility because that method reads the field, not the
     * argument.
     */
    public void setSongbook(Songbook songbook) {
        this.songbook = songbook;
        updateVisibility();
    }
}
