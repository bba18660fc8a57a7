/*
 * A card showing one facet value of an artist filter: an image, a label and a filter overlay whose
 * alpha marks the value as active or inactive. setFacetValue fills the views and wires their
 * clicks to onClick. A tap on the label deselects the value; a tap anywhere else toggles it. Both
 * outcomes are reported to the listener.
 */
package com.calrevel.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrevel.JellyApp;
import com.calrevel.model.FacetValue;
import com.calrevel.scores.R;
import com.calrevel.utils.ViewAnimations;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ArtistFacetView extends CardView implements View.OnClickListener {

    FacetValueChangeListener listener ;

    @Bind(R.id.text)
    TextView textView;
    @Bind(R.id.image)
    ImageView imageView;
    @Bind(R.id.imageFilter)
    ImageView imageViewFilter;
    FacetValue facetValue;

    public ArtistFacetView(Context context) {
        super(context);
    }

    public ArtistFacetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArtistFacetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        // A tap on the label only reports deselection and leaves the active flag unchanged. Any
        // other tap falls through to the toggle below.
        if(v == textView) {
            JellyApp.trackEvent(getContext(),R.string.category_event_button,R.string.action_click,R.string.event_search_artist);

            if (listener!=null)listener.onFacetValueDeselected(facetValue);
            return;
        }

        facetValue.setActive(!facetValue.isActive());

        JellyApp.trackEvent(getContext(),R.string.category_event_button,facetValue.isActive()?R.string.action_check:R.string.action_uncheck,R.string.event_search_artist);

        // Animates from the current alpha to 0.8 when active and 0.4 when inactive. setFacetValue
        // uses the same values, so both paths agree.
        ObjectAnimator.ofFloat(imageViewFilter,"alpha",imageViewFilter.getAlpha(),facetValue.isActive()?0.8f:0.4f).start();

        ViewAnimations.pulse(imageViewFilter,1.1f);

        if(listener!=null)listener.onFacetValueSelected(facetValue);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        setOnClickListener(this);

    }

    public void setFacetValue(FacetValue facetValue) {

        // The check compares references, so passing the object already shown does nothing, and a
        // value changed in place is not redrawn through here.
        if (this.facetValue!=facetValue){

            this.facetValue = facetValue;
            if(facetValue.hasImage()){
                // A URL that does not start with http gets the http: scheme prepended, so a
                // scheme-relative path becomes absolute.
                String imageUrl = facetValue.getImageUrl().startsWith("http")?facetValue.getImageUrl():"http:"+facetValue.getImageUrl();
                if(imageView.getDrawable()!=null){
                    imageView.setImageBitmap(null);
                }
                ImageLoader.getInstance().displayImage(imageUrl, imageView );
            }else{
                imageView.setImageBitmap(null);
            }
            textView.setText(facetValue.getLabel());
            imageViewFilter.setAlpha(facetValue.isActive() ? 0.8F : 0.4F);

            imageViewFilter.setOnClickListener(this);
            imageView.setOnClickListener(this);
            textView.setOnClickListener(this);
        }
    }

    public void setListener(FacetValueChangeListener listener) {
        this.listener = listener;
    }
}
