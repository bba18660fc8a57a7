package com.calrevel.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for User; unparcelling goes through the User(Parcel) constructor.
 */
final class User$1 implements Parcelable.Creator<User> {
    @Override
    public User createFromParcel(Parcel parcel) {
        return createUser(parcel);
    }

    @Override
    public User[] newArray(int size) {
        return newUserArray(size);
    }

    public User createUser(Parcel parcel) {
        return new User(parcel);
    }

    public User[] newUserArray(int size) {
        return new User[size];
    }
}
