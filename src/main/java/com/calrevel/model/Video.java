/*
 * Plain data model filled by Gson and passed between screens as a Parcelable. The image key maps
 * to thumbnailUrl, and the other fields match by name. The parcel order is title, thumbnail,
 * views, url on both the write and read side, so the two must change together.
 */
package com.calrevel.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A video of a score or of a user: its title, thumbnail, view count and where it plays.
 */
public class Video implements Parcelable {

    String title;
    @SerializedName("image")
    String thumbnailUrl;
    /**
     * Kept as the String the JSON gives, so no number parsing happens here.
     */
    String views;
    String url;

    public Video() {
    }

    protected Video(Parcel in) {
        title = in.readString();
        thumbnailUrl = in.readString();
        views = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(thumbnailUrl);
        dest.writeString(views);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    /**
     * getName, getImageUrl and getViewCount return the same fields as getTitle, getThumbnailUrl
     * and getViews.
     */
    public String getName() {
        return title;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getImageUrl() {
        return thumbnailUrl;
    }

    public String getViews() {
        return views;
    }

    public String getViewCount() {
        return views;
    }

    public String getUrl() {
        return url;
    }

    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
