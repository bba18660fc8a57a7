/*
 * Describes one selectable value of a facet: its term, id, result count, label, optional artist
 * and image, an active flag, and an optional nested Facet that makes the values a tree.
 * compareWith orders active values first and then by descending count, and compareTo forwards to
 * it for sorting. getInstrumentIcon maps an instrument key to a raw icon resource, and the object
 * moves between components as a Parcelable that includes its nested facet.
 */
package com.calrevel.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.calrevel.scores.R;

public class FacetValue implements Parcelable, Comparable {

    public static final String TERM_SCORE = "0";
    public static final String TERM_CHORDS = "1";
    public static final String TERM_EASY = "easy";
    public static final String TERM_MEDIUM = "medium";
    public static final String TERM_HARD = "hard";
    public static final String TERM_SYNC = "sync";

    int count;
    String id;
    String term;

    @SerializedName("artist_id")
    String artistId;

    @SerializedName("image")
    String imageUrl;

    @SerializedName("label")
    String label;

    /**
     * When present with at least one value, hasSubFacets is true and Facet's recursive walks
     * descend into it.
     */
    @SerializedName("sub_facet")
    Facet facetChildren;

    @SerializedName("sub_active")
    boolean subFacetActive;

    /**
     * Not annotated, so Gson fills it from a JSON key named active; setActive and
     * setActiveRecursive also change it.
     */
    boolean active;

    public FacetValue(){}

    public FacetValue(String id, String term, boolean active) {
        this.id = id;
        this.term = term;
        this.active = active;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one side alone
     * misaligns every later field.
     */
    public FacetValue(Parcel in){
        count = in.readInt();
        id = in.readString();
        term = in.readString();
        active = in.readInt() == 1;
        artistId = in.readString();
        imageUrl = in.readString();
        label = in.readString();
        facetChildren = in.readParcelable(Facet.class.getClassLoader());
        active = in.readInt() == 1;
        subFacetActive = in.readInt() == 1;
    }

    public static int getInstrumentIcon(String instrument) {
        // Switching on a null String throws NullPointerException, so instrument must be non-null;
        // several keys share an icon, and any unmatched key gets the generic note icon.
        switch (instrument) {
            case "trumpet":
                return R.raw.icon_trumpet;
            case "guitar":
                return R.raw.icon_guitar;
            case "bass":
                return R.raw.icon_bass;
            case "harmonica":
                return R.raw.icon_piano;
            case "drums":
                return R.raw.icon_drums;
            case "strings":
            case "violin":
                return R.raw.icon_violin;
            case "piano":
            case "accordion":
            case "organ":
                return R.raw.icon_piano;
            case "xylophone":
                return R.raw.icon_piano;
            case "ukulele":
                return R.raw.icon_ukulele;
            case "bassoon":
                return R.raw.icon_bassoon;
            case "electric":
                return R.raw.icon_guitar_electric;
            case "oboe":
                return R.raw.icon_oboe;
            case "sax":
                return R.raw.icon_saxophone;
        }

        return R.raw.icon_note;
    }

    public int compareWith(FacetValue other){
        if(active && !other.isActive())
            return -1;
        else if(!active && other.isActive())
            return 1;

        // Within the same active state, higher counts come first: this count 12 against another
        // count 5 gives 5 - 12 = -7, so this one sorts earlier.
        return other.getCount() - count;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean hasImage(){
        return !TextUtils.isEmpty(imageUrl);
    }

    /**
     * Sets this value and, depth-first, every value in its nested facets.
     */
    public void setActiveRecursive(boolean active) {
        setActive(active);
        if(facetChildren != null) {
            for (FacetValue value : facetChildren.getFacetValues()) {
                value.setActiveRecursive(active);
            }
        }
    }

    public boolean hasSubFacets(){
        // A nested facet with an empty value list counts as having no sub-facets.
        return facetChildren != null && facetChildren.getFacetValues().size() > 0;
    }

    public boolean isSubFacetActive(){
        return subFacetActive;
    }

    public int compareTo(Object another) {
        // Comparable is raw here, so comparing with anything that is not a FacetValue throws
        // ClassCastException.
        return compareWith((FacetValue) another);
    }

    public Facet getFacetChildren() {
        return facetChildren;
    }

    public int describeContents() {
        return 0;
    }

    public int getCount() {
        return count;
    }

    public String getId() {
        return id;
    }

    public String getTerm() {
        return term;
    }

    public boolean isActive() {
        return active;
    }

    public String getArtistId() {
        return artistId;
    }

    public String getImageUrl() {
        // A value not starting with "http", such as one beginning with "//", gets "http:"
        // prepended and stored back, so later calls and parceling see the prefixed form.
        if (imageUrl != null && !imageUrl.startsWith("http"))
        {
            imageUrl = "http:" + imageUrl;
        }
        return imageUrl;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label == null ? term : label;
    }

    public static final Creator<FacetValue> CREATOR = new Creator<FacetValue>() {
        public FacetValue createFromParcel(Parcel in) {
            return new FacetValue(in);
        }

        public FacetValue[] newArray(int size) {
            return new FacetValue[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeString(id);
        dest.writeString(term);
        dest.writeInt(active ? 1 : 0);
        dest.writeString(artistId);
        dest.writeString(imageUrl);
        dest.writeString(label);
        dest.writeParcelable(facetChildren, 0);
        dest.writeInt(active? 1 : 0);
        dest.writeInt(subFacetActive ? 1 : 0);
    }
}
