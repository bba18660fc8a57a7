/*
 * Gson target for a page of videos: the JSON "objects" array fills videos, and meta holds paging.
 */
package com.calrevel.rest.response;

import com.google.gson.annotations.SerializedName;
import com.calrevel.model.Video;

import java.util.ArrayList;

public class VideosResponse
{
	@SerializedName("objects")
	ArrayList<Video> videos;

	Meta meta;

	public ArrayList<Video> getVideos()
	{
		return videos;
	}
}
