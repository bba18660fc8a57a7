/*
 * Shows a Songbook's name and a pluralised score count as a header row. Views are bound in
 * onFinishInflate, so setSongbook must be called after inflation.
 */
package com.calrevel.ui.view.adapterItem.profile;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrevel.model.Songbook;
import com.calrevel.scores.R;

public class SongbookHeaderItem extends RelativeLayout {

    @Bind(R.id.textViewTitle) TextView textViewName;
    @Bind(R.id.textViewScoreCount) TextView textViewScoreCount;

    Songbook songbook;

    public SongbookHeaderItem(Context context) {
        super(context);
    }

    public SongbookHeaderItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SongbookHeaderItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public SongbookHeaderItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    public void setSongbook(Songbook songbook) {
        // There is no identity check here, so every call rewrites both texts even for the same
        // songbook.
        this.songbook = songbook;
        this.textViewName.setText(songbook.getName());

        Resources res = getResources();
        // There is no zero case here: a count of 0 also goes through plurals.scores, which picks
        // the form for quantity 0 and formats it with 0.
        String scoreString = res.getQuantityString(
                R.plurals.scores,
                songbook.getScoreCount(),
                songbook.getScoreCount());


        this.textViewScoreCount.setText(scoreString);
    }
}
