/*
 * Gson target for one page of artists: the JSON "objects" array maps to artists, and meta carries
 * the paging values.
 */
package com.calrevel.rest.response;

import com.google.gson.annotations.SerializedName;
import com.calrevel.model.Artist;

import java.util.ArrayList;

public class ArtistListResponse
{
	@SerializedName("objects")
	ArrayList<Artist> artists;

	Meta meta;

	public Meta getMeta()
	{
		return meta;
	}

	public ArrayList<Artist> getArtists()
	{
		return artists;
	}
}
