/*
 * Supplies Line instances to Android's Parcelable machinery: createFromParcel goes to the Line
 * Parcel constructor and newArray to a plain array allocation.
 */
package com.calrevel.model;

import android.os.Parcel;
import android.os.Parcelable;

final class LineCreator implements Parcelable.Creator<Line> {
    @Override
    public Line createFromParcel(Parcel source) {
        return createLine(source);
    }

    @Override
    public Line[] newArray(int size) {
        return newLineArray(size);
    }

    Line createLine(Parcel source) {
        return new Line(source);
    }

    Line[] newLineArray(int size) {
        return new Line[size];
    }
}
