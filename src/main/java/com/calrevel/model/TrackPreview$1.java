package com.calrevel.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a TrackPreview through its Parcel constructor and creates arrays of the requested size.
 */
final class TrackPreview$1 implements Parcelable.Creator<TrackPreview> {
    @Override // android.os.Parcelable.Creator
    public TrackPreview createFromParcel(Parcel parcel) {
        return new TrackPreview(parcel);
    }

    @Override // android.os.Parcelable.Creator
    public TrackPreview[] newArray(int i) {
        return new TrackPreview[i];
    }
}
