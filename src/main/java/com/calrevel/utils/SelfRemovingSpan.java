/*
 * Span that is also a Handler and a Runnable, so it can post itself. When run, it removes itself
 * from its spannable. While it is attached and its owner is present, MusicNoteCharSequence shows
 * the range it covers unmasked.
 */
package com.calrevel.utils;

import android.os.Handler;
import android.text.Spannable;
import android.text.style.UpdateLayout;

/**
 * Span auto-removível.
 * 
 * <p>Executa removeSpan quando run() é chamado.
 */
class SelfRemovingSpan extends Handler implements UpdateLayout, Runnable {
    private Spannable spannable;
    MusicNoteTransformationMethod owner;

    @Override
    public void run() {
        spannable.removeSpan(this);
    }
}
