/*
 * A score search hit built from a JSON object, with its fields parcelled in a fixed order for
 * passing between components.
 */
package com.calrevel.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class AlgoliaResultScore implements Parcelable {

    String artistName;
    String artistId;
    String scoreId;
    int scoreType;
    String trackName;
    String artistTerm;

    public String getArtistName() {
        return this.artistName;
    }

    public String getTrackName() {
        return this.trackName;
    }

    public AlgoliaResultScore(Parcel in) {
        artistName = in.readString();
        artistId=in.readString();
        scoreId=in.readString();
        scoreType=in.readInt();
        trackName=in.readString();
        artistTerm=in.readString();
    }

    public AlgoliaResultScore(JSONObject jsonObject) {
        // optString and optInt do not throw on a missing key; they give an empty string or 0
        // instead, so every field gets a value.
        this.artistName = jsonObject.optString("artist_name");
        this.artistId = jsonObject.optString("artist_id");
        this.scoreId = jsonObject.optString("score_id");
        this.scoreType = jsonObject.optInt("score_type");
        this.trackName = jsonObject.optString("track_name");
        // artistTerm comes from the artist key, separate from the artist_name value read above.
        this.artistTerm = jsonObject.optString("artist");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(artistName);
        out.writeString(artistId);
        out.writeString(scoreId);
        out.writeInt(scoreType);
        out.writeString(trackName);
        out.writeString(artistTerm);
    }

    public static final Parcelable.Creator<AlgoliaResultScore> CREATOR
            = new Parcelable.Creator<AlgoliaResultScore>() {
        public AlgoliaResultScore createFromParcel(Parcel in) {
            return new AlgoliaResultScore(in);
        }

        public AlgoliaResultScore[] newArray(int size) {
            return new AlgoliaResultScore[size];
        }
    };


}
