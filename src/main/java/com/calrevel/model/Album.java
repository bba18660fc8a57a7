/*
 * An album decoded from JSON with its songs, parcelled field by field in a fixed order, with an
 * image getter that makes the stored path absolute.
 */
package com.calrevel.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Album implements Parcelable {

    String date;
    @SerializedName("image")
    String imageUrl;
    @SerializedName("small_image")
    String thumbUrl;
    String name;
    int popularity;
    String mbid;
    ArrayList<Song> songs;
    String type;

    /**
     * Creates an empty list on first call, so callers never get null.
     */
    public ArrayList<Song> getSongs() {
        if (this.songs == null) {
            this.songs = new ArrayList<>();
        }
        return this.songs;
    }

    public String getImageUrl() {
        // Absolute URLs pass through, and protocol-relative ones starting with // get http:
        // prepended. Anything else is appended to the site base, so /img/a.jpg becomes the base
        // followed by /img/a.jpg.
        if (this.imageUrl != null && this.imageUrl.startsWith("http")) {
            return this.imageUrl;
        }
        else if (this.imageUrl != null && this.imageUrl.startsWith("//")) {
            return "http:"+this.imageUrl;
        }
        return "https://www.scores.example" + this.imageUrl;
    }

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public Album(Parcel in) {
        date = in.readString();
        imageUrl = in.readString();
        thumbUrl = in.readString();
        name = in.readString();
        popularity = in.readInt();
        mbid = in.readString();
        // readTypedList fills a fresh list using Song.CREATOR, so songs is non-null after
        // unparcelling.
        songs = new ArrayList<>();
        in.readTypedList(songs, Song.CREATOR);
        type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(date);
        out.writeString(imageUrl);
        out.writeString(thumbUrl);
        out.writeString(name);
        out.writeInt(popularity);
        out.writeString(mbid);
        // The order must match the Parcel constructor, since fields are read back by position.
        out.writeTypedList(songs);
        out.writeString(type);
    }

    public static final Parcelable.Creator<Album> CREATOR
            = new Parcelable.Creator<Album>() {
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
