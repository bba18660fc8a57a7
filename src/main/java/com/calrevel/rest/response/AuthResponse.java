/*
 * Holds the result of an authentication call as Gson parses it, and is Parcelable so it can pass
 * between Android components. Callers should check hasErrors before calling getFirstError, which
 * reads the first message of the first error group directly.
 */
package com.calrevel.rest.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.calrevel.model.User;

import java.util.ArrayList;

public class AuthResponse implements Parcelable
{
	@SerializedName("access_token")
	String accessToken;

	String email;

	/**
	 * Nested lists of error messages. This field is not written to the parcel, so a copy rebuilt
	 * from a Parcel has null errors and hasErrors returns false.
	 */
	ArrayList<ArrayList<String>> errors;

	@SerializedName("info")
	User user;

	@SerializedName("created")
	boolean created;

	boolean auth;

	public static final Parcelable.Creator<AuthResponse> CREATOR = new Parcelable.Creator<AuthResponse>()
	{
		public AuthResponse createFromParcel(Parcel in)
		{
			return new AuthResponse(in);
		}

		public AuthResponse[] newArray(int size)
		{
			return new AuthResponse[size];
		}
	};

	/**
	 * Reads the fields in exactly the order that writeToParcel writes them, so a change to one
	 * side needs the same change on the other.
	 */
	public AuthResponse(Parcel in)
	{
		accessToken = in.readString();
		email = in.readString();
		user = (User) in.readParcelable(User.class.getClassLoader());
		created = (in.readInt() == 1) ? true : false;
		auth = (in.readInt() == 1) ? true : false;
	}

	public boolean hasErrors()
	{
		boolean result = false;
		if (errors != null && !errors.isEmpty())
		{
			result = true;
		}
		return result;
	}

	public String getFirstError()
	{
		// Throws if errors is null or empty, or if the first inner list is empty; hasErrors only
		// checks the outer list.
		return errors.get(0).get(0);
	}

	public boolean isCreated()
	{
		return created;
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		out.writeString(accessToken);
		out.writeString(email);
		out.writeParcelable(user, 0);
		out.writeInt(created ? 1 : 0);
		out.writeInt(auth ? 1 : 0);
	}

	public String getEmail()
	{
		return email;
	}

	public User getUser()
	{
		return user;
	}

	public boolean isAuth()
	{
		return auth;
	}
}
