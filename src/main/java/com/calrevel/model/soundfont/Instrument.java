/*
 * Gson model pairing an instrument name with its preset number.
 */
package com.calrevel.model.soundfont;

public class Instrument {
    int preset;
    String name;

    public String getName() {
        return name;
    }

    public int getPreset() {
        return preset;
    }
}
