/*
 * Holds a comment's id, text, author and date and moves them between components as a Parcelable,
 * writing the date as epoch milliseconds with 0 standing for no date.
 */
package com.calrevel.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Comment implements Parcelable {

    String id;
    String text;
    User user;
    Date date;

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    public Comment(Parcel in){
        id = in.readString();
        text = in.readString();
        // The author is read with User's class loader as a nested Parcelable.
        user = in.readParcelable(User.class.getClassLoader());
        // Any time of 0 or less leaves date null, matching the 0 that writeToParcel writes for a
        // missing date.
        long time = in.readLong();
        if(time > 0)
            date = new Date(time);
    }
    public Date getDate() {
        return date;
    }

    public String getText() {
        return text;
    }

    public User getUser() {
        return user;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(text);
        dest.writeParcelable(user, 0);
        dest.writeLong(date == null ? 0 : date.getTime());
    }
}
