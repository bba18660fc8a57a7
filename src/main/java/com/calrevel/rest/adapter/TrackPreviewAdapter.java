/*
 * Gson type adapter that reads a TrackPreview from a positional JSON array rather than from a JSON
 * object.
 */
package com.calrevel.rest.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.calrevel.model.TrackPreview;

import java.io.IOException;

public class TrackPreviewAdapter extends TypeAdapter<TrackPreview> {
    @Override
    public TrackPreview read(JsonReader reader) throws IOException {
        TrackPreview preview = new TrackPreview();
        // The order is fixed: the midi string, then the start position, then the end position. For
        // example, ["m", 0, 480] gives start 0 and end 480, and endArray throws if a fourth
        // element follows.
        reader.beginArray();
        preview.setMidi(reader.nextString());
        preview.setStartPosition(reader.nextInt());
        preview.setEndPosition(reader.nextInt());
        reader.endArray();
        return preview;
    }

    @Override
    public void write(JsonWriter writer, TrackPreview preview) throws IOException {

    }
}
