/*
 * Holds one barre: the finger character, chordNumber as the count of strings covered,
 * beginPosition as the index of the first covered string, and fretboardPosition as the fret
 * number. Chord's find methods build it and then set the finger and fret.
 */
package com.calrevel.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FingerBar implements Parcelable {
    private String finger;
    private int chordNumber;
    private int beginPosition;
    private int fretboardPosition;

    public FingerBar(Parcel in){}

    public FingerBar(int chordNumber, int beginPosition) {
        this.chordNumber = chordNumber;
        this.beginPosition = beginPosition;
    }

    public int getBeginPosition() {
        return beginPosition;
    }

    public int getChordNumber() {
        return chordNumber;
    }

    public void setFinger(String finger) {
        this.finger = finger;
    }

    public void setFretFromNote(String fret) {
        // Parses with Chord.parseFret, so a character it does not recognise gives fret 0.
        fretboardPosition = Chord.parseFret(fret);
    }

    public int getFretboardPosition() {
        return fretboardPosition;
    }

    public String getFinger() {
        return finger;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {}

    public static final Creator<FingerBar> CREATOR = new Creator<FingerBar>() {
        public FingerBar createFromParcel(Parcel in) {
            return new FingerBar(in);
        }

        public FingerBar[] newArray(int size) {
            return new FingerBar[size];
        }
    };
}
