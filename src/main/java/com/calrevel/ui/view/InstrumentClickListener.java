/*
 * Completion callback bound to one row: when completed, it looks up the FacetValue at its fixed
 * position in the adapter and reports it as selected, if a listener is set.
 */
package com.calrevel.ui.view;

import com.calrevel.ui.view.adapterItem.CompletionCallback;

class InstrumentClickListener implements CompletionCallback {

    final InstrumentAdapter adapter;
    final int position;

    InstrumentClickListener(InstrumentAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onComplete() {
        if (null != adapter.instrumentView.listener)
            adapter.instrumentView.listener.onValueSelected(adapter.getFacetValue(position));
    }
}
