/*
 * Base for parcelable models, with helpers that write a collection behind a size prefix where -1
 * stands for null.
 */
package com.calrevel.database;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Abstract class for reuse
 */
public abstract class Entity implements Parcelable {

	protected static final <T extends Parcelable> Collection<T> readCollection(Parcel in, Parcelable.Creator<T> creator) {
		Collection<T> collection = null;
		int size = in.readInt();
		// A negative prefix is the null marker from writeCollection, so null comes back as null
		// rather than as an empty list.
		if (size >= 0) {
			collection = new ArrayList<T>(size);
			in.readTypedList((List<T>) collection, creator);
		}
		return collection;
	}

	protected static final <T extends Parcelable> void writeCollection(Parcel out, Collection<T> collection) {
		if (collection != null) {
			out.writeInt(collection.size());
			// The prefix goes before writeTypedList's own count, which is why readCollection reads
			// it first.
			out.writeTypedList(new ArrayList<Parcelable>(collection));
		}
		else {
			out.writeInt(-1);
		}
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

    }

}
