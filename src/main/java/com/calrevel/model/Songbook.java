/*
 * Songbook persisted through ORMLite in the "songbook" table, keyed by its resource URI, which
 * also drives equals and hashCode. Its scores come from an eagerly loaded foreign collection, are
 * skipped by Gson because the field is transient, and can be replaced via setScores, which links
 * each score back to this songbook. Instances also travel in Parcels, where writeToParcel and the
 * Parcel constructor share one field order.
 */
package com.calrevel.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.calrevel.database.DatabaseManager;
import com.calrevel.database.Entity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.List;

@DatabaseTable(tableName = "songbook")
public class Songbook extends Entity
{
	public static final Parcelable.Creator<Songbook> CREATOR = new Parcelable.Creator<Songbook>()
	{
		@Override
		public Songbook createFromParcel(Parcel source)
		{
			return new Songbook(source);
		}

		@Override
		public Songbook[] newArray(int size)
		{
			return new Songbook[size];
		}
	};
	/**
	 * Matches the name of the id column, for lookups by resource URI.
	 */
	public static final String TABLE_NAME_RES_URI = "resourceUri";
	@SerializedName("last_modified")
	@DatabaseField(columnName = "lastModification")
	Date dateLastModification;

	@DatabaseField(columnName = "name")
	String name;

	@SerializedName("resource_uri")
	@DatabaseField(columnName = "resourceUri", id = true)
	String resourceUri;

	@SerializedName("scores")
	@DatabaseField(columnName = "scoreCount")
	int scoreCount;

	@ForeignCollectionField(eager = true)
	transient Collection<Score> scores;

	/**
	 * Read from the "contains_score" key; not a database column.
	 */
	@SerializedName("contains_score")
	boolean containsScoreToAdd;

	User user;

	boolean isLoadingScore;

	public Songbook()
	{
	}

	/**
	 * A stored time of 0 or less comes back as null, matching the 0 writeToParcel writes for a
	 * null date.
	 */
	public Songbook(Parcel source)
	{
		long lastModificationTemp = source.readLong();
		dateLastModification = lastModificationTemp > 0 ? new Date(lastModificationTemp) : null;
		name = source.readString();
		resourceUri = source.readString();
		scoreCount = source.readInt();
		scores = readCollection(source, Score.CREATOR);
		containsScoreToAdd = source.readInt() == 1;
	}

	public void incrementScoreCount()
	{
		scoreCount++;
	}

	/**
	 * Clears the loading flag and sets each score's songbook to this one; scores must not be null.
	 */
	public void setScores(List<Score> scores)
	{
		this.scores = scores;
		isLoadingScore = false;
		for (Score score : scores)
		{
			score.setSongbook(this);
		}
	}

	public void setLoadingScore(boolean loadingScore)
	{
		isLoadingScore = loadingScore;
	}

	public boolean isContainsScoreToAdd()
	{
		return containsScoreToAdd;
	}

	public boolean isLoadingScore()
	{
		return isLoadingScore;
	}

	public Collection<Score> getScores()
	{
		return scores;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * True only when the loaded collection size equals scoreCount, e.g. scoreCount 3 with 2 loaded
	 * scores gives false; false while scores is null.
	 */
	public boolean isFullyLoaded()
	{
		return scores != null && scoreCount == scores.size();
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		// Comparing getClass means a subclass instance never equals a Songbook.
		if (o == null || getClass() != o.getClass())
		{
			return false;
		}
		Songbook songbook = (Songbook) o;
		// Test id
		return resourceUri.equals(songbook.resourceUri);
	}

	public int getScoreCount()
	{
		return scoreCount;
	}

	public String getResourceUri()
	{
		return resourceUri;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public int hashCode()
	{
		// Test id
		return resourceUri.hashCode();
	}


	/**
	 * Deletes this row, then each loaded score through Score.deleteFromDatabase; a SQLException is
	 * printed and stops the remaining deletions.
	 */
	public void removeFromDatabase()
	{
		try
		{
			DatabaseManager.getInstance().getHelper().getSongbookDao().delete(this);
			if (scores != null)
			{
				for (Score score : scores)
				{
					score.deleteFromDatabase();
				}
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// A null date is written as 0, which the Parcel constructor reads back as null.
		dest.writeLong(dateLastModification == null ? 0 : dateLastModification.getTime());
		dest.writeString(name);
		dest.writeString(resourceUri);
		dest.writeInt(scoreCount);
		writeCollection(dest, scores);
		dest.writeInt(containsScoreToAdd ? 1 : 0);
	}
}
