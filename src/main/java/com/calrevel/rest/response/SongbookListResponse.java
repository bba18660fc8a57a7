/*
 * Gson target for one page of songbooks: the JSON "objects" array maps to songbooks, and meta
 * carries paging values.
 */
package com.calrevel.rest.response;

import com.google.gson.annotations.SerializedName;
import com.calrevel.model.Songbook;

import java.util.ArrayList;

public class SongbookListResponse
{
	@SerializedName("objects")
	ArrayList<Songbook> songbooks;

	Meta meta;

	public Meta getMeta()
	{
		return meta;
	}

	public ArrayList<Songbook> getSongbooks()
	{
		return songbooks;
	}
}
