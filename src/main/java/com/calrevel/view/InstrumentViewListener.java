package com.calrevel.view;

import android.graphics.Bitmap;

/**
 * Callbacks for InstrumentView: paint an instrument into its bitmap, or remove it.
 */
public interface InstrumentViewListener {
    void drawInstrument( Bitmap bitmap, int instrumentType);
    void readyToRemoveInstru();
}
