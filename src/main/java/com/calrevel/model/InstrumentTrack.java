/*
 * Maps a track's MIDI program number to an instrument family name and checks it against the
 * app-wide selected instrument. id, difficulty and midi are stored through ORMLite and carried
 * across Android parcels in that order, which writeToParcel and the Parcel constructor must both
 * keep. getInstrument is the only classifier, and matchesSelectedInstrument builds on it. The
 * score link and ormId are not parcelled, so a track rebuilt from a parcel has neither.
 */
package com.calrevel.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.calrevel.AppConfig;
import com.calrevel.database.Entity;

public class InstrumentTrack extends Entity implements Parcelable {

    @SuppressWarnings("unused")
    @DatabaseField(columnName = "score_id", foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private transient Score score;
    @SuppressWarnings("unused")
    @DatabaseField(generatedId = true)
    long ormId;
    @DatabaseField
    protected String id;
    @DatabaseField
    protected int difficulty;
    @DatabaseField
    protected int midi;

    // instrument names
    public static final String ELECTRIC = "electric";
    public static final String GUITAR = "guitar";
    public static final String ACCORDION = "accordion";
    public static final String HARMONICA = "harmonica";
    public static final String ORGAN = "organ";
    public static final String OTHER = "other";
    public static final String PIANO = "piano";
    public static final String STRINGS = "strings";
    public static final String DRUMS = "drums";
    public static final String TRUMPET = "trumpet";
    public static final String BASSOON = "bassoon";
    public static final String FLUTE = "flute";
    public static final String OBOE = "oboe";
    public static final String SAX = "sax";
    public static final String XYLOPHONE = "xylophone";
    public static final String BASS = "bass";

    public InstrumentTrack() {

    }

    public String getInstrument() {
        // Ranges checked in order: below 9 piano (negatives included), 9–15 xylophone, 16–23 organ
        // except 21/23 accordion and 22 harmonica, 24–26 guitar, 27–31 electric, 32–39 bass. For
        // example, midi 70 passes these, enters the next branch and returns bassoon.
        if (midi < 9) {
            return "piano";
        } else if (midi < 16) {
            return "xylophone";
        } else if (midi < 24) {
            if (midi == 21 || midi == 23) {
                return "accordion";
            } else if (midi == 22) {
                return "harmonica";
            } else {
                return "organ";
            }
        } else if (midi < 32) {
            if (midi < 27) {
                return "guitar";
            } else {
                return "electric";
            }
        } else if (midi < 40) {
            return "bass";
        } else if (midi >= 45 && (midi < 48 || midi >= 52)) {
            if (midi < 56) {
                return "other";
            } else if (midi < 64) {
                return "trumpet";
            } else if (midi < 72) {
                // Covers 64–71: 64–67 sax, 68–69 and 71 oboe, 70 bassoon.
                if (midi >= 64 && midi <= 67) {
                    return "sax";
                } else if (midi < 70) {
                    return "oboe";
                } else if (midi == 70) {
                    return "bassoon";
                } else {
                    return "oboe";
                }
            } else if (midi < 80) {
                return "flute";
            } else if (midi < 128) {
                return "other";
            } else if (midi < 129) {
                return "drums";
            } else {
                return "other";
            }
        } else {
            return "strings";
        }
    }

    /**
     * Reads in the same order writeToParcel writes; score and ormId stay unset.
     */
    public InstrumentTrack(Parcel parcel) {
        id = parcel.readString();
        difficulty = parcel.readInt();
        midi = parcel.readInt();
    }

    public void setMidi(int midi) {
        this.midi = midi;
    }

    @SuppressWarnings("unused")
    public void setScore(Score score) {
        this.score = score;
    }

    @SuppressWarnings("unused")
    public void setId(String id) {
        this.id = id;
    }

    @SuppressWarnings("unused")
    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    /**
     * Returns false when no instrument is selected or the selection matches no case below. Guitar
     * accepts midi 24–31, and violin-group accepts strings tracks such as midi 40.
     */
    public boolean matchesSelectedInstrument() {
        if (AppConfig.selectedInstrument != null) {
            switch (AppConfig.selectedInstrument) {
                case "guitar":
                    return this.getInstrument().equals("guitar") || this.getInstrument().equals("electric");

                case "piano":
                    return this.getInstrument().equals("piano");

                case "violin-group":
                    return this.getInstrument().equals("violin") || this.getInstrument().equals("strings") || this.getInstrument().equals("violin-group");

                case "ukulele":
                    return this.getInstrument().equals("ukulele");

                case "bass":
                    return this.getInstrument().equals("bass");
            }

        }
        return false;
    }

    public int getMidi() {
        return midi;
    }

    public int getDifficulty() {
        return difficulty;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: id, difficulty, midi.
        dest.writeString(id);
        dest.writeInt(difficulty);
        dest.writeInt(midi);
    }

    public String getId() {
        return id;
    }

    /**
     * Required by Parcelable; delegates to InstrumentTrackCreator.
     */
    public static final Creator<InstrumentTrack> CREATOR = new InstrumentTrackCreator();

}
