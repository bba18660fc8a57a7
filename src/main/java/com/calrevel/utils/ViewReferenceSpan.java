/*
 * Span holding a weak reference to the view that shows the text, so the text does not keep the
 * view alive. As a NoCopySpan, it is left out of copies of the text.
 */
package com.calrevel.utils;

import android.text.NoCopySpan;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Reference to View usando WeakReference.
 * 
 * <p>Mantém referência weak ao view owner do texto.
 */
class ViewReferenceSpan extends WeakReference<View> implements NoCopySpan {
    public ViewReferenceSpan(View p) {
        super(p);
    }
}
