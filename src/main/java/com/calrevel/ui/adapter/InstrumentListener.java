/*
 * Single-method callback that hands an Instrument to whoever implements it.
 */
package com.calrevel.ui.adapter;

import com.calrevel.model.soundfont.Instrument;

public interface InstrumentListener {
    public void onInstrumentSelected(Instrument instrument);
}
