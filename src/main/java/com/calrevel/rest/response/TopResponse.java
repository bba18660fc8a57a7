/*
 * ORMLite-stored snapshot of the top users, scores and artists, keyed by timestamp and also
 * Parcelable. The three foreign collections load eagerly along with the row. Parceling covers only
 * the three collections, so a copy rebuilt from a Parcel has timestamp 0.
 */
package com.calrevel.rest.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.calrevel.database.DatabaseManager;
import com.calrevel.database.Entity;
import com.calrevel.model.Artist;
import com.calrevel.model.Score;
import com.calrevel.model.User;

import java.sql.SQLException;
import java.util.Collection;

public class TopResponse extends Entity
{
	/**
	 * Primary key of the row, set through setTimestamp.
	 */
	@DatabaseField(id = true)
	long timestamp;

	@ForeignCollectionField(eager = true)
	Collection<User> users;

	@ForeignCollectionField(eager = true)
	Collection<Score> scores;

	@ForeignCollectionField(eager = true)
	Collection<Artist> artists;

	public static final Parcelable.Creator<TopResponse> CREATOR = new Parcelable.Creator<TopResponse>()
	{
		@Override
		public TopResponse createFromParcel(Parcel in)
		{
			return new TopResponse(in);
		}

		@Override
		public TopResponse[] newArray(int size)
		{
			return new TopResponse[size];
		}
	};

	public TopResponse()
	{
	}

	/**
	 * Reads users, scores and artists in the same order that writeToParcel writes them, using
	 * Entity's readCollection.
	 */
	public TopResponse(Parcel in)
	{
		users = readCollection(in, User.CREATOR);
		scores = readCollection(in, Score.CREATOR);
		artists = readCollection(in, Artist.CREATOR);
	}

	public Collection<User> getUsers()
	{
		return users;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public Collection<Artist> getArtists()
	{
		return artists;
	}

	public Collection<Score> getScores()
	{
		return scores;
	}

	/**
	 * Deletes this row first, then each user and artist through its DAO, and each score through
	 * its own deleteFromDatabase. An SQLException stops the remaining deletions and is only
	 * printed, so rows deleted before it stay deleted.
	 */
	public void deleteAll()
	{
		try
		{
			DatabaseManager.getInstance().getHelper().getTopResponseDao().delete(this);
			for (User user : users)
			{
				DatabaseManager.getInstance().getHelper().getUserDao().delete(user);
			}
			for (Artist artist : artists)
			{
				DatabaseManager.getInstance().getHelper().getArtistDao().delete(artist);
			}
			for (Score score : scores)
			{
				score.deleteFromDatabase();
			}
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Must keep the same order as the Parcel constructor: users, scores, artists.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		writeCollection(dest, users);
		writeCollection(dest, scores);
		writeCollection(dest, artists);
	}
}
