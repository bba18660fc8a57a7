/*
 * A list row showing one search result as a track title over an artist name. onFinishInflate binds
 * the two text views. setResultScore then copies the result's names into them, so it is valid only
 * after inflation.
 */
package com.calrevel.ui.view.adapterItem;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrevel.model.AlgoliaResultScore;
import com.calrevel.scores.R;

public class AutocompleteSearchListItem extends RelativeLayout{
    @Bind(R.id.subtitle) TextView textViewArtistName;
    @Bind(R.id.title) TextView textViewTitle;
    AlgoliaResultScore resultScore;

    public AutocompleteSearchListItem(Context context) {
        this(context, null);
    }

    public AutocompleteSearchListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutocompleteSearchListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the children are inflated; before it, both TextView fields are null.
        ButterKnife.bind(this);
    }

    /**
     * Keeps the result and writes its artist and track names. resultScore must be non-null, and no
     * identity check is made, so each call rewrites both texts.
     */
    public void setResultScore(AlgoliaResultScore resultScore) {
        this.resultScore = resultScore;

        textViewArtistName.setText(resultScore.getArtistName());
        textViewTitle.setText(resultScore.getTrackName());
    }
}
