/*
 * Gson root of the soundfont list, mapping the JSON "category" array to categories.
 */
package com.calrevel.model.soundfont;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Instruments {
    @SerializedName("category")
    ArrayList<Category> categories;

    public ArrayList<Category> getCategories() {
        return categories;
    }

}
