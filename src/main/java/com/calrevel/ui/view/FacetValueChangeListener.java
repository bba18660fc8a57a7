/*
 * Callback pair reporting a FacetValue as it is selected or deselected.
 */
package com.calrevel.ui.view;

import com.calrevel.model.FacetValue;

public interface FacetValueChangeListener {

    void onFacetValueSelected(FacetValue value);

    void onFacetValueDeselected(FacetValue value);
}
