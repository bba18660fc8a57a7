/*
 * Rebuilds InstrumentTrack objects for Android's Parcelable machinery; each interface method
 * forwards to a package-private helper that calls the Parcel constructor or allocates an empty
 * array.
 */
package com.calrevel.model;

import android.os.Parcel;
import android.os.Parcelable;

final class InstrumentTrackCreator implements Parcelable.Creator<InstrumentTrack> {
    @Override
    public InstrumentTrack createFromParcel(Parcel source) {
        return createInstrumentTrack(source);
    }

    @Override
    public InstrumentTrack[] newArray(int size) {
        return newInstrumentTrackArray(size);
    }

    InstrumentTrack createInstrumentTrack(Parcel source) {
        return new InstrumentTrack(source);
    }

    InstrumentTrack[] newInstrumentTrackArray(int size) {
        return new InstrumentTrack[size];
    }
}
