/*
 * Groups a song's chord list with its lyric lines, read by Gson under "chords" and "lines" and
 * parcelled as two typed lists, chords first. Each Java constructor leaves both lists non-null.
 * The lyrics constructor wraps one string as a single Line without chords.
 */
package com.calrevel.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReadableChord implements Parcelable {

    @SerializedName("chords")
    ArrayList<Chord> chords =  new ArrayList<>();

    @SerializedName("lines")
    ArrayList<Line> lines;

    public ReadableChord() {
        lines = new ArrayList<>();
    }

    public ReadableChord(String lyrics) {
        lines = new ArrayList<>();
        lines.add(new Line(lyrics));
    }

    public ReadableChord(Parcel parcel) {
        // chords already exists from its field initializer; lines must be created before it is
        // read.
        parcel.readTypedList(chords, Chord.CREATOR);
        lines =  new ArrayList<>();
        parcel.readTypedList(lines, Line.CREATOR);
    }

    public ArrayList<Chord> getChords() {
        return chords;
    }

    public ArrayList<Line> getLines() {
        return lines;
    }

    public boolean hasChords() {
        return chords != null && !chords.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order must match the Parcel constructor: chords, then lines.
        parcel.writeTypedList(chords);
        parcel.writeTypedList(lines);
    }

    public static final Parcelable.Creator<ReadableChord> CREATOR = new ReadableChordCreator();
}
