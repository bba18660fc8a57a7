/*
 * Paging state for list requests: limit and offset choose a page, total is the server's item
 * count, and letter is an optional filter. nextPage moves offset forward by limit while more items
 * remain, and Parcelable keeps this state when it passes between Android components.
 */
package com.calrevel.rest.response;

import android.os.Parcel;
import android.os.Parcelable;

public class Meta implements Parcelable
{
	String letter;
	int limit;
	int offset;
	String sort;
	int total;

	public Meta(Parcel in)
	{
		letter = in.readString();
		limit = in.readInt();
		offset = in.readInt();
		sort = in.readString();
		total = in.readInt();
	}

	/**
	 * A letter that contains "#" is stored as null, meaning no letter filter.
	 */
	public Meta(String letter)
	{
		if ((letter != null) && (letter.contains("#")))
		{
			this.letter = null;
		}
		else
		{
			this.letter = letter;
		}
		limit = 20;
		offset = 0;
	}

	public String getLetter()
	{
		return this.letter;
	}

	public void setOffset(int offset)
	{
		this.offset = offset;
	}

	public void setLetter(String letter)
	{
		if ((letter != null) && (letter.contains("#")))
		{
			this.letter = null;
		}
		else
		{
			this.letter = letter;
		}
		// Changing the filter starts paging again from the first page.
		this.offset = 0;
	}

	public int getLimit()
	{
		return this.limit;
	}

	public int getOffset()
	{
		return this.offset;
	}

	public boolean nextPage()
	{
		boolean result = false;
		// Example: offset 20, limit 20 and total 45 give 40 < 45, so offset becomes 40. The next
		// call sees 60 ≥ 45 and returns false with offset unchanged.
		if (this.offset + this.limit < this.total)
		{
			this.offset += this.limit;
			result = true;
		}
		return result;
	}

	public static final Parcelable.Creator<Meta> CREATOR = new Parcelable.Creator<Meta>()
	{
		public Meta createFromParcel(Parcel in)
		{
			return new Meta(in);
		}

		public Meta[] newArray(int size)
		{
			return new Meta[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Must write the fields in the same order the Parcel constructor reads them.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(letter);
		out.writeInt(limit);
		out.writeInt(offset);
		out.writeString(sort);
		out.writeInt(total);
	}
}
