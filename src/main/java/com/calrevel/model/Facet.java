/*
 * Represents a facet, a group of filter values that can nest: each FacetValue may carry its own
 * Facet, and collectTerms, setTermActive, getTermsById, getTerms and getSelectedNames walk that
 * tree depth-first, visiting a value and then its children before the next sibling. Children are
 * walked whether or not their parent is active. Active terms can be saved to shared preferences,
 * and the whole tree is parceled through FacetValue.
 */
package com.calrevel.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Facet implements Parcelable {

    public static final String TYPE_ARTIST = "artist";
    public static final String TYPE_INSTRUMENT = "instruments";
    public static final String TYPE_GENRE = "genre";
    public static final String TYPE_SYNCHRO = "synchro";
    public static final String TYPE_SCORE = "score_type";
    public static final String TYPE_DIFFICULTY = "difficulties";
    public static final String KEY_PREF_INSTRU = "preferedInstru";
    public static final String KEY_PREF_TERMS_INSTRU = "termsInstru";

    String id;
    String label;
    @SerializedName("values")
    ArrayList<FacetValue> facetValues;

    /**
     * Only a default locale whose three-letter country code is "fra" gets the French file; every
     * other country, or none, gets the generic one.
     */
    public static String getInstrumentsFileName() {
        String currentCountry = Locale.getDefault().getISO3Country();
        return "fra".equalsIgnoreCase(currentCountry) ? "instruments-fr.json" : "instruments.json";
    }

    /**
     * Gson uses this constructor, so facetValues stays an empty list rather than null when the
     * JSON has no values key.
     */
    public Facet(){
        facetValues = new ArrayList<>();
    }

    public Facet(String id){
        this();
        this.id = id;
    }

    public Facet(Parcel in){
        id = in.readString();
        label = in.readString();
        facetValues = new ArrayList<>();
        // Read in the order writeToParcel writes: id, label, then the typed list.
        in.readTypedList(facetValues, FacetValue.CREATOR);
    }

    /**
     * Gathers active terms from this level and every nested facet into a set, so a term active in
     * two places is kept once.
     */
    private Set<String> collectTerms() {
        Set<String> terms = new HashSet<>();
        for (FacetValue facetValue : facetValues) {
            if (facetValue.isActive())
                terms.add(facetValue.getTerm());

            if (facetValue.hasSubFacets()) {
                terms.addAll(facetValue.getFacetChildren().collectTerms());
            }
        }
        return terms;
    }

    public void savePreferences(Context context) {
        Set<String> terms = collectTerms();
        // The stored set replaces any earlier one under the same key; apply writes asynchronously.
        SharedPreferences prefs = context.getSharedPreferences(KEY_PREF_INSTRU, Context.MODE_APPEND);
        prefs.edit().putStringSet(KEY_PREF_TERMS_INSTRU, terms).apply();
    }

    public void addFacetValue(FacetValue facetValue){
        if(facetValues == null)
            facetValues = new ArrayList<>();

        facetValues.add(facetValue);
    }

    public boolean setTermActive(String term, boolean active) {
        for (FacetValue facetValue : facetValues) {
            if (facetValue.getTerm().equalsIgnoreCase(term)) {
                facetValue.setActive(active);
                return true;
            } else if (facetValue.hasSubFacets() && facetValue.getFacetChildren().setTermActive(term, active)) {
                return true;
            }
        }
        return false;
    }

    public Map<String, String> getTermsById() {
        Map<String, String> map = new HashMap<>();
        for (FacetValue facetValue : facetValues) {
            if (facetValue.isActive()) {
                String key = facetValue.getId();
                // Active values sharing an id are comma-joined, e.g. two with id "genre" and terms
                // "rock" and "jazz" give "rock,jazz".
                String value = map.get(key);
                if (value == null)
                    map.put(key, facetValue.getTerm());
                else
                    map.put(key, value + "," + facetValue.getTerm());
            }
            if (facetValue.hasSubFacets()) {
                // putAll overwrites rather than joins, so a nested id already in the map has its
                // value replaced by the child's.
                map.putAll(facetValue.getFacetChildren().getTermsById());
            }
        }
        return map;
    }

    /**
     * Unlike collectTerms, keeps duplicates and walk order.
     */
    public List<String> getTerms() {
        List<String> terms = new ArrayList<>();
        for (FacetValue facetValue : facetValues) {
            if (facetValue.isActive())
                terms.add(facetValue.getTerm());
            if (facetValue.hasSubFacets()) {
                terms.addAll(facetValue.getFacetChildren().getTerms());
            }
        }
        return terms;
    }

    /**
     * Labels of the active values, nested ones included, in walk order, e.g. ["Piano", "Guitar"].
     */
    public List<String> getSelectedNames() {
        List<String> names = new ArrayList<>();
        for (FacetValue facetValue : facetValues) {
            if (facetValue.isActive())
                names.add(facetValue.getLabel());
            if (facetValue.hasSubFacets()) {
                names.addAll(facetValue.getFacetChildren().getSelectedNames());
            }
        }
        return names;
    }

    public ArrayList<FacetValue> getFacetValues() {
        return facetValues;
    }

    public int describeContents() {
        return 0;
    }

    public String getId(){
        return id;
    }

    public String getLabel() {
        return label;
    }

    public static final Creator<Facet> CREATOR = new Creator<Facet>() {
        public Facet createFromParcel(Parcel in) {
            return new Facet(in);
        }

        public Facet[] newArray(int size) {
            return new Facet[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(label);
        dest.writeTypedList(facetValues);
    }
}
