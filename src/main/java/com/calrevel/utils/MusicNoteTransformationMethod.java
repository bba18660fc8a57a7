/*
 * TransformationMethod that displays text as music note symbols, in the manner of a password
 * field, by wrapping the source in a MusicNoteCharSequence. On each transformation it strips
 * earlier view-reference and self-removing spans from spannable text and tags the text with a weak
 * reference to the view. When focus is lost, it strips the self-removing spans so every character
 * outside markerA is masked again.
 */
package com.calrevel.utils;

import android.graphics.Rect;
import android.text.NoCopySpan;
import android.text.Spannable;
import android.text.method.TransformationMethod;
import android.view.View;

/**
 * Transformation method que exibe o texto como caracteres ♪ (music note),
 * de forma semelhante a um campo de senha.
 */
public class MusicNoteTransformationMethod implements TransformationMethod {

    /**
     * markerA bounds a range that MusicNoteCharSequence shows unmasked. As NoCopySpan objects,
     * these markers are not carried into copies of the text.
     */
    static final Object markerA = new NoCopySpan.Concrete();
    static final Object markerB = new NoCopySpan.Concrete();
    static final Object markerC = new NoCopySpan.Concrete();
    static final Object markerD = new NoCopySpan.Concrete();
    /**
     * The character substituted at every masked position.
     */
    static char musicNote = '♪';

    /**
     * Remove marcadores de character sequence.
     * 
     * @param text Texto (Spannable) para remover spans
     */
    private static void removeMusicSpans(Spannable text) {
        SelfRemovingSpan[] spans = text.getSpans(0, text.length(), SelfRemovingSpan.class);
        for (int i = 0; i < spans.length; i++) {
            text.removeSpan(spans[i]);
        }
    }

    /**
     * Retorna character sequence com musical notes.
     * Remove spans anteriores e marca o texto com a referência ao view.
     *
     * @param source Source text
     * @param view   TextView owner (WeakReference)
     * @return Transformed CharSequence com music notes
     */
    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // Remove marcadores existentes
        if (source instanceof Spannable) {
            Spannable text = (Spannable) source;

            // Only one view reference is kept: older ones are removed before the new one is added.
            ViewReferenceSpan[] vrefs = text.getSpans(0, text.length(), ViewReferenceSpan.class);
            for (int i = 0; i < vrefs.length; i++) {
                text.removeSpan(vrefs[i]);
            }
            removeMusicSpans(text);
            // A zero-length point span at index 0 ties the text to the view without covering any
            // characters.
            text.setSpan(new ViewReferenceSpan(view), 0, 0, Spannable.SPAN_POINT_POINT);
        }
        // A source that is not Spannable is wrapped as is, and with no spans every character is
        // masked.
        return new MusicNoteCharSequence(source);
    }
    
    /**
     * Remove marcadores quando foco muda.
     * 
     * @param view TextView em foco
     * @param sourceText Source text
     * @param focused Se está com foco
     * @param direction Direção do foco
     * @param previouslyFocusedRect Rect anterior
     */
    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        // Remove marcadores
        if (!focused && sourceText instanceof Spannable) {
            Spannable text = (Spannable) sourceText;
            removeMusicSpans(text);
        }
    }
}
