/*
 * Read-only view over the source text that masks every character as the music note symbol. A
 * character is shown as itself only inside the markerA span or inside an attached SelfRemovingSpan
 * whose owner is also attached to the text. The wrapped text is read live on every call, so edits
 * to the source show through. charAt applies the rule per index and getChars over a range.
 * subSequence and toString build plain Strings from getChars, so they carry no spans.
 */
package com.calrevel.utils;

import android.text.GetChars;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * Character Sequence que exibe ♪ (music note) no lugar de cada caractere,
 * exceto nos trechos cobertos pelos spans marcadores.
 */
class MusicNoteCharSequence implements GetChars, CharSequence {
    private CharSequence text;

    public MusicNoteCharSequence(CharSequence text) {
        this.text = text;
    }
    
    public char charAt(int i) {
        // Verifica se tem spans marcadores
        if (text instanceof Spanned) {
            Spanned sp = (Spanned) text;
            
            // getSpanStart and getSpanEnd return -1 for a span that is not attached. Without
            // markerA the range is -1 to -1 and matches no index.
            int markerStart = sp.getSpanStart(MusicNoteTransformationMethod.markerA);
            int markerEnd = sp.getSpanEnd(MusicNoteTransformationMethod.markerA);
            
            if (i >= markerStart && i < markerEnd) {
                return text.charAt(i);
            }
            
            SelfRemovingSpan[] spans = sp.getSpans(0, sp.length(), SelfRemovingSpan.class);
            
            for (int j = 0; j < spans.length; j++) {
                // A SelfRemovingSpan reveals characters only while its owner is attached to the
                // same text. Otherwise it is skipped.
                if (sp.getSpanStart(spans[j].owner) >= 0) {
                    int start = sp.getSpanStart(spans[j]);
                    int end = sp.getSpanEnd(spans[j]);
                    if (i >= start && i < end) {
                        return text.charAt(i);
                    }
                }
            }
        } 
        
        return MusicNoteTransformationMethod.musicNote;
    }

    public void getChars(int start, int end, char[] dest, int destoff) {
        // The real characters are copied first, and only masked positions are overwritten
        // afterwards, so revealed positions keep their originals.
        TextUtils.getChars(text, start, end, dest, destoff);
        
        int markerStart = -1;
        int markerEnd = -1;
        // Verifica marcadores
        if (text instanceof Spanned) {
            Spanned sp = (Spanned) text;
            
            markerStart = sp.getSpanStart(MusicNoteTransformationMethod.markerA);
            markerEnd = sp.getSpanEnd(MusicNoteTransformationMethod.markerA);

            SelfRemovingSpan[] spans = sp.getSpans(0, sp.length(), SelfRemovingSpan.class);
            
            // A span whose owner is absent leaves start and end at 0, an empty range that reveals
            // nothing.
            int[] starts = new int[spans.length];
            int[] ends = new int[spans.length];
            
            for (int j = 0; j < spans.length; j++) {
                if (sp.getSpanStart(spans[j].owner) >= 0) {
                    starts[j] = sp.getSpanStart(spans[j]);
                    ends[j] = sp.getSpanEnd(spans[j]);
                }
            }
            
            for (int i = start; i < end; i++) {
                if (i >= markerStart && i < markerEnd) {
                    continue;
                }
                
                boolean insideSpan = false;
                
                for (int j = 0; j < spans.length; j++) {
                    if (i >= starts[j] && i < ends[j]) {
                        insideSpan = true;
                        break;
                    }
                }
                
                if (insideSpan) {
                    continue;
                }
                
                // The offset maps index start to destoff. For text abc with a revealed span over
                // index 2, getChars(0, 3, dest, 0) yields ♪♪c.
                dest[i - start + destoff] = MusicNoteTransformationMethod.musicNote;
            }
        } else {
            // Text without spans is masked completely.
            for (int i = start; i < end; i++) {
                dest[i - start + destoff] = MusicNoteTransformationMethod.musicNote;
            }
        }
    }

    public int length() {
        return text.length();
    }

    public CharSequence subSequence(int start, int end) {
        // end must not be less than start, or creating the array throws.
        char[] s = new char[end - start];
        getChars(start, end, s, 0);
        return new String(s);
    }

    public String toString() {
        return subSequence(0, length()).toString();
    }
}
