/*
 * Gson target for a page of songs: the JSON "objects" array fills songs, and meta holds paging.
 */
package com.calrevel.rest.response;

import com.google.gson.annotations.SerializedName;
import com.calrevel.model.Song;

import java.util.ArrayList;

public class SongsResponse
{
	@SerializedName("objects")
	ArrayList<Song> songs;

	Meta meta;
}
