/*
 * Single-method callback that receives one FacetValue through onFacetValue.
 */
package com.calrevel.ui.view;

import com.calrevel.model.FacetValue;

public interface FacetValueCallback {

    void onFacetValue(FacetValue value);
}
