/*
 * Holds one lyric line with an optional section label and its chords, filled by Gson from the
 * short keys "s", "l" and "chords", and passed between components as a Parcelable. The parcel
 * layout is section, lyrics, then the chord list.
 */
package com.calrevel.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Line implements Parcelable {

    @SerializedName("s")
    String section;

    @SerializedName("l")
    String lyrics;

    @SerializedName("chords")
    ArrayList<Chord> associatedChords;

    public Line() {

    }

    public Line(Parcel parcel) {
        section = parcel.readString();
        lyrics = parcel.readString();
        // Reading into a fresh list means a parcelled Line always has a non-null chord list, while
        // the other constructors leave it null.
        associatedChords = new ArrayList<>();
        parcel.readList(associatedChords, Chord.class.getClassLoader());
    }

    public Line(String lyrics) {
        this.lyrics = lyrics;
    }

    public boolean hasSection() {
        // Both null and empty strings count as no section.
        return !TextUtils.isEmpty(section);
    }

    public String getSection() {
        return section;
    }

    public String getLyrics() {
        return lyrics;
    }

    public ArrayList<Chord> getAssociatedChords() {
        return associatedChords;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean hasAssociatedChords() {
        // Guards against the null list left by the no-arg and lyrics constructors.
        return associatedChords != null && !associatedChords.isEmpty();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(section);
        parcel.writeString(lyrics);
        parcel.writeList(associatedChords);
    }

    public static final Parcelable.Creator<Line> CREATOR = new LineCreator();

}
