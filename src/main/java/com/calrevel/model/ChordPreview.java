/*
 * Stores a chord preview string as an ORMLite table row linked to its Score, and parcels just its
 * id and preview text.
 */
package com.calrevel.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.calrevel.database.Entity;

@DatabaseTable
public class ChordPreview extends Entity {

    /**
     * Assigned by the database on insert; 0 until then.
     */
    @DatabaseField(generatedId = true)
    long id;

    @DatabaseField
    String preview;

    /**
     * Loading a preview also loads its score, and creating a preview first inserts a score that
     * has no id yet.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true)
    Score score;

    public static final Parcelable.Creator<ChordPreview> CREATOR = new Parcelable.Creator<ChordPreview>() {
        public ChordPreview createFromParcel(Parcel in) {
            return new ChordPreview(in);
        }

        public ChordPreview[] newArray(int size) {
            return new ChordPreview[size];
        }
    };

    public ChordPreview(){}

    /**
     * The score is not parceled, so a parceled copy has a null score.
     */
    public ChordPreview(Parcel in){
        id = in.readLong();
        preview = in.readString();
    }

    public String getPreview() {
        return preview;
    }

    public void setScore(Score score) {
        this.score = score;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(preview);
    }
}
