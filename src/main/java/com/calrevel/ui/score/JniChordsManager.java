package com.calrevel.ui.score;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calrevel.model.ReadableChord;
import com.calrevel.model.Score;
import com.calrevel.scores.R;
import com.calrevel.utils.CrashReporter;

import java.io.UnsupportedEncodingException;

public class JniChordsManager {
	float averageCharWidth;
	int pitch;
	int instrumentType = 0;

	Context context;
	Score score;
	SharedPreferences preferences;

	static {
		System.loadLibrary("skia_android");
		System.loadLibrary("Jellyscorepp");
	}

	/**
	 * The native method that will parse this chord lyrics
	 * 
	 * @return A JSON string containing a representation of this piece's Chord
	 *         Lyrics grid
	 */
	private native byte[] parse(String markupedLyrics, int maxCharCount,
			int pitch, int instrumentType);

	public JniChordsManager(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences("chordsManager",
				Context.MODE_APPEND);
	}

	public float getAverageCharWidth() {
		return averageCharWidth;
	}

	public ReadableChord parseChords(TextView container) {
		// Find out how wide can our chord lyrics be
		float charWidthSum = 0;
		// setScore must have been called first, because score is dereferenced without a check.
		for (int i = 0; i < score.getChords().length(); i++) {
			String character = score.getChords().substring(i, i + 1);
			charWidthSum += container.getPaint().measureText(character, 0, 1);
		}
		// An empty chords string gives 0/0 = NaN here. NaN casts to 0, so an empty result is
		// returned.
		averageCharWidth = charWidthSum / score.getChords().length();
		// The 1.15 factor leaves slack. For example, a 1000px width with 10px characters gives 86
		// characters.
		int maxCharCount = (int) (container.getWidth() / (averageCharWidth * 1.15f));

		// This also covers a container that has not been laid out and has zero width.
		if (maxCharCount <= 0)
			return new ReadableChord();
		
		// Parse the chord lyrics via JNI
		byte[] json = parse(score.getChords().replace("\"", ""), maxCharCount,
				pitch, instrumentType);

		// Decode the native output as a UTF-8 JSON string
		String jsonString = "";
		try {
			// UTF-8 is always supported, so the catch leaves jsonString empty only in theory.
			jsonString = new String(json, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
		}

		ReadableChord readableChord;
		try {
			// Build our chord representation from JSON string
			Gson gson = new Gson();

			readableChord = gson.fromJson(jsonString, ReadableChord.class);
		} catch (Exception e) {
			// Malformed JSON is reported, and the user sees an error message in place of the
			// chords.
			CrashReporter.logException(e);
			readableChord = new ReadableChord(context.getString(R.string.Error_occured_during_lyrics_parsing));
		}
		return readableChord;
	}

	public void setInstrumentType(int instrument) {
		this.instrumentType = instrument;
	}

	public void setScore(Score current) {
		CrashReporter.setCrashlyticsString("sheet music", current.getResourceId());
		score = current;
		// Each score keeps its own transposition under "<resourceId>-pitch", and it defaults to 0.
		pitch = preferences.getInt(score.getResourceId() + "-pitch", 0);
	}

	public int getPitch() {
		return pitch;
	}

	public void setPitch(int pitch) {
		this.pitch = pitch;
		// apply() writes asynchronously. score must be set before the pitch is changed.
		preferences.edit().putInt(score.getResourceId() + "-pitch", pitch)
				.apply();
	}
}
