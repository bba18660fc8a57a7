/*
 * Gson type adapter that builds a ChordPreview from one JSON string value; reading fails with an
 * exception unless the next token is a string or a number, which JsonReader returns as text.
 */
package com.calrevel.rest.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.calrevel.model.ChordPreview;

import java.io.IOException;

public class ChordPreviewAdapter extends TypeAdapter<ChordPreview> {
    @Override
    public ChordPreview read(JsonReader reader) throws IOException {
        ChordPreview preview = new ChordPreview();
        preview.setPreview(reader.nextString());
        return preview;
    }

    @Override
    public void write(JsonWriter writer, ChordPreview preview) throws IOException {

    }
}
