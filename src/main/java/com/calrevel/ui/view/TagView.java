/*
 * Shows one FacetValue as a toggle button. A click flips the value's active flag, logs a check or
 * uncheck event and refreshes the label and selection. It then passes the value to a
 * FacetValueCallback. A selected tag shows a cross icon on its right.
 */
package com.calrevel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.calrevel.JellyApp;
import com.calrevel.model.FacetValue;
import com.calrevel.scores.R;

public class TagView extends Button implements View.OnClickListener{
	
	FacetValue facetValue;
	
	FacetValueCallback listener;

	public TagView(Context context) {
		this(context, null);

	}
	
	public TagView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public TagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The view handles its own clicks, so an outside setOnClickListener call would replace
		// this toggle.
		setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Nothing toggles without a listener; with one, setFacetValue must have been called first
		// or facetValue is null.
		if(listener != null){
			facetValue.setActive(!facetValue.isActive());
			JellyApp.trackEvent(getContext(), R.string.category_event_button, facetValue.isActive() ? R.string.action_check : R.string.action_uncheck, R.string.event_search_genre);
			// Re-applying the value refreshes the text and the selected state and icon after the
			// flip.
			setFacetValue(facetValue);
			listener.onFacetValue(facetValue);
		}
		
	}
	
	public void setFacetValue(FacetValue facetValue) {
		this.facetValue = facetValue;
		setText(facetValue.getLabel());
		setSelected(facetValue.isActive());
	}
	
	public void setListener(FacetValueCallback listener) {
		this.listener = listener;
	}
	
	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// The third slot is the right drawable; passing null removes the cross when the tag is
		// deselected.
		setCompoundDrawablesWithIntrinsicBounds(null, null, selected ? getResources().getDrawable(R.drawable.ic_cross_tag_view) : null, null);
	}
}
