/*
 * Holds one search-result instrument with its start and end positions, stored by ORMLite and
 * passed between screens as a Parcelable. The parent writes and reads its own fields first, and
 * the two positions follow in the same order on both sides.
 */
package com.calrevel.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

/**
 * An instrument of a search result ("tracks_preview": [midi, start, end]), shown as an icon.
 */
public class TrackPreview extends InstrumentTrack {

    @DatabaseField
    int startPosition;
    @DatabaseField
    int endPosition;

    /**
     * ORMLite needs this no-argument constructor to build rows.
     */
    public TrackPreview() {
    }

    public TrackPreview(Parcel in) {
        super(in);
        startPosition = in.readInt();
        endPosition = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(startPosition);
        dest.writeInt(endPosition);
    }

    public void setMidi(String midi) {
        // Parses the midi text as a decimal int, so a non-numeric value throws
        // NumberFormatException before anything is stored.
        setMidi(Integer.parseInt(midi));
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    /**
     * Rebuilds a TrackPreview through its Parcel constructor and creates arrays of the requested size.
     */
    public static final Parcelable.Creator<TrackPreview> CREATOR = new Parcelable.Creator<TrackPreview>() {
        @Override
        public TrackPreview createFromParcel(Parcel parcel) {
            return new TrackPreview(parcel);
        }

        @Override
        public TrackPreview[] newArray(int size) {
            return new TrackPreview[size];
        }
    };
}
