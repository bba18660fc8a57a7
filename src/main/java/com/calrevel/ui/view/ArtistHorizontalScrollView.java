/*
 * Shows an artist facet as a horizontal row of ArtistFacetView cards inside the scroll view's
 * first child, a LinearLayout found after inflation. setArtistFacet reuses existing cards,
 * inflates more when needed and trims any extras. When the facet is null, it shows a centered text
 * view instead.
 */
package com.calrevel.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrevel.model.Facet;
import com.calrevel.model.FacetValue;
import com.calrevel.scores.R;

public class ArtistHorizontalScrollView extends HorizontalScrollView {

    LinearLayout container;
    Facet facet;
    FacetValueChangeListener listener;
    TextView emptyView;

    public ArtistHorizontalScrollView(Context context) {
        super(context);
    }

    public ArtistHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArtistHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void createEmptyView(){
        emptyView = new TextView(getContext());
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(getWidth(), getHeight()));
        emptyView.setText(getContext().getString(R.string.No_artist_to_display));
        emptyView.setTextColor(Color.WHITE);
        emptyView.setGravity(Gravity.CENTER);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This must run before setArtistFacet, which relies on container. The layout must give
        // this view one LinearLayout child.
        container = (LinearLayout) getChildAt(0);
    }

    public void setArtistFacet(Facet facet) {

        if(facet!=null) {
            if (emptyView!=null && emptyView.getParent()!=null){
                container.removeView(emptyView);
            }

            this.facet = facet;

            int childCount = container.getChildCount();

            int i = 0;
            for (FacetValue facetValue : facet.getFacetValues()) {

                // Existing cards are reused by position. Only newly inflated cards receive the
                // listener, so setListener affects only cards inflated after it is called.
                if(i<childCount){
                    ArtistFacetView artistFacetView =(ArtistFacetView) container.getChildAt(i);
                    artistFacetView.setFacetValue(facetValue);

                }else{
                    ArtistFacetView artistFacetView = (ArtistFacetView) LayoutInflater.from(getContext()).inflate(R.layout.artist_facet_view, container,false);
                    artistFacetView.setListener(listener);
                    artistFacetView.setFacetValue(facetValue);
                    container.addView(artistFacetView);

                }

                i++;
            }

            // Removes trailing cards past the value count, walking downward so earlier indices
            // stay valid. For example, with 5 children and 3 values, c runs 4 then 3.
            for (int c = childCount-1; c > facet.getFacetValues().size() - 1; c--) {
                container.removeViewAt(c);
            }

        }else{
            container.removeAllViews();
            // The empty view is built only once, sized from this view's width and height at that
            // moment.
            if (emptyView==null) createEmptyView();

            if(emptyView.getParent()==null)container.addView(emptyView);

        }
    }


    public void setListener(FacetValueChangeListener listener) {
        this.listener = listener;
    }
}
