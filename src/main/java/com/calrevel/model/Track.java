/*
 * Track data comes from JSON and the database, while selection, solo, mute and volume are
 * transient player state that loadPreferences fills from SharedPreferences. The parcel holds the
 * inherited fields first, then this class's fields in a fixed order that the Parcel constructor
 * reads back, so the two must change together. volume is nullable: null means no volume has been
 * set, and getVolume then falls back to defaultVolume.
 */
package com.calrevel.model;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

/**
 * A playable track of a score: its encoded notation ("score" in JSON, Base64), name, tablature flag
 * and default volume, plus the player state the score screen keeps per track (selection, solo,
 * mute, volume), which is saved in preferences rather than in the database.
 */
public class Track extends InstrumentTrack {

    @DatabaseField @SerializedName("score")
    String data;
    @DatabaseField
    String title;
    @DatabaseField @SerializedName("tabs")
    boolean tablature;
    @DatabaseField
    boolean ukulele;
    /**
     * Used whenever no volume has been set or saved.
     */
    @DatabaseField @SerializedName("volume")
    int defaultVolume;

    transient boolean selected;
    transient boolean solo;
    transient boolean muted;
    /**
     * An Integer so that null can mean no volume has been chosen yet.
     */
    transient Integer volume;

    /**
     * ORMLite needs this no-argument constructor to build rows.
     */
    public Track() {
    }

    public Track(Parcel in) {
        // The parent's fields come first, matching the order in writeToParcel.
        super(in);
        data = in.readString();
        title = in.readString();
        tablature = in.readInt() == 1;
        ukulele = in.readInt() == 1;
        defaultVolume = in.readInt();
        // volume is always restored as a number, because writeToParcel writes getVolume().
        // selected is not in the parcel, so a rebuilt track starts unselected.
        volume = in.readInt();
        solo = in.readInt() == 1;
        muted = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(data);
        dest.writeString(title);
        dest.writeInt(tablature ? 1 : 0);
        dest.writeInt(ukulele ? 1 : 0);
        dest.writeInt(defaultVolume);
        // Writes the effective volume, so an unset volume arrives as defaultVolume on the other
        // side.
        dest.writeInt(getVolume());
        dest.writeInt(solo ? 1 : 0);
        dest.writeInt(muted ? 1 : 0);
    }

    /** The track of the app's instrument is the one preselected. */
    public boolean isDefault() {
        return matchesSelectedInstrument();
    }

    /** Restores the solo, mute and volume the score screen saved for this track of the score. */
    public void loadPreferences(Score score, SharedPreferences prefs) {
        // Keys are scoped to both score and track: for example, resource id 12 and track id 3 give
        // 12-track3-solo, 12-track3-mute and 12-track3-volume.
        String key = score.getResourceId() + "-track" + getId();
        solo = prefs.getBoolean(key + "-solo", false);
        muted = prefs.getBoolean(key + "-mute", false);
        // When no volume was saved, the default is stored instead, so volume is non-null after
        // this call; selection is left as it was.
        volume = prefs.getInt(key + "-volume", defaultVolume);
    }

    /** The notation payload as the JSON gives it (Base64 of a bzip2 stream); the engine unpacks it. */
    public String getDecodedData() {
        // Returns the stored string unchanged, or an empty string when it is null, so callers
        // never get null.
        return data == null ? "" : data;
    }

    public String getName() {
        return title;
    }

    public boolean hasTablature() {
        return tablature;
    }

    public boolean isUkulele() {
        return ukulele;
    }

    public int getDefaultVolume() {
        return defaultVolume;
    }

    public int getVolume() {
        // With defaultVolume 80 and no volume set this returns 80; after setVolume(50) it returns
        // 50.
        return volume == null ? defaultVolume : volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSolo() {
        return solo;
    }

    public void setSolo(boolean solo) {
        this.solo = solo;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public static final Parcelable.Creator<Track> CREATOR = new Parcelable.Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };
}
