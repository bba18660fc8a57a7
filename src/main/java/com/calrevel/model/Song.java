/*
 * Parcelable song record filled by Gson from a response, carrying name, image, resource URI and
 * the numbers of scores and chords, from which the two content checks are derived.
 */
package com.calrevel.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Song implements Parcelable
{
	public static final Parcelable.Creator<Song> CREATOR = new Parcelable.Creator<Song>()
	{
		@Override
		public Song createFromParcel(Parcel source)
		{
			Song song = new Song(source);
			return song;
		}

		@Override
		public Song[] newArray(int size)
		{
			return new Song[size];
		}
	};
	@SerializedName("chords")
	int chordsCount;

	@SerializedName("image")
	String imageUrl;

	String mbid;

	String name;

	@SerializedName("resource_uri")
	String resourceUri;

	@SerializedName("scores")
	int scoresCount;

	/**
	 * Reads fields in the order writeToParcel writes them; the two must stay in step.
	 */
	public Song(Parcel source)
	{
		chordsCount = source.readInt();
		imageUrl = source.readString();
		mbid = source.readString();
		name = source.readString();
		resourceUri = source.readString();
		scoresCount = source.readInt();
	}

	public boolean hasNoScoresOrChords()
	{
		return scoresCount == 0 && chordsCount == 0;
	}

	/**
	 * True with at least two of either kind or exactly one of each: scores 1 and chords 1 gives
	 * true, scores 1 and chords 0 gives false.
	 */
	public boolean hasEnoughContent()
	{
		return scoresCount >= 2 || chordsCount >= 2 || (chordsCount == 1 && scoresCount == 1);
	}

	public int getChordsCount()
	{
		return chordsCount;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public String getName()
	{
		return name;
	}

	public String getResourceUri()
	{
		return resourceUri;
	}

	public int getScoresCount()
	{
		return scoresCount;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(chordsCount);
		dest.writeString(imageUrl);
		dest.writeString(mbid);
		dest.writeString(name);
		dest.writeString(resourceUri);
		dest.writeInt(scoresCount);
	}
}
