/*
 * A checkable list row for one search facet, such as an instrument. The row shows the facet's
 * label, an arrow when it has child facets, and a check state. The label is followed by the chosen
 * child names in parentheses. setFacetValue stores the facet and calls updateView, which rebuilds
 * the colours, icon and text. A tap on the frame flips the facet's active flag and redraws the
 * row. It then records a tracking event and calls the CompletionCallback. facetValue is shared by
 * all these paths and must be set before the first tap.
 */
package com.calrevel.ui.view.adapterItem;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrevel.JellyApp;
import com.calrevel.model.FacetValue;
import com.calrevel.scores.R;
import com.calrevel.ui.view.CheckableFrameLayout;
import com.calrevel.utils.CheckIconAnimator;

import java.util.List;

public class InstrumentListItem extends RelativeLayout {

    @Bind(R.id.text) TextView textView;
    @Bind(R.id.access) ImageView imageViewAccess;
    @Bind(R.id.valid) CheckableFrameLayout addThingFrameLayout;

    /**
     * Read by updateView, formatInstruments and the click handler, so those fail until
     * setFacetValue is called.
     */
    FacetValue facetValue;
    /**
     * Optional; when null, a toggle still updates the facet but nobody is notified.
     */
    CompletionCallback listener;

    public InstrumentListItem(Context context) {
        super(context);
    }

    public InstrumentListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InstrumentListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }



    // Joins the chosen child labels as "(a, b, c)", or returns null when there are none
    private String formatInstruments (){
        // Returns early before reading the children, so getFacetChildren is only called on facets
        // that have sub-facets.
        if (!facetValue.hasSubFacets()) {
            return null;
        }
        List<String> stackList = facetValue.getFacetChildren().getSelectedNames();

        String instruments = null;

        if (stackList.isEmpty()) {
            instruments = null;
        } else {
            StringBuilder instrumentsBuilder = new StringBuilder();

            instrumentsBuilder.append("(");
            int index =0;
            for (String item : stackList) {
                // Every name after the first gets a comma prefix. For example, ["Guitar", "Piano"]
                // becomes "(Guitar, Piano)", and a single name gives "(Guitar)".
                if (index >= 1) {
                    item = ", " + item;
                }
                instrumentsBuilder.append(item);
                index++;
            }
            instrumentsBuilder.append(")");
            instruments = instrumentsBuilder.toString();
        }
        return  instruments;
    }

    public void updateView() {
        // INVISIBLE rather than GONE keeps the arrow's space, so labels line up across rows with
        // and without children.
        imageViewAccess.setVisibility(facetValue.hasSubFacets() ?
                VISIBLE : INVISIBLE);

        addThingFrameLayout.setChecked(facetValue.isActive(), true);

        // The check icon lives inside the checkable frame and is looked up there on every update.
        ImageView imageView = (ImageView) addThingFrameLayout.findViewById(R.id.add_schedule_icon);
        CheckIconAnimator.create(getContext()).updateCheckIcon(imageView,
                facetValue.isActive(),true);

        String instruments = formatInstruments();
        Resources resources = getResources();
        // The text is the label, or the label, one space and the bracketed names.
        Spannable text = new SpannableString(instruments == null ? facetValue.getLabel() :
                facetValue.getLabel() + " " + instruments);
        // Colours only the label part: blue when the facet is active, black otherwise.
        text.setSpan(new ForegroundColorSpan(
                        facetValue.isActive() ? resources.getColor(R.color.blue_calrevel) : resources.getColor(android.R.color.black)),
                0, facetValue.getLabel().length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        if (instruments != null) {

            // Starts one past the label to skip the space. For label "Guitar" (6 chars) and
            // "(Acoustic)" (10 chars) it covers indices 7 to 17, the end of "Guitar (Acoustic)".
            text.setSpan(new ForegroundColorSpan(
                            resources.getColor(R.color.blue_calrevel)),
                    facetValue.getLabel().length() + 1, facetValue.getLabel().length() + 1 + instruments
                            .length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );

        }

        textView.setText(text);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);

        // The order matters. The flag is flipped first, so the redraw and the tracked check or
        // uncheck action both reflect the new state before the callback runs.
        addThingFrameLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                facetValue.setActive(!facetValue.isActive());
                updateView();
                JellyApp.trackEvent(getContext(), R.string.category_event_button,
                        (facetValue.isActive() ? R.string.action_check : R.string.action_uncheck),
                        R.string.event_search_instrument_item);
                if(listener != null) {
                    listener.onComplete();
                }
            }
        });
    }

    /**
     * No identity check here: every call recomputes the whole view.
     */
    public void setFacetValue(FacetValue facetValue) {

        this.facetValue = facetValue;

        updateView();
    }

    public void setListener(CompletionCallback listener) {
        this.listener = listener;
    }
}
