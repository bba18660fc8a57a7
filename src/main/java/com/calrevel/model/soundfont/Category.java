/*
 * Gson model for one soundfont category, whose "instrument" JSON array becomes its list of
 * instruments.
 */
package com.calrevel.model.soundfont;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Category {

    String name;

    int id;

    @SerializedName("instrument")
    ArrayList<Instrument> instruments;

    public ArrayList<Instrument> getInstruments() {
        return instruments;
    }

    public String getName() {
        return name;
    }
}
