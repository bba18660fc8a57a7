/*
 * Gson target for one page of albums: the JSON "objects" array maps to albums, and meta carries
 * paging values.
 */
package com.calrevel.rest.response;

import com.google.gson.annotations.SerializedName;
import com.calrevel.model.Album;

import java.util.ArrayList;

public class AlbumResponse
{
	@SerializedName("objects")
	ArrayList<Album> albums;

	Meta meta;

	public Meta getMeta()
	{
		return meta;
	}

	public ArrayList<Album> getAlbums()
	{
		return albums;
	}
}
