/*
 * Callback pair: one reports a chosen FacetValue, the other a reset.
 */
package com.calrevel.ui.view;

import com.calrevel.model.FacetValue;

public interface FacetSelectionListener {


    void onValueSelected(FacetValue value);

    void onReset();
}
