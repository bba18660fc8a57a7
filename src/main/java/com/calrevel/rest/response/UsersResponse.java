/*
 * Gson target for one page of users: the JSON "objects" array maps to users, and meta carries
 * paging.
 */
package com.calrevel.rest.response;

import com.google.gson.annotations.SerializedName;
import com.calrevel.model.User;

import java.util.ArrayList;

public class UsersResponse
{
	Meta meta;

	@SerializedName("objects")
	ArrayList<User> users;

	public Meta getMeta()
	{
		return meta;
	}

	public ArrayList<User> getUsers()
	{
		return users;
	}
}
