/*
 * Rebuilds ReadableChord objects for Android's Parcelable machinery; each interface method
 * forwards to a package-private helper that calls the Parcel constructor or allocates an array.
 */
package com.calrevel.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ReadableChordCreator implements Parcelable.Creator<ReadableChord> {
    @Override
    public ReadableChord createFromParcel(Parcel source) {
        return createReadableChord(source);
    }

    @Override
    public ReadableChord[] newArray(int size) {
        return newReadableChordArray(size);
    }

    ReadableChord createReadableChord(Parcel source) {
        return new ReadableChord(source);
    }

    ReadableChord[] newReadableChordArray(int size) {
        return new ReadableChord[size];
    }
}
